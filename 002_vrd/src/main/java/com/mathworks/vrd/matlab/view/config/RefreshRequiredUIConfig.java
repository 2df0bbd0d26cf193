/*
 * Configures the dialog shown when a refresh is required. The license status is hidden, only one
 * license can be selected, and licenses start selected. Its action comes from ActionFactory's
 * required-refresh builder.
 */
package com.mathworks.vrd.matlab.view.config;

import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.matlab.action.ActionFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import javax.swing.Action;

class RefreshRequiredUIConfig extends AbstractLicenseUIConfig {
    private final VRDModel fModel;
    private final VRDView fView;
    private final RefreshCommandFactory fFactory;
    
    RefreshRequiredUIConfig(final VRDModel model,
                               final VRDView view,
                               final RefreshCommandFactory factory) {
        // The flag order is status visible, multi-select, select by default. That gives no status
        // column, single selection, and licenses preselected.
        super(view,
                view.intlString("required.refresh.title"),
                view.intlString("required.refresh.text"),
                view.intlString("required.refresh.list"),
                false,
                false,
                true);
        fModel = model;
        fView = view;
        fFactory = factory;
    }
    
    /**
     * The confirmation text is localized from the required-refresh key. The remaining arguments go
     * unchanged to the action builder.
     */
    public Action createUIAction(final LicenseList list,
                                 final Action defaultAction) {
        return ActionFactory.createRefreshRequiredAction(fView.intlString("required.refresh.confirm"),
                                                         fModel,
                                                         list,
                                                         fFactory,
                                                         defaultAction);
    }

}
