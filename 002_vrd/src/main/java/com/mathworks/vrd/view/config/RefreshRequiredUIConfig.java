/*
 * Configures a screen where a license must be refreshed before the user can continue. It supplies
 * texts under the required.refresh keys and flags for single selection and preselection. It also
 * blocks the default close, so the window stays until the step is done. createUIAction returns a
 * SerialAction bound to the list that is enabled only for a selected license with status
 * UPDATE_REQUIRED. On click it runs a refresh command on that license and redraws its row.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.instwiz.resources.ComponentName;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import java.awt.event.ActionListener;

import javax.swing.Action;

final class RefreshRequiredUIConfig implements LicenseUIConfig {

    private final VRDModel fModel;
    private final VRDView fView;
    private final RefreshCommandFactory fFactory;
    /**
     * The status column starts hidden here, as on the required deactivate screen;
     * setLicenseStatusVisible can turn it on.
     */
    private boolean fShowStatus = false;

    RefreshRequiredUIConfig(VRDModel model, VRDView view, RefreshCommandFactory factory) {
        fModel = model;
        fView = view;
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
        // Shows the license's own status text with no cannot-update fallback, unlike the optional
        // refresh screen.
        return license.getLicenseStatus().getDisplayedValue(fView);
    }
    
    public boolean isLicenseStatusVisible() {
        return fShowStatus;
    }
    
    public void setLicenseStatusVisible(final boolean isVisible) {
        fShowStatus = isVisible;
    }
    
    // Only one selection supported.
    public boolean isMultiSelectSupported() {
        return false;
    }

    // Only one selection supported and it's required operation. So select.
    public boolean isSelectByDefaultEnabled() {
        return true;
    }

    // Required mode, so don't exit.
    public boolean isDefaultCloseOperationEnabled() {
        return false;
    }
    
    public Action createUIAction(LicenseList list, final ActionListener doneAction) {
        final String title = fView.intlString("required.refresh.confirm");
        // doneAction is handed to the action, which calls it after each click if it is not null.
        return new RefreshRequiredSerialAction(title, fModel, list, fFactory, doneAction);
    }

    public ComponentName getActionComponentName() {
        return VRDComponentName.REFRESH_REQUIRED_UI_ACTION;
    }

    private static class RefreshRequiredSerialAction extends SerialAction {
        
        private final RefreshCommandFactory fCmdFactory;
        
        private RefreshRequiredSerialAction(final String title, 
                VRDModel model, LicenseList list, 
                final RefreshCommandFactory factory,
                final ActionListener doneAction) {
            super(title, model, list, doneAction);
            fCmdFactory = factory;
        }

        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            // Eligibility is fixed to UPDATE_REQUIRED, regardless of the model's canRefresh. It is
            // also called from the SerialAction constructor, before fCmdFactory is assigned, so it
            // must not use that field.
            return license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED);
        }
        
        void performActionOnLicense(final VRDModel model, final License license,final LicenseList list) {
            // Repeated here because performActionOnLicense runs for every selected license,
            // whether or not that license enabled the button.
            if (license.getLicenseStatus().equals(LicenseStatus.UPDATE_REQUIRED)) {
               // The refresh command is created with false, where the optional refresh screen
               // passes true; updateLicense then shows the license's new status in the list.
               fCmdFactory.createRefreshCommand(false).refresh(license);
               list.updateLicense(license);
            }
        }
    }
}
