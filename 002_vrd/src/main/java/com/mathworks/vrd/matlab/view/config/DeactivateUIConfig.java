/*
 * Configures the optional deactivation dialog, opened from the welcome screen. It shows license
 * status, allows single selection only, and starts with nothing selected. Its action comes from
 * ActionFactory's deactivation builder. It overrides the status text so that licenses the model
 * cannot deactivate say so.
 */
package com.mathworks.vrd.matlab.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.matlab.action.ActionFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import javax.swing.Action;

class DeactivateUIConfig extends AbstractLicenseUIConfig {
    private final VRDModel fModel;
    private final VRDView fView;
    private final DeactivateCommandFactory fFactory;
    
    DeactivateUIConfig(final VRDModel model,
                       final VRDView view,
                       final DeactivateCommandFactory factory) {
        // Unlike the required variant, the status column is shown and licenses are not
        // preselected.
        super(view,
                view.intlString("welcome.deactivate.title"),
                view.intlString("welcome.deactivate.text"),
                view.intlString("welcome.deactivate.list"),
                true,
                false,
                false);
        fModel = model;
        fView = view;
        fFactory = factory;
    }

    public Action createUIAction(final LicenseList list,
            final Action defaultAction) {
        return ActionFactory.createDeactivateAction(fView.intlString("welcome.deactivate.confirm"),
                fModel,
                list,
                fFactory,
                defaultAction);
    }

    /**
     * The "cannot deactivate" text replaces the normal status only when both conditions hold: the
     * model refuses deactivation and the license is still in its INITIAL status. A license the
     * model refuses but whose status has changed keeps its real status text.
     */
    @Override
    public String getDisplayedLicenseStatus(final License license) {
        if (!fModel.canDeactivate(license) && license.getLicenseStatus().equals(LicenseStatus.INITIAL)) {
            return fView.intlString("status.cannotdeactivate");
        }
        return super.getDisplayedLicenseStatus(license);
    }
}
