package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;

/**
 * The public interface of a command that can do a refresh
 * 
 */
public interface RefreshCommand {

	public RefreshStatus refresh(License license);
	
}
