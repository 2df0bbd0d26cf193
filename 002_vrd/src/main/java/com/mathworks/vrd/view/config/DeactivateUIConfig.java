/*
 * Configures the optional deactivate screen, where the user can pick one license to deactivate or
 * close the window. Titles, list heading and confirm text come from view strings under the
 * welcome.deactivate keys. createUIAction ties a SerialAction to the list. That action is enabled
 * only while the model reports that a selected license can be deactivated, and on click it runs a
 * deactivate command and redraws that row. Status is shown by default, with its own label for
 * licenses that cannot be deactivated.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.instwiz.resources.ComponentName;
import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import java.awt.event.ActionListener;

import javax.swing.Action;

final class DeactivateUIConfig implements LicenseUIConfig {

    private final VRDModel fModel;
    private final VRDView fView;
    private final DeactivateCommandFactory fFactory;
    /**
     * The status column is visible by default, unlike on the required screen.
     */
    private boolean fShowStatus = true;

    DeactivateUIConfig(VRDModel model, VRDView view, DeactivateCommandFactory factory) {
        fModel = model;
        fView = view;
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
        // Falls back to the cannot-deactivate text only when both conditions hold: the model
        // refuses deactivation and the status is still INITIAL. Example: INITIAL with
        // canDeactivate false gives status.cannotdeactivate; INITIAL with canDeactivate true, or
        // any other status, gives the status's own displayed value.
        if (fModel.canDeactivate(license) || !license.getLicenseStatus().equals(LicenseStatus.INITIAL)) {
            return license.getLicenseStatus().getDisplayedValue(fView);
        } else return fView.intlString("status.cannotdeactivate");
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

    // Nothing is selected by default.
    public boolean isSelectByDefaultEnabled() {
        return false;
    }

    // The default close operation is allowed.
    public boolean isDefaultCloseOperationEnabled() {
        return true;
    }

    public Action createUIAction(LicenseList list, ActionListener doneAction) {
        final String title = fView.intlString("welcome.deactivate.confirm");
        return new DeactivateSerialAction(title, fModel, list, fFactory, doneAction);
    }

    public ComponentName getActionComponentName() {
        return VRDComponentName.DEACTIVATE_UI_ACTION;
    }

    private static class DeactivateSerialAction extends SerialAction {
                
        private final DeactivateCommandFactory fCmdFactory;
        
        private DeactivateSerialAction(final String title, VRDModel model, LicenseList list, 
                final DeactivateCommandFactory factory,
                final ActionListener doneAction) {
            super(title, model, list, doneAction);
            fCmdFactory = factory;
        }

        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            // Unlike the required variant, eligibility comes from the model rather than from one
            // fixed status, so any license the model accepts enables the button.
            return model.canDeactivate(license);
        }

        void performActionOnLicense(final VRDModel model, final License license,final LicenseList list) {
            // Rechecked for each selected license, because the enabled state only proves that one
            // selected license qualifies.
            if (model.canDeactivate(license)) {
               // Passes true to the command factory, where the required screen passes false; the
               // row is then updated to show the result.
               fCmdFactory.createDeactivateCommand(true).deactivate(license);
               list.updateLicense(license);
            }
        }
    }
}
