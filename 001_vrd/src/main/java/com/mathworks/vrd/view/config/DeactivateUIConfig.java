/*
 * Configures the license screen for the user-chosen deactivation mode: localized texts, a visible
 * status column, single selection with nothing selected by default, and the default close
 * operation enabled. The model's canDeactivate decides both whether the action applies to a
 * license and what status text is shown. The action deactivates an eligible license and then
 * updates it in the list.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import java.awt.event.ActionListener;

import javax.swing.Action;

class DeactivateUIConfig implements LicenseUIConfig {
    private final VRDModel                  fModel;
    private final VRDView                   fView;
    private final DeactivateCommandFactory  fFactory;
    /**
     * Starts true, so the table format shows the status column unless
     * setLicenseStatusVisible(false) is called.
     */
    private       boolean                   fShowStatus;
    
    DeactivateUIConfig(final VRDModel model, final VRDView view, final DeactivateCommandFactory factory) {
        fShowStatus = true;
        
        fModel   = model;
        fView    = view;
        fFactory = factory;
    }
    
    public String getTitle() {
        return fView.intlString("welcome.deactivate.title");
    }
    
    public String getDescription() {
        return fView.intlString("welcome.deactivate.text");
    }
    
    public String getListTitle() {
        return fView.intlString("welcome.deactivate.list");
    }
    
    public String getDisplayedLicenseStatus(final License license) {
        // A license the model cannot deactivate that is still in INITIAL status shows the
        // cannot-deactivate text. For example, canDeactivate false with INITIAL gives the
        // "status.cannotdeactivate" string, while canDeactivate false with any other status falls
        // through to the status's own text.
        if (!fModel.canDeactivate(license) && license.getLicenseStatus().equals(LicenseStatus.INITIAL)) {
            return fView.intlString("status.cannotdeactivate");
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
        return false;
    }
    
    public boolean isDefaultCloseOperationEnabled() {
        return true;
    }
    
    public Action createUIAction(final LicenseList list, final ActionListener serialActionListener) {
        final String label = fView.intlString("welcome.deactivate.confirm");
        return new DeactivateSerialAction(label, fModel, list, fFactory, serialActionListener);
    }
    
    
    private static class DeactivateSerialAction extends SerialAction {
        private final DeactivateCommandFactory fCmdFactory;
        
        private DeactivateSerialAction(final String label, final VRDModel model, final LicenseList list, final DeactivateCommandFactory factory, final ActionListener serialActionListener) {
            super(label, model, list, serialActionListener, VRDComponentName.DEACTIVATE_UI_ACTION);
            fCmdFactory = factory;
        }
        
        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            // Delegates entirely to the model, so the enable rule matches the cannot-deactivate
            // wording used for the status text.
            return model.canDeactivate(license);
        }
        
        void performActionOnLicense(final VRDModel model, final License license, final LicenseList list) {
            // Rechecked before running, so a license that became ineligible is skipped; after
            // deactivation the list update redraws the row with the new status.
            if (model.canDeactivate(license)) {
                fCmdFactory.createDeactivateCommand(true).deactivate(license);
                list.updateLicense(license);
            }
        }
    }
}
