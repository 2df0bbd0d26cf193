/*
 * Configures the optional refresh screen, where the user can update one license or close the
 * window. Texts come from the welcome.refresh keys. The license status column is shown by default.
 * createUIAction returns a SerialAction bound to the list that is enabled while the model says a
 * selected license can be refreshed. On click it runs a refresh command and redraws that license's
 * row.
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

final class RefreshUIConfig implements LicenseUIConfig {

    private final VRDModel fModel;
    private final VRDView fView;
    private final RefreshCommandFactory fFactory;
    /**
     * The status column is visible by default; the required refresh screen starts with it hidden.
     */
    private boolean fShowStatus = true;

    RefreshUIConfig(VRDModel model, VRDView view, RefreshCommandFactory factory) {
        fModel = model;
        fView = view;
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
        // A license that cannot be refreshed and is still in its initial state gets a dedicated status.
        if (fModel.canRefresh(license) || !license.getLicenseStatus().equals(LicenseStatus.INITIAL)) {
            // Example: status INITIAL with canRefresh false skips this line and shows
            // status.cannotupdate; INITIAL with canRefresh true, or any non-INITIAL status,
            // returns the status's displayed value here.
            return license.getLicenseStatus().getDisplayedValue(fView);
        } else return fView.intlString("status.cannotupdate");
    }
    
    public boolean isLicenseStatusVisible() {
        return fShowStatus;
    }
    
    public void setLicenseStatusVisible(final boolean isVisible) {
        fShowStatus = isVisible;
    }

    // Only one selection is supported.
    public boolean isMultiSelectSupported() {
        return false;
    }

    // Only one selection by default
    public boolean isSelectByDefaultEnabled() {
        // Unlike the optional deactivate screen, which preselects nothing, this screen preselects
        // a license.
        return true;
    }

    // The default close operation is allowed.
    public boolean isDefaultCloseOperationEnabled() {
        return true;
    }

    public Action createUIAction(LicenseList list, final ActionListener doneAction) {
        final String title = fView.intlString("welcome.refresh.confirm");
        return new RefreshSerialAction(title, fModel, list, fFactory, doneAction);
    }

    public ComponentName getActionComponentName() {
        return VRDComponentName.REFRESH_UI_ACTION;
    }

    private static class RefreshSerialAction extends SerialAction {
        
        private final RefreshCommandFactory fCmdFactory;
        
        private RefreshSerialAction(final String title, 
                VRDModel model, LicenseList list, 
                final RefreshCommandFactory factory,
                final ActionListener doneAction) {
            super(title, model, list, doneAction);
            fCmdFactory = factory;
        }

        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            // Eligibility is delegated to the model, so a license in any status can qualify if
            // canRefresh accepts it.
            return model.canRefresh(license);
        }
        
        void performActionOnLicense(final VRDModel model, final License license,final LicenseList list) {
            // Rechecked for each selected license, because the button's enabled state only proves
            // that one selected license qualifies.
            if (model.canRefresh(license)) {
               // Passes true to the command factory, where the required refresh screen passes
               // false; the row is then redrawn with the outcome.
               fCmdFactory.createRefreshCommand(true).refresh(license);
               list.updateLicense(license);
            }
        }
    }
}
