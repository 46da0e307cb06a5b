/*
 * One download for DownLoadService: a device's recorded file (H264_DVR_FILE_DATA) or time window
 * (H264_DVR_FINDINFO). Two are the same download when their signs, sn + "_" + obj, are equal.
 */
package com.mobile.myeye.entity;

import java.io.Serializable;

public class DownloadInfo<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	// the row of the list it was chosen in, -1 for a time window
	private int position;
	private String sn;
	private T obj;
	private String fileName;

	public DownloadInfo(int position, String sn, T obj) {
		this.position = position;
		this.sn = sn;
		this.obj = obj;
	}

	public T getObj() {
		return obj;
	}

	public String getSn() {
		return sn;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String GetStrSign() {
		return sn + "_" + obj.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DownloadInfo && GetStrSign().equals(((DownloadInfo<?>) o).GetStrSign());
	}

	@Override
	public int hashCode() {
		return GetStrSign().hashCode();
	}
}
