/*
 * Deactivates each selected license whose status is DEACTIVATE_REQUIRED and skips every other
 * license. After each deactivation it refreshes that license's row in the list. If the license
 * ended up DEACTIVATED, it deletes the license's next validation time from the model.
 */
package com.mathworks.vrd.matlab.action;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;

import javax.swing.Action;

class DeactivateRequiredSerialAction extends SerialAction {
    private final DeactivateCommandFactory fCmdFactory;

    DeactivateRequiredSerialAction(String name,
                                   VRDModel model,
                                   LicenseList list,
                                   DeactivateCommandFactory commandFactory,
                                   Action updateActionAggregator)
    {
        super(name, model, list, updateActionAggregator);
        fCmdFactory = commandFactory;
    }

    @Override
    boolean isActionEnabledOnLicense(VRDModel model, License license) {
        return license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED);
    }

    @Override
    void performActionOnLicense(VRDModel model, License license, LicenseList list){
        // Rechecked for each license, because the selection may mix licenses with different
        // statuses.
        if (license.getLicenseStatus().equals(LicenseStatus.DEACTIVATE_REQUIRED))
        {
            // Passes false to the factory, where the plain deactivate action passes true.
            fCmdFactory.createDeactivateCommand(false).deactivate(license);
            list.updateLicense(license);

            // The status is read again after the command, so a failed deactivation keeps its
            // validation time.
            if (license.getLicenseStatus().equals(LicenseStatus.DEACTIVATED)) {
                model.deleteNextValidationTime(license);
            }
        }
    }
}
