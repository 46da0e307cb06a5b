// Stands in for the device SDK's bean of the Status.NatInfo config.
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_StatusNatInfo_JSON {
	@JSONField(name = "NatStatus")
	private String natStatus;

	public String getNatStatus() {
		return natStatus;
	}

	public void setNatStatus(String natStatus) {
		this.natStatus = natStatus;
	}
}
