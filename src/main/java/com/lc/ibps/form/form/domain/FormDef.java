/*
 * Domain logic for a form definition and the rows tied to it. Saving or copying a form rebuilds
 * its FORM_FIELD rows from the design JSON's fields array and replaces its FORM_BO link. Deleting
 * removes fields, links and the rights stored under each form's key, and import reads exported XML
 * back in. Each write through insert first deletes any row with the same id, so saving or
 * importing again replaces rows rather than duplicating them.
 */
package com.lc.ibps.form.form.domain;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.repository.FormBoRepository;
import com.lc.ibps.form.form.repository.FormDefRepository;
import com.lc.ibps.form.form.repository.FormFieldRepository;
import com.lc.ibps.form.form.repository.FormRightsRepository;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** 表单定义领域对象：表单连同其字段 (FORM_FIELD) 与业务对象关联 (FORM_BO)。 */
@Service
@Scope("prototype")
public class FormDef extends AbstractDomain<FormDefPo> {
	@Resource
	private FormDefRepository formDefRepository;
	@Resource
	private FormFieldRepository formFieldRepository;
	@Resource
	private FormBoRepository formBoRepository;
	@Resource
	private FormRightsRepository formRightsRepository;
	@Resource
	private BoDefRepository boDefRepository;

	/** 保存表单，按设计 JSON 重建字段，并关联设计中的 code (bo 模式下取该业务对象最新版本的 id)。 */
	@Override
	public void save() {
		// The form row is written before the children, which are keyed by its id.
		super.save();
		FormDefPo po = getData();
		String boId = null;
		if ("bo".equals(po.getMode())) {
			// If several business objects share the code, the first one returned is used. If none
			// is found, the link keeps the code but has a null id.
			List<BoDefPo> bos = boDefRepository.findByCode(po.getCode());
			boId = bos.isEmpty() ? null : bos.get(0).getId();
		}
		saveChildren(boId, po.getCode());
	}

	/** 复制：数据中的 id 为源表单 id，复制后为新表单 id；新表单取数据中的 key、name，其余取自源表单。 */
	public void saveCopy() {
		FormDefPo po = getData();
		// The source form and its FORM_BO link are read before anything is created, so the copy
		// links to the same business object.
		FormDefPo src = formDefRepository.get(po.getId());
		FormBoPo srcBo = formDefRepository.getFormBoByFormId(src.getId());
		JSONObject data = JSONObject.fromObject(src.getData());
		// The design JSON loses the source id and takes the new key and name, so the stored data
		// describes the new row.
		data.remove("id");
		data.put("key", po.getKey());
		data.put("name", po.getName());
		src.setKey(po.getKey());
		src.setName(po.getName());
		src.setData(data.toString());
		BeanUtils.copyNotNullProperties(po, src);
		// This id came from the source. Clearing it makes create() add a new form instead of
		// reusing the source's id.
		po.setId(null);
		create();
		saveChildren(srcBo == null ? null : srcBo.getBoId(), srcBo == null ? null : srcBo.getBoCode());
	}

	private void saveChildren(String boId, String boCode) {
		FormDefPo po = getData();
		// All fields are deleted and rebuilt, so a field removed from the design is gone after the
		// next save. A design without a fields array leaves the form with no fields.
		deleteIn("FORM_FIELD", "FORM_ID_", po.getId());
		JSONArray fields = JSONObject.fromObject(po.getData()).optJSONArray("fields");
		for (int i = 0; fields != null && i < fields.size(); i++) {
			JSONObject f = fields.getJSONObject(i);
			FormFieldPo field = new FormFieldPo();
			field.setFormId(po.getId());
			field.setName(f.optString("name"));
			field.setLabel(f.optString("label"));
			field.setFieldType(f.optString("field_type"));
			insert(formFieldRepository, field);
		}
		// One FORM_BO row is written on every save, even when boId and boCode are both null.
		deleteIn("FORM_BO", "FORM_ID_", po.getId());
		FormBoPo formBo = new FormBoPo();
		formBo.setFormId(po.getId());
		formBo.setBoId(boId);
		formBo.setBoCode(boCode);
		insert(formBoRepository, formBo);
	}

	/** 删除表单及其字段、关联与权限。 */
	@Override
	public void deleteByIds(String... ids) {
		// Keys are read first because rights are stored by form key, and that key can only be read
		// from the FORM_DEF rows that are deleted last. Unknown ids add no key.
		List<String> keys = new ArrayList<>();
		for (String id : ids) {
			FormDefPo po = formDefRepository.get(id);
			if (po != null) keys.add(po.getKey());
		}
		deleteIn("FORM_FIELD", "FORM_ID_", (Object[]) ids);
		deleteIn("FORM_BO", "FORM_ID_", (Object[]) ids);
		deleteIn("FORM_RIGHTS", "FORM_KEY_", keys.toArray());
		delete(ids);
	}

	/** 导入目录下每个 XML 文件中的表单（保留 id，替换同 id 的数据）。 */
	public void importForm(String folder) throws Exception {
		// listFiles returns null when the folder is not a readable directory; the loop then does
		// nothing.
		File[] files = new File(folder).listFiles((dir, name) -> name.endsWith(".xml"));
		for (File file : files == null ? new File[0] : files) {
			for (FormDefRepository.FormXml x : FormDefRepository.readXml(Files.readString(file.toPath()))) {
				if (x.formDef != null) insert(formDefRepository, x.formDef);
				if (x.formFields != null) {
					// All fields of the forms named in the file are removed before the new ones
					// are inserted, so a form's field set is replaced, not merged.
					deleteIn("FORM_FIELD", "FORM_ID_", x.formFields.stream().map(FormFieldPo::getFormId).toArray());
					x.formFields.forEach(f -> insert(formFieldRepository, f));
				}
				if (x.formBo != null) {
					deleteIn("FORM_BO", "FORM_ID_", x.formBo.getFormId());
					insert(formBoRepository, x.formBo);
				}
				if (x.formRights != null) {
					x.formRights.forEach(r -> insert(formRightsRepository, r));
				}
			}
		}
	}

	/** 插入一行，已有同 id 的行则先删除。 */
	private <P extends AbstractPo> void insert(AbstractRepository<P, ?> repo, P po) {
		// A row without an id gets a new one, so the delete below matches nothing and the call is
		// a plain insert.
		if (StringUtil.isEmpty(po.getId())) po.setId(UniqueIdUtil.getId());
		deleteIn(repo.getTableName(), "ID_", po.getId());
		repo.insert(po);
	}
}
