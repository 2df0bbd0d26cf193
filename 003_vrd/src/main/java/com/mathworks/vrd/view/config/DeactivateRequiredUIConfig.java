/*
 * Configures the license dialog for licenses that must be deactivated. The title, description,
 * list heading and button label come from localized strings under the required.deactivate keys.
 * The status column starts hidden, one row is selectable at a time, licenses are selected by
 * default, and the default close operation is off. The button is enabled only while a selected
 * license has status DEACTIVATE_REQUIRED. Each run calls the deactivate command with false and
 * then updates that license's row.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.VRDView;

import java.awt.event.ActionListener;

import javax.swing.Action;

class DeactivateRequiredUIConfig implements LicenseUIConfig {

    private final VRDModel fModel;
    private final VRDView fView;
    private final DeactivateCommandFactory fFactory;

    /**
     * Starts false, so the table opens with two columns. DisplayStatusIfLicensesChange sets it to
     * true once a license changes and then calls formatChanged so the third column appears.
     */
    private boolean fShowStatus = false;


    DeactivateRequiredUIConfig(final VRDModel model,
                               final VRDView view,
                               final DeactivateCommandFactory factory) {
        fModel = model;
        fView = view;
        fFactory = factory;
    }

    public String getTitle() {
        return fView.intlString("required.deactivate.title");
    }

    public String getDescription() {
        return fView.intlString("required.deactivate.text");
    }

    public String getListTitle() {
        return fView.intlString("required.deactivate.list");
    }

    public String getDisplayedLicenseStatus(final License license) {
        // Always shows the status's own localized text; unlike the welcome config, it makes no
        // substitution for licenses that cannot be acted on.
        return license.getLicenseStatus().getDisplayedValue(fView);
    }

    public boolean isLicenseStatusVisible() {
        return fShowStatus;
    }

    public void setLicenseStatusVisible(final boolean status) {
         fShowStatus = status;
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

    public Action createUIAction(final LicenseList licenseList,
                                 final ActionListener doneAction) {
        final String secondaryActionLabel = fView.intlString("required.deactivate.confirm");
        return new DeactivateRequiredSerialAction(secondaryActionLabel,
                                                  fModel,
                                                  licenseList,
                                                  fFactory,
                                                  doneAction);
    }


    /**
     * Eligibility here depends only on the license's status; the model is not consulted.
     */
    private static class DeactivateRequiredSerialAction extends SerialAction {

        private final DeactivateCommandFactory fCmdFactory;

        private DeactivateRequiredSerialAction(final String label,
                                        final VRDModel model,
                                        final LicenseList licenseList,
                                        final DeactivateCommandFactory factory,
                                        final ActionListener doneAction) {
            super(label, model, licenseList, doneAction);
            fCmdFactory = factory;
        }

        boolean isActionEnabledOnLicense(final VRDModel model, final License license) {
            return license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED);
        }

        void performActionOnLicense(final VRDModel model,
                                    final License license,
                                    final LicenseList licenseList) {
            // The status is checked again because actionPerformed passes every selected license,
            // eligible or not. updateLicense then redraws the row with whatever status the command
            // left.
            if (license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED)) {
                fCmdFactory.createDeactivateCommand(false).deactivate(license);
                licenseList.updateLicense(license);
            }
        }

    }

}
