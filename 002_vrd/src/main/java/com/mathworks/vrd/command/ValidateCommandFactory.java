package com.mathworks.vrd.command;

public interface ValidateCommandFactory extends RefreshCommandFactory, DeactivateCommandFactory {

	public ValidateCommand createValidateCommand();
}
