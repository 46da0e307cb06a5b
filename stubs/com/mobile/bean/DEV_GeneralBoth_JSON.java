// Stands in for the device SDK's bean of the General.General config.
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_GeneralBoth_JSON {
	@JSONField(name = "OverWrite")
	private String overWrite;

	public String getOverWrite() {
		return overWrite;
	}

	public void setOverWrite(String overWrite) {
		this.overWrite = overWrite;
	}
}
