/*
 * Keeps form permission rights for flows on the FormRights domain object from the repository. It
 * can copy every rights record of one flow key to another flow key, save or clear the rights for
 * one scope, and reset a scope. A scope is a form key, flow key, node id, parent flow key and
 * rights type, which getRequestPo reads from a permission JSON object into an otherwise empty
 * FormRightsPo. Each public method wraps any failure in BaseException.
 */
package com.lc.ibps.form.tx.service;

import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.json.JsonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.domain.FormRights;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.form.repository.FormRightsRepository;
import com.lc.ibps.form.vo.PermissionVo;

import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

@Service
public class FormRightsTxService {
	@Resource
	private FormRightsRepository formRightsRepository;

	public FormRightsRepository getFormRightsRepository() {
		return this.formRightsRepository;
	}
	
	/**
     * 根据流程key复制权限设置到其他流程。
     *
     * @param bpmFormPermissionVo
     */
	@SuppressWarnings("unchecked")
	public void copyPermissionByFlowKey(BpmFormPermissionVo bpmFormPermissionVo) {
        try{
        	// An old flow key with no rights records returns at once, without creating anything.
        	List<FormRightsPo> frList = formRightsRepository.findByFlowKey(bpmFormPermissionVo.getOldFlowKey());
        	if(BeanUtils.isEmpty(frList)) return ;
        			
    		// One domain instance is reused for every copy: setData swaps in each record before
    		// create().
    		FormRights formRightsDomain = formRightsRepository.newInstance();
            for( FormRightsPo fr : frList ){
                // Each copy gets a fresh id and the new flow key, so it is stored as a new record
                // and the records under the old flow key stay in place.
                fr.setId(UniqueIdUtil.getId());
                fr.setFlowKey( bpmFormPermissionVo.getNewFlowKey() );
                formRightsDomain.setData(fr);
                formRightsDomain.create();
            }
        } catch (Exception e) {
            throw new BaseException(e);
        }
	}
	
    /**
     * 保存流程权限
     *
     * @param permissionVo
     */
    public void saveFlowPermission(PermissionVo permissionVo) {
    	try{
    		FormRights formRights = formRightsRepository.newInstance();
    		// The primary JSON is parsed only when the primary text is non-blank, the only case that
    		// uses it.
    		JSONObject primaryPermissionJson = StringUtil.isNotBlank(permissionVo.getPrimaryPermission())
    				? JSONObject.fromObject(permissionVo.getPrimaryPermission()) : null;
    		FormRightsPo primaryPermissionPo = getRequestPo(primaryPermissionJson);
    		JSONObject permissionJson = JSONObject.fromObject(permissionVo.getPermission());
    		FormRightsPo po = getRequestPo(permissionJson);
    		String permissionStr = JsonUtil.getString(permissionJson, "permission");
    		// When a primary permission is supplied, its scope is first reset to the deleted
    		// status, before the requested scope is written.
    		if(StringUtil.isNotBlank(permissionVo.getPrimaryPermission()) ){
    			formRights.setData(primaryPermissionPo);
    			formRights.resetFlowRights(DataStatus.DELETED.getValue());
    		}
    		formRights.setData(po);
            // A JSON "permission" value is saved as active rights for the scope. Any other value,
            // including a missing one, resets the scope to the deleted status instead.
            if (JsonUtil.isJson(permissionStr)){
            	formRights.saveFlowRights(permissionStr, DataStatus.ACTIVED.getValue());
            }else{
            	formRights.resetFlowRights(DataStatus.DELETED.getValue());
            }
    	} catch (Exception e) {
              throw new BaseException(e);
        }
    }
    
    /**
     * 重置流程权限。
     *
     * @param permissionVo
     */
    public void resetFlowPermission(PermissionVo permissionVo){
    	try {
    		JSONObject permissionJson = JSONObject.fromObject(permissionVo.getPermission());
    		FormRightsPo po = getRequestPo(permissionJson);
            // Here the domain object comes straight from newInstance(po), instead of a bare
            // instance filled later with setData as in the other methods.
            FormRights formRights = this.formRightsRepository.newInstance(po);
            formRights.resetFlowRights(DataStatus.DELETED.getValue());
        } catch (Exception e) {
            throw new BaseException(e);
        }
    }
    
    private FormRightsPo getRequestPo(JSONObject permissionJson){
		String formKey = JsonUtil.getString(permissionJson, "formKey");
		// Flow key, node id and parent flow key are given an explicit null default when absent,
		// while form key and rights scope use JsonUtil's own default.
		String flowKey = JsonUtil.getString(permissionJson, "flowKey", null);
		String nodeId = JsonUtil.getString(permissionJson, "nodeId", null);
		String parentFlowKey = JsonUtil.getString(permissionJson, "parentFlowKey", null);
        // The JSON key "rightsScope" fills the record's rights type.
        String rightsType = JsonUtil.getString(permissionJson, "rightsScope");
        FormRightsPo po = new FormRightsPo();
        po.setFormKey(formKey);
        po.setFlowKey(flowKey);
        po.setNodeId(nodeId);
        po.setParentFlowKey(parentFlowKey);
        po.setRightsType(rightsType);
    	return po;
    }

}
