/*
 * Dataset domain object that moves datasets into a category.
 */
package com.lc.ibps.form.data.domain;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.form.data.persistence.entity.DatasetPo;

@Service
@Scope("prototype")
public class Dataset extends AbstractDomain<DatasetPo> {
	/** Puts the datasets of these ids in category typeId. */
	public void updateDefineType(String typeId, List<String> ids) {
		// Passes column TYPE_ID_, the new category and the ids to the base class's updateIn.
		updateIn("TYPE_ID_", typeId, ids);
	}
}
