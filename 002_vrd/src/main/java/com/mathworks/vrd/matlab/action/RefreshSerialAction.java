/*
 * Refreshes every selected license the model allows refreshing and skips the rest. The list row is
 * updated after each refresh. A license whose refresh left it DEACTIVATED also has its next
 * validation time removed from the model.
 */
package com.mathworks.vrd.matlab.action;

import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.LicenseList;

import javax.swing.Action;

class RefreshSerialAction extends SerialAction {
    private final RefreshCommandFactory fCmdFactory;

    RefreshSerialAction(String name,
                        VRDModel model,
                        LicenseList list,
                        RefreshCommandFactory commandFactory,
                        Action updateActionAggregator)
    {
        super(name, model, list, updateActionAggregator);
        fCmdFactory = commandFactory;
    }

    @Override
    boolean isActionEnabledOnLicense(VRDModel model, License license) {
        return model.canRefresh(license);
    }

    @Override
    void performActionOnLicense(VRDModel model, License license, LicenseList list) {
        // Checked for each license, since the selection may include licenses that cannot be
        // refreshed.
        if (model.canRefresh(license))
        {
            // Uses the same false argument as the required variant; only the eligibility test
            // differs.
            fCmdFactory.createRefreshCommand(false).refresh(license);
            list.updateLicense(license);

            if (license.getLicenseStatus().equals(LicenseStatus.DEACTIVATED)) {
                model.deleteNextValidationTime(license);
            }
        }
    }
}
