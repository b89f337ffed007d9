package com.lc.ibps.form.data.domain;

import java.util.ArrayList;
import java.util.Collections;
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
		List<Object> args = new ArrayList<>();
		args.add(typeId);
		args.addAll(ids);
		jdbc().update("UPDATE " + repository.getTableName() + " SET TYPE_ID_ = ? WHERE ID_ IN ("
				+ String.join(", ", Collections.nCopies(ids.size(), "?")) + ")", args.toArray());
	}
}
