package com.mathworks.vrd.command;

public interface DeactivateCommandFactory {

	public DeactivateCommand createDeactivateCommand(final boolean promptConfirmation);
}
