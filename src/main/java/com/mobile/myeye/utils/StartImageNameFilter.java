package com.mobile.myeye.utils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose name starts with the given text and has the given extension.
 */
public class StartImageNameFilter implements FilenameFilter {
	private String mStart;
	private String mExt;

	public StartImageNameFilter(String start, String ext) {
		mStart = start;
		mExt = "." + ext;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith(mStart) && name.endsWith(mExt);
	}
}
