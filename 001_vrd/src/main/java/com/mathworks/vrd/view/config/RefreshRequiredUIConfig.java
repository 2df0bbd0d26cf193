/*
 * Configures the license screen for the mode where licenses must be updated: localized texts and
 * button label, a status column hidden by default, single selection, selection by default and no
 * default close. Its action refreshes only licenses whose status is UPDATE_REQUIRED, then updates
 * each one in the list so its row and data listeners reflect the change.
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

class RefreshRequiredUIConfig implements LicenseUIConfig {
    private final VRDModel               fModel;
    private final VRDView                fView;
    private final RefreshCommandFactory  fFactory;
    /**
     * Starts false here. The table format reads it to decide whether a status column exists, so
     * showing the column needs setLicenseStatusVisible(true) followed by a format change on the
     * list.
     */
    private       boolean                fShowStatus;
    
    RefreshRequiredUIConfig(final VRDModel model, final VRDView view, final RefreshCommandFactory factory) {
        fShowStatus = false;
        
        fModel   = model;
        fView    = view;
        fFactory = factory;
    }
    
    public String getTitle() {
        return fView.intlString("required.refresh.title");
    }
    
    public String getDescription() {
        return fView.intlString("required.refresh.text");
    }
    
    public String getListTitle() {
        return fView.intlString("required.refresh.list");
    }
    
    public String getDisplayedLicenseStatus(final License license) {
        // Always the status's own display text, with no cannot-update substitution as in the plain
        // refresh mode.
        return license.getLicenseStatus().getDisplayedValue(fView);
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
        return true;
    }
    
    public boolean isDefaultCloseOperationEnabled() {
        return false;
    }
    
    public Action createUIAction(final LicenseList list, final ActionListener serialActionListener) {
        final String label = fView.intlString("required.refresh.confirm");
        return new RefreshRequiredSerialAction(label, fModel, list, fFactory, serialActionListener);
    }
    
    
    private static class RefreshRequiredSerialAction extends SerialAction {
        private final RefreshCommandFactory fCmdFactory;
        
        private RefreshRequiredSerialAction(final String label, final VRDModel model, final LicenseList list, final RefreshCommandFactory factory, final ActionListener serialActionListener) {
            super(label, model, list, serialActionListener, VRDComponentName.REFRESH_REQUIRED_UI_ACTION);
            fCmdFactory = factory;
        }
        
        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            // Enabled by status alone; the model's canRefresh check is not consulted.
            return license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED);
        }
        
        void performActionOnLicense(final VRDModel model, final License license, final LicenseList list) {
            // Rechecked at run time, so a license whose status changed after enabling is skipped.
            if (license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED)) {
                // Passes false to the factory, where the plain refresh mode passes true.
                fCmdFactory.createRefreshCommand(false).refresh(license);
                list.updateLicense(license);
            }
        }
    }
}
