package com.evronia.monitor.uteis;

import java.net.URL;

import org.apache.commons.io.FilenameUtils;

/**
 * File helpers for downloads.
 */
public class FileUtils {

	/**
	 * Last segment of the URL path, e.g. "http://host/dir/a.csv?x=1" gives "a.csv".
	 */
	public static String getFileName(URL url) {
		return FilenameUtils.getName(url.getPath());
	}
}
