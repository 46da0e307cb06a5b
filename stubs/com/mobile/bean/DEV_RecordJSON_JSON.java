// Stands in for the device SDK's bean of the Record and ExtRecord configs (7 days of masks and
// time sections).
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_RecordJSON_JSON {
	@JSONField(name = "PreRecord")
	private int preRecord;
	@JSONField(name = "PacketLength")
	private int packetLength;
	@JSONField(name = "RecordMode")
	private String recordMode;
	@JSONField(name = "Mask")
	private String[][] mask;
	@JSONField(name = "TimeSection")
	private String[][] timeSection;

	public int getPreRecord() {
		return preRecord;
	}

	public void setPreRecord(int preRecord) {
		this.preRecord = preRecord;
	}

	public int getPacketLength() {
		return packetLength;
	}

	public void setPacketLength(int packetLength) {
		this.packetLength = packetLength;
	}

	public String getRecordMode() {
		return recordMode;
	}

	public void setRecordMode(String recordMode) {
		this.recordMode = recordMode;
	}

	public String[][] getMask() {
		return mask;
	}

	public void setMask(String[][] mask) {
		this.mask = mask;
	}

	public String[][] getTimeSection() {
		return timeSection;
	}

	public void setTimeSection(String[][] timeSection) {
		this.timeSection = timeSection;
	}
}
