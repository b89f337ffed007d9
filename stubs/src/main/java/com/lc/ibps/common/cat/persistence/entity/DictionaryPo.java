// Stand-in for the common service's dictionary item (a CAT_DICTIONARY row).
package com.lc.ibps.common.cat.persistence.entity;

import com.lc.ibps.api.common.cat.model.IDictionary;

public class DictionaryPo implements IDictionary {
	private String id;
	private String typeKey;
	private String key;
	private String name;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTypeKey() { return typeKey; }
	public void setTypeKey(String typeKey) { this.typeKey = typeKey; }
	@Override
	public String getKey() { return key; }
	public void setKey(String key) { this.key = key; }
	@Override
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
