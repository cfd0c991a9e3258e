/*
 * Status codes of the service together with the numbers sent in the status code field of JSON
 * replies; general codes lie below 100 and file codes from 100 upward.
 */
package com.telmerex.mobile.sdk.lcservice;

public enum ErrorCode {

	SUCCESS(0),
	GENERAL_ERROR(1),
	UNKNOWN_OPERATION(2),
	WRONG_API_VERSION(3),
    INVALID_PARAMETER(4),
	FILE_NOT_FOUND(100),
	FILE_LOCKED_FOR_WRITING(101),
	FILE_SAVE_ERROR(102),
	FILE_WRONG_PRECONDITION(103),
	INVALID_MAIN_OR_SUBFILE_USAGE(104),
	;
	
	private int code;
	
	private ErrorCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}
	
}
