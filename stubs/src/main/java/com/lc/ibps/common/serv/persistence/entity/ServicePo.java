// Stand-in for the common service's registered service (SERV_SERVICE).
package com.lc.ibps.common.serv.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

public class ServicePo extends AbstractPo {
	private static final long serialVersionUID = 1L;

	private String key;
	private String name;
	/** "Y" for a folder of services, "N" for a service. */
	private String isDir;
	/** What the service answers: [{"name":"city","label":"City","type":"varchar"}]. */
	private String outputParams;

	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIsDir() { return isDir; }
	public void setIsDir(String isDir) { this.isDir = isDir; }
	public String getOutputParams() { return outputParams; }
	public void setOutputParams(String outputParams) { this.outputParams = outputParams; }
}
