package com.mathworks.vrd.command;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

/**
 * An implementation of the ValidateCommand. Delegates the validation of a license
 * to ValidateCommandInternal using its model and view.
 * 
 */
class ValidateCommandImpl implements ValidateCommand {

    private final VRDModel fModel;
	private final VRDView fView;

	ValidateCommandImpl(final VRDModel model, final VRDView view) {
        fModel = model;
        fView = view;
    }

	@Override
	public ValidateStatus validate(final License license) {
		return new ValidateCommandInternal(fModel, fView, false).validate(license);
	}
}
