/*
 * A DownloadException subtype that adds only a constructor passing its detail message up to the
 * parent.
 */
package com.dorlavo.beautifulcloud.download.error;

public class FileAlreadyExistException extends DownloadException{

	private static final long serialVersionUID = 1L;

	public FileAlreadyExistException(String detailMessage) {
		super(detailMessage);
	}	
}
