package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;

/**
 * The public interface of a command that can do a validate
 *
 */
public interface ValidateCommand {

	public ValidateStatus validate(final License license);
	
}
