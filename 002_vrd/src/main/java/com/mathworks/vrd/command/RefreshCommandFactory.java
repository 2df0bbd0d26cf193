package com.mathworks.vrd.command;

public interface RefreshCommandFactory {

	public RefreshCommand createRefreshCommand(final boolean promptConfirmation);
}
