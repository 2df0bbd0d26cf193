package com.mathworks.vrd.command;

/**
 * 
 *	Enumerated type for the validate status 
 *	
 */
public enum ValidateStatus {
	/**
	 * The first three values match model codes 0, 1 and 2.
	 */
	UP_TO_DATE,
	REFRESH_REQUIRED,
	DEACTIVATE_REQUIRED,
	NOT_VALIDATING,
	NOT_TIME_TO_VALIDATE,
	CANNOT_CONNECT,
	VALIDATE_ERROR,
	CANCELLED;
}
