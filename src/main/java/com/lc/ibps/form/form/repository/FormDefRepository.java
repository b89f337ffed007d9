/*
 * Queries FORM_DEF and the tables tied to it by form id or key. FORM_FIELD, FORM_BO and
 * FORM_RIGHTS are read through their repositories or plain SQL, and business objects through
 * BoDefRepository. The design JSON is stored whole and parsed when needed. exportForm and readXml
 * share one XML mapper, so what export writes, FormDef.importForm reads back as FormXml entries.
 */
package com.lc.ibps.form.form.repository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.lc.ibps.api.bo.constants.FieldType;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.repository.BoDefRepository;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.form.form.domain.FormDef;
import com.lc.ibps.form.form.persistence.entity.FormBoPo;
import com.lc.ibps.form.form.persistence.entity.FormDefPo;
import com.lc.ibps.form.form.persistence.entity.FormFieldPo;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** 表单定义仓库 (FORM_DEF)。 */
@Repository
public class FormDefRepository extends AbstractRepository<FormDefPo, FormDef> {
	/**
	 * Null values are not written, so parts turned off in the export map are left out of the XML.
	 * Unknown elements are ignored when reading.
	 */
	private static final XmlMapper XML = (XmlMapper) new XmlMapper().setSerializationInclusion(Include.NON_NULL)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/** 导出文件中的一个表单。 */
	public static class FormXml {
		/**
		 * Each member is null when its part was not exported, and importForm skips null parts.
		 */
		public FormDefPo formDef;
		public List<FormFieldPo> formFields;
		public FormBoPo formBo;
		public List<FormRightsPo> formRights;
	}

	@Resource
	private FormFieldRepository formFieldRepository;
	@Resource
	private FormBoRepository formBoRepository;
	@Resource
	private BoDefRepository boDefRepository;
	@Resource
	private FormRightsRepository formRightsRepository;

	public FormDefRepository() {
		super(FormDefPo.class, FormDef.class, "FORM_DEF");
	}

	/** key 是否已被 id 以外的表单使用。 */
	public boolean isFormKeyExists(String key, String id) {
		// With an id, that form itself is excluded: key "leave" with id "a1" is true only if
		// another row also has key "leave". Without an id, any row with the key counts.
		return StringUtil.isEmpty(id) ? !findBy("KEY_ = ?", key).isEmpty() : !findBy("KEY_ = ? AND ID_ <> ?", key, id).isEmpty();
	}

	public FormDefPo getMainByFormKey(String formKey) {
		return getOneBy("KEY_ = ?", formKey);
	}

	public FormDefPo getMainByFormKey(String formKey, boolean isCascade) {
		FormDefPo po = getMainByFormKey(formKey);
		// Fields are loaded only on request, from FORM_FIELD rows.
		if (po != null && isCascade) {
			po.setFields(formFieldRepository.findByFormId(po.getId()));
		}
		return po;
	}

	public FormBoPo getFormBoByFormKey(String formKey) {
		return formBoRepository.getByFormKey(formKey);
	}

	public FormBoPo getFormBoByFormId(String formId) {
		return formBoRepository.getByFormId(formId);
	}

	/** 存储的设计 JSON。 */
	public String getFormData(String id) {
		FormDefPo po = get(id);
		return po == null ? null : po.getData();
	}

	/** 设计 JSON 中的字段数组。 */
	public JSONArray getFields(String formKey) {
		FormDefPo po = getMainByFormKey(formKey);
		JSONArray fields = po == null ? null : JSONObject.fromObject(po.getData()).optJSONArray("fields");
		// An unknown key or a design without fields gives an empty array, never null.
		return fields == null ? new JSONArray() : fields;
	}

	public BoDefPo getBoDefByFormKey(String formKey) {
		FormBoPo formBo = getFormBoByFormKey(formKey);
		// Null when the form has no link or the link holds only a code.
		return formBo == null || StringUtil.isEmpty(formBo.getBoId()) ? null : boDefRepository.get(formBo.getBoId());
	}

	public boolean isBindForm(String boKey, String boId) {
		// True when any link matches either the code or the id.
		Integer n = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM FORM_BO WHERE BO_CODE_ = ? OR BO_ID_ = ?", Integer.class, boKey, boId);
		return n != null && n > 0;
	}

	public List<FormDefPo> getByBoCodes(List<String> codes) {
		// One placeholder is built per code, and the codes are bound in list order.
		return findBy("ID_ IN (SELECT FORM_ID_ FROM FORM_BO WHERE BO_CODE_ IN (" + marks(codes.size()) + "))", codes.toArray());
	}

	public List<FormFieldPo> getOpinionFields(String formKey) {
		return formFieldRepository.findByFormKey(formKey, FieldType.OPINION.key());
	}

	/** 按导出配置 (formDef, formField, formBo, formRights) 导出为 XML。 */
	public String exportForm(String[] ids, Map<String, Boolean> map) throws IOException {
		List<FormXml> list = new ArrayList<>();
		for (String id : ids) {
			FormDefPo po = get(id);
			// Ids with no form are skipped, so the XML can hold fewer forms than ids given.
			if (po == null) continue;
			FormXml x = new FormXml();
			x.formDef = on(map, "formDef") ? po : null;
			x.formFields = on(map, "formField") ? formFieldRepository.findByFormId(id) : null;
			x.formBo = on(map, "formBo") ? getFormBoByFormId(id) : null;
			// Rights are stored per form key, not per id, and are mapped with the rights
			// repository's row mapper.
			x.formRights = on(map, "formRights") ? jdbcTemplate.query("SELECT * FROM FORM_RIGHTS WHERE FORM_KEY_ = ?",
					formRightsRepository.getRowMapper(), po.getKey()) : null;
			list.add(x);
		}
		return XML.writer().withRootName("forms").writeValueAsString(list);
	}

	private static boolean on(Map<String, Boolean> map, String key) {
		// A missing key counts as off, as does false.
		return Boolean.TRUE.equals(map.get(key));
	}

	/** 读取 exportForm 的 XML。 */
	public static List<FormXml> readXml(String xml) throws IOException {
		// The type reference keeps the list's element type, so each entry becomes a FormXml.
		return XML.readValue(xml, new TypeReference<List<FormXml>>() {});
	}
}
