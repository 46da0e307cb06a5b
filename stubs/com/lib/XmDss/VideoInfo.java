// Stands in for the public-video service's list row of the device SDK: a device and its picture.
package com.lib.XmDss;

public class VideoInfo {
	private DevInfo dev;
	private String imgPath;

	public DevInfo getDev() {
		return dev;
	}

	public void setDev(DevInfo dev) {
		this.dev = dev;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
