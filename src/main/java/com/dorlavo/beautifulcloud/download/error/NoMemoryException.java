/*
 * A DownloadException subtype whose one constructor just hands its detail message to the parent
 * class.
 */
package com.dorlavo.beautifulcloud.download.error;

public class NoMemoryException extends DownloadException{

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}
}
