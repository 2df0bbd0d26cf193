/*
 * Configures the optional refresh dialog, opened from the welcome screen. It shows license status,
 * allows single selection, and starts with licenses selected. Its action comes from
 * ActionFactory's refresh builder. It overrides the status text so that licenses the model cannot
 * refresh show a "cannot update" message.
 */
package com.mathworks.vrd.matlab.view.config;

import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.matlab.action.ActionFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import javax.swing.Action;

class RefreshUIConfig extends AbstractLicenseUIConfig {
    private final VRDModel fModel;
    private final VRDView fView;
    private final RefreshCommandFactory fFactory;

    RefreshUIConfig(final VRDModel model,
            final VRDView view,
            final RefreshCommandFactory factory) {
        // Unlike DeactivateUIConfig, licenses here start selected even though the status column is
        // visible.
        super(view,
                view.intlString("welcome.refresh.title"),
                view.intlString("welcome.refresh.text"),
                view.intlString("welcome.refresh.list"),
                true,
                false,
                true);
        fModel = model;
        fView = view;
        fFactory = factory;
    }

    public Action createUIAction(final LicenseList list,
            final Action defaultAction) {
        return ActionFactory.createRefreshAction(fView.intlString("welcome.refresh.confirm"),
                                                 fModel,
                                                 list,
                                                 fFactory,
                                                 defaultAction);
    }

    /**
     * The override applies only when the model refuses the refresh and the license is still
     * INITIAL. In every other case the base class's localized status text is used.
     */
    @Override
    public String getDisplayedLicenseStatus(final License license) {
        if (!fModel.canRefresh(license) && license.getLicenseStatus().equals(LicenseStatus.INITIAL)) {
            return fView.intlString("status.cannotupdate");
        }
        return super.getDisplayedLicenseStatus(license);
    }
}
