// Stands in for the device SDK's bean of one disk in the StorageInfo reply.
package com.mobile.bean;

import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_StorageInfo_JSON {
	@JSONField(name = "Partition")
	private List<DEV_Partition_JSON> partition;

	public List<DEV_Partition_JSON> getPartition() {
		return partition;
	}

	public void setPartition(List<DEV_Partition_JSON> partition) {
		this.partition = partition;
	}
}
