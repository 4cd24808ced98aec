/*
 * Checked exception that carries only a detail message, with no cause or extra fields.
 */
package com.dorlavo.beautifulcloud.download.error;

public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}
}
