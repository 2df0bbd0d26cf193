/*
 * Supplies a Glazed Lists table format that turns each License into a row of two or three text
 * columns: the license string, a combined option and activation-type label, and an HTML-styled
 * status column that appears only when the config says status is visible. Headers come from the
 * view's localized strings. The config is read on every call, so toggling status visibility takes
 * effect once the table re-queries its structure.
 */
package com.mathworks.vrd.view;

import ca.odell.glazedlists.gui.TableFormat;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

public class DefaultLicenseTableFormat implements TableFormat<License> {
    private final VRDView fView;
    private final LicenseUIConfig fConfig;

    public DefaultLicenseTableFormat(final VRDView view, final LicenseUIConfig config) {
        fView = view;
        fConfig = config;
    }

    public int getColumnCount() {
        return fConfig.isLicenseStatusVisible() ? 3 : 2;
    }

    public String getColumnName(int column) {
        if (column == 0) {
            return fView.intlString("table.col.license");
        } else if (column == 1) {
            return fView.intlString("table.col.option");
        } else if (column == 2 && fConfig.isLicenseStatusVisible()) {
            return fView.intlString("table.col.status");
        } else {
            // Also reached for column 2 when status is hidden, since the column count is then 2.
            throw new IllegalStateException();
        }
    }

    public Object getColumnValue(License value, int column) {
        if (column == 0) {
            return value.getLicenseString();
        } else if (column == 1) {
            final StringBuilder display = new StringBuilder();
            final String type   = value.getActivationType().toString();
            final String option = value.getLicenseOption().toString();

            // Example: option "X" and type "Y" give "X - Y"; if one is empty only the other shows;
            // both empty yield an empty cell.
            if (!"".equals(type) && !"".equals(option)) {
                display.append(option).append(" - ").append(type);
            } else if (!"".equals(type)) {
                display.append(type);
            } else if (!"".equals(option)) {
                display.append(option);
            }

            return display.toString();
        } else if (column == 2 && fConfig.isLicenseStatusVisible()) {
            final StringBuilder status = new StringBuilder(fConfig.getDisplayedLicenseStatus(value));
            if (value.getLicenseStatus().isActionRequired()) {
                status.insert(0, "<b>").append("</b>");
            }
            // Italic is wrapped outside bold, so a status that needs action and also had one
            // performed renders as <html><i><b>text</b></i></html>.
            if (value.getLicenseStatus().wasActionPerformed()) {
                status.insert(0, "<i>").append("</i>");
            }
            status.insert(0, "<html>").append("</html>");
            return status.toString();
        } else {
            throw new IllegalStateException();
        }
    }
}
