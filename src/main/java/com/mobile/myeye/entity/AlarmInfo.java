// One alarm record of a device from the push server's alarm search
package com.mobile.myeye.entity;

/**
 * All fields are private and set only by the constructor; nothing in the class changes them
 * afterwards.
 */
public class AlarmInfo {
	private int id;
	private int channel;
	private String event;
	private String startTime;
	private String status;
	private long picSize;

	/**
	 * Stores the values as given, with no checks or parsing, so startTime and status stay in
	 * whatever text form the caller passes.
	 */
	public AlarmInfo(int id, int channel, String event, String startTime, String status, long picSize) {
		this.id = id;
		this.channel = channel;
		this.event = event;
		this.startTime = startTime;
		this.status = status;
		this.picSize = picSize;
	}

	public int getId() {
		return id;
	}

	public String getEvent() {
		return event;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStatus() {
		return status;
	}

	public long getPicSize() {
		return picSize;
	}
}
