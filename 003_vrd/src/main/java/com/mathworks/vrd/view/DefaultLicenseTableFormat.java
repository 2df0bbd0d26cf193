/*
 * Maps a License onto table cells: the license string, a combined option and activation-type
 * label, and, only while the config reports status as visible, a status string wrapped in HTML.
 * The column count and the third column both read the same config flag at call time. Toggling that
 * flag therefore changes the table's shape once the table re-reads its structure, which
 * LicenseTable.formatChanged does. Header names are localized strings fetched from the view.
 */
package com.mathworks.vrd.view;

import ca.odell.glazedlists.gui.TableFormat;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

/**
 * TableFormat implementation that defines the layout for VRD license tables.
 */
public class DefaultLicenseTableFormat implements TableFormat<License> {

    private final VRDView fView;
    private final LicenseUIConfig fConfig;

    public DefaultLicenseTableFormat(final VRDView view, final LicenseUIConfig config) {
        fView = view;
        fConfig = config;
    }


    public int getColumnCount() {
        // Column indices are fixed: 0 and 1 always exist, and index 2 exists only while status is
        // visible.
        return fConfig.isLicenseStatusVisible() ? 3 : 2;
    }

    public String getColumnName(final int column) {
        if (column == 0) {
            return fView.intlString("table.col.license");
        } else if (column == 1) {
            return fView.intlString("table.col.option");
        } else if (column == 2 && fConfig.isLicenseStatusVisible()) {
            return fView.intlString("table.col.status");
        } else {
            // Any index outside the current column count is rejected, including 2 while status is
            // hidden.
            throw new IllegalStateException();
        }
    }

    public Object getColumnValue(final License license, final int column) {
        if (column == 0) {
            return license.getLicenseString();
        } else if (column == 1) {
            final StringBuilder sb = new StringBuilder();
            final String type = license.getActivationType().toString();
            final String option = license.getLicenseOption().toString();
            // Empty parts are dropped. With option "A" and type "B" the cell reads "A - B". With
            // only type "B" set it reads "B". With both parts empty the cell is empty.
            if (!"".equals(type) && !"".equals(option)) {
                sb.append(option).append(" - ").append(type);
            } else if (!"".equals(type)) {
                sb.append(type);
            } else if (!"".equals(option)) {
                sb.append(option);
            }
            return sb.toString();
        } else if (column == 2 && fConfig.isLicenseStatusVisible()) {
            final StringBuilder sb = new StringBuilder(fConfig.getDisplayedLicenseStatus(license));
            if (license.getLicenseStatus().isActionRequired()) {
                // Tags wrap from the inside out. If both flags hold, a status S becomes
                // <html><i><b>S</b></i></html>. The outer html tag makes Swing's label renderer
                // interpret the markup.
                sb.insert(0, "<b>").append("</b>");
            }
            if (license.getLicenseStatus().wasActionPerformed()) {
                sb.insert(0, "<i>").append("</i>");
            }
            sb.insert(0, "<html>").append("</html>");
            return sb.toString();
        }
        else {
            throw new IllegalStateException();
        }
    }


}
