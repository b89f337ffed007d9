// Stand-in for the workflow service's request for a form's instance data.
package com.lc.ibps.bpmn.vo;

import java.util.Map;

public class FormInstDataVo {
	private final String taskId;
	private final String instId;
	private final String userId;
	private final String formData;
	private final Map<String, Object> opinions;

	public FormInstDataVo(String taskId, String instId, String userId, String formData, Map<String, Object> opinions) {
		this.taskId = taskId;
		this.instId = instId;
		this.userId = userId;
		this.formData = formData;
		this.opinions = opinions;
	}
}
