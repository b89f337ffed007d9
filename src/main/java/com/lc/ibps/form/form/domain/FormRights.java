package com.lc.ibps.form.form.domain;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.repository.FormRightsRepository;

/** Writes the rights of the scope named by the data's keys; a scope keeps one row. */
@Service
@Scope("prototype")
public class FormRights extends AbstractDomain<FormRightsPo> {
	private static final String WHERE = " WHERE " + FormRightsRepository.SCOPE;

	/** Removes the scope's rows. */
	public void resetRights() {
		jdbc().update("DELETE FROM FORM_RIGHTS" + WHERE, FormRightsRepository.scope(getData()));
	}

	public void saveRights(String permission) {
		saveFlowRights(permission, DataStatus.ACTIVED.getValue());
	}

	/** Replaces the scope's rows by one row with the permission and status. */
	public void saveFlowRights(String permission, String status) {
		resetRights();
		getData().setPermission(permission);
		getData().setStatus(status);
		create();
	}

	/** Sets the status of the scope's rows. */
	public void resetFlowRights(String status) {
		Object[] scope = FormRightsRepository.scope(getData());
		Object[] args = new Object[scope.length + 1];
		args[0] = status;
		System.arraycopy(scope, 0, args, 1, scope.length);
		jdbc().update("UPDATE FORM_RIGHTS SET STATUS_ = ?" + WHERE, args);
	}

	public void removeByFlowKey(String flowKey) {
		deleteIn(repository.getTableName(), "FLOW_KEY_", flowKey);
	}
}
