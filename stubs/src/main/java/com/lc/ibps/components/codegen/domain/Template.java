// Stand-in for the code generator's template domain object.
package com.lc.ibps.components.codegen.domain;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Service;
import org.springframework.util.StreamUtils;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.components.codegen.persistence.entity.TemplatePo;

@Service
@Scope("prototype")
public class Template extends AbstractDomain<TemplatePo> {

	/** Stores each built-in template file (classpath codegen/templates/, file name = key) the user lacks. */
	public void initTemplate(String userId) {
		try {
			for (Resource r : new PathMatchingResourcePatternResolver().getResources("classpath*:codegen/templates/*")) {
				String key = r.getFilename();
				if (!r.isReadable() || jdbc().queryForObject("SELECT COUNT(*) FROM " + repository.getTableName()
						+ " WHERE KEY_ = ? AND CREATOR_ = ?", Integer.class, key, userId) > 0) {
					continue;
				}
				TemplatePo po = new TemplatePo();
				po.setKey(key);
				po.setName(key);
				po.setCreator(userId);
				po.setContent(StreamUtils.copyToString(r.getInputStream(), StandardCharsets.UTF_8));
				setData(po);
				create();
			}
		} catch (java.io.IOException e) {
			throw new BaseException(e);
		}
	}

	public void updateType(String typeId, List<String> ids) {
		updateIn("TYPE_ID_", typeId, ids);
	}
}
