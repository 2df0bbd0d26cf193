package com.mathworks.vrd.command;

import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class RefreshCommandFactoryDefault implements RefreshCommandFactory {

    private final VRDModel fModel;
    private final VRDView fView;
	
	public RefreshCommandFactoryDefault(final VRDModel model, final VRDView view) {
		fModel = model;
		fView = view;
	}
	
	public RefreshCommand createRefreshCommand(final boolean promptConfirmation) {
        return new RefreshCommandImpl(fModel, fView, false, promptConfirmation);
	}	
}
