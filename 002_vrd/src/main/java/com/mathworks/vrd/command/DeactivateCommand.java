package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;

/**
 * The public interface of a command that can do a deactivation
 * 
 */
public interface DeactivateCommand {

	public DeactivateStatus deactivate(final License license);
	
}
