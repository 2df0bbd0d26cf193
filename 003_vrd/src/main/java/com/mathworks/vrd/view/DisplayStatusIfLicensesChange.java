package com.mathworks.vrd.view;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Helper class which controls whether the License status column becomes visible when licenses
 * currently in the table have their status change.
 */
public class DisplayStatusIfLicensesChange implements ActionListener, Observer {

    private final LicenseList fList;
    private final LicenseUIConfig fConfig;
    // This tracks whether an "event" of interest has occurred.
    private boolean fEventObserved = false;

    public DisplayStatusIfLicensesChange(final LicenseList licenseList,
                                         final LicenseUIConfig licenseUIConfig) {
        fList = licenseList;
        fConfig = licenseUIConfig;
    }

    /**
     * Check whether the given Observable is a License and, if so, track that
     * an "event of interest" has occurred.
     */
    public void update(final Observable o, final Object arg) {
        if (o instanceof License) {
            // The flag is never reset, so every later action also auto-sizes the list.
            fEventObserved = true;
        }
    }

    /**
     * If a license-changing "event of interest" has occurred, auto-size the given
     * LicenseList and ensure the License Status column is visible. Always gives the
     * LicenseList the focus.
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        if (fEventObserved) {
            // A structure change is needed only when the column count changes. The flag must be
            // set first, because the table format reads it to build the columns.
            if (!fConfig.isLicenseStatusVisible()) {
                fConfig.setLicenseStatusVisible(true);
                fList.formatChanged();
            }
            fList.autoSize();

        }

        // Focus is requested whether or not a license changed.
        fList.setFocus();
    }

}
