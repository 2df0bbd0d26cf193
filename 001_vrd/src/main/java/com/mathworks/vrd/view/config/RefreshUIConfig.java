/*
 * Configures the license screen for the user-chosen update mode: localized texts, a visible status
 * column, single selection with selection by default, and the default close operation enabled. The
 * model's canRefresh decides both whether the action applies to a license and whether its status
 * reads as cannot-update. The action refreshes eligible licenses and redraws their rows.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import java.awt.event.ActionListener;

import javax.swing.Action;

class RefreshUIConfig implements LicenseUIConfig {
    private final VRDModel               fModel;
    private final VRDView                fView;
    private final RefreshCommandFactory  fFactory;
    /**
     * Starts true, so the status column is shown unless setLicenseStatusVisible(false) is called.
     */
    private       boolean                fShowStatus;
    
    RefreshUIConfig(final VRDModel model, final VRDView view, final RefreshCommandFactory factory) {
        fShowStatus = true;
        
        fModel   = model;
        fView    = view;
        fFactory = factory;
    }
    
    public String getTitle() {
        return fView.intlString("welcome.refresh.title");
    }
    
    public String getDescription() {
        return fView.intlString("welcome.refresh.text");
    }
    
    public String getListTitle() {
        return fView.intlString("welcome.refresh.list");
    }
    
    public String getDisplayedLicenseStatus(final License license) {
        // Example: canRefresh false with INITIAL status shows the "status.cannotupdate" text;
        // canRefresh false with any other status, or canRefresh true, shows the status's own text.
        if (!fModel.canRefresh(license) && license.getLicenseStatus().equals(LicenseStatus.INITIAL)) {
            return fView.intlString("status.cannotupdate");
        } else {
            return license.getLicenseStatus().getDisplayedValue(fView);
        }
    }
    
    public boolean isLicenseStatusVisible() {
        return fShowStatus;
    }
    
    public void setLicenseStatusVisible(final boolean visible) {
        fShowStatus = visible;
    }
    
    public boolean isMultiSelectSupported() {
        return false;
    }
    
    public boolean isSelectByDefaultEnabled() {
        // Unlike the plain deactivate mode, which returns false, this mode selects a license by
        // default.
        return true;
    }
    
    public boolean isDefaultCloseOperationEnabled() {
        return true;
    }
    
    public Action createUIAction(final LicenseList list, final ActionListener serialActionListener) {
        final String label = fView.intlString("welcome.refresh.confirm");
        return new RefreshSerialAction(label, fModel, list, fFactory, serialActionListener);
    }
    
    
    private static class RefreshSerialAction extends SerialAction {
        private final RefreshCommandFactory fCmdFactory;
        
        private RefreshSerialAction(final String label, final VRDModel model, final LicenseList list, final RefreshCommandFactory factory, final ActionListener serialActionListener) {
            super(label, model, list, serialActionListener, VRDComponentName.REFRESH_UI_ACTION);
            fCmdFactory = factory;
        }
        
        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            // Delegates to the model, matching the rule used for the cannot-update status text.
            return model.canRefresh(license);
        }
        
        void performActionOnLicense(final VRDModel model, final License license, final LicenseList list) {
            if (model.canRefresh(license)) {
                // Rechecked before running, then true is passed to the factory, where the
                // update-required mode passes false; the list update then redraws the row.
                fCmdFactory.createRefreshCommand(true).refresh(license);
                list.updateLicense(license);
            }
        }
    }
}
