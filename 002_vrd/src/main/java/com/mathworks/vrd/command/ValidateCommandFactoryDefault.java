package com.mathworks.vrd.command;

import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class ValidateCommandFactoryDefault implements ValidateCommandFactory {

	private final VRDModel fModel;
    private final VRDView fView;

	public ValidateCommandFactoryDefault(final VRDModel model, final VRDView view) {
		fModel = model;
		fView = view;
	}
	
	@Override
	public ValidateCommand createValidateCommand() {
		return new ValidateCommandImpl(fModel, fView);
	}

	@Override
	public RefreshCommand createRefreshCommand(final boolean promptConfirmation) {
        return new RefreshCommandImpl(fModel, fView, true, promptConfirmation);
	}

	@Override
	public DeactivateCommand createDeactivateCommand(final boolean promptConfirmation) {
        return new DeactivateCommandImpl(fModel, fView, true, promptConfirmation);
	}	
}
