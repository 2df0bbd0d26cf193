/*
 * Configures the dialog shown when deactivation is required. The license status is hidden, only
 * one license can be selected, and licenses start selected. Its action comes from ActionFactory's
 * required-deactivation builder.
 */
package com.mathworks.vrd.matlab.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.matlab.action.ActionFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import javax.swing.Action;

class DeactivateRequiredUIConfig extends AbstractLicenseUIConfig {
    private final VRDModel fModel;
    private final VRDView fView;
    private final DeactivateCommandFactory fFactory;
    
    DeactivateRequiredUIConfig(final VRDModel model,
                               final VRDView view,
                               final DeactivateCommandFactory factory) {
        // The flag order is status visible, multi-select, select by default. That gives no status
        // column, single selection, and licenses preselected.
        super(view,
              view.intlString("required.deactivate.title"),
              view.intlString("required.deactivate.text"),
              view.intlString("required.deactivate.list"),
              false,
              false,
              true);
        fModel = model;
        fView = view;
        fFactory = factory;
    }

    /**
     * The confirmation text is localized here. Model, list, command factory and default action are
     * passed through unchanged, so the action works on whatever the list has selected.
     */
    public Action createUIAction(final LicenseList list,
                                 final Action defaultAction) {
        return ActionFactory.createDeactivateRequiredAction(fView.intlString("required.deactivate.confirm"),
                                                            fModel,
                                                            list,
                                                            fFactory,
                                                            defaultAction);
    }

}
