// Stands in for the device SDK's bean of one partition in the StorageInfo reply (hex MB text).
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_Partition_JSON {
	@JSONField(name = "TotalSpace")
	private String totalSpace;
	@JSONField(name = "RemainSpace")
	private String remainSpace;

	public String getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(String totalSpace) {
		this.totalSpace = totalSpace;
	}

	public String getRemainSpace() {
		return remainSpace;
	}

	public void setRemainSpace(String remainSpace) {
		this.remainSpace = remainSpace;
	}
}
