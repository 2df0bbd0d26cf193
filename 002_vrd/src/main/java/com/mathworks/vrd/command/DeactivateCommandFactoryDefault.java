package com.mathworks.vrd.command;

import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class DeactivateCommandFactoryDefault implements DeactivateCommandFactory {

    private final VRDModel fModel;
    private final VRDView fView;
	
	public DeactivateCommandFactoryDefault(final VRDModel model, final VRDView view) {
		fModel = model;
		fView = view;
	}
	
	public DeactivateCommand createDeactivateCommand(final boolean promptConfirmation) {
        return new DeactivateCommandImpl(fModel, fView, false, promptConfirmation);
	}
}
