package com.mathworks.vrd.view;

import ca.odell.glazedlists.gui.TableFormat;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

/**
 * Default VRD license table column format. Table will contain one or perhaps two columns.
 * The license string is always primary and will always be displayed. The license status column will be displayed
 * or hidden based on the configuration specified.
 */
public
class DefaultLicenseTableFormat implements TableFormat<License>
{
    public
    DefaultLicenseTableFormat(VRDView view, LicenseUIConfig config)
    {
        _view = view;
        _config = config;
    }

    public int getColumnCount()
    {
        // The count follows the config at call time. After status visibility is toggled, the table
        // must rebuild its structure, as LicenseTable.formatChanged does.
        return _config.isLicenseStatusVisible() ? 2 : 1;
    }

    public String getColumnName(int column) {
        // Column 1 is valid only while the status column is visible, and any other index throws,
        // so callers must stay below getColumnCount().
        if (column == 0) {
            // The first column contains the displayed license string 
            return _view.intlString("table.col.license");
            
        } else if (column == 1 && _config.isLicenseStatusVisible()) {
            // The second column, if present, contains the status of each license 
            return _view.intlString("table.col.status");
            
        } else {
            // Unrecognized column number is a programming error
            throw new IllegalStateException();
        }
    }
    
    public Object getColumnValue(License license, int column)
    {
        if (column == 0) {
            // The first column contains the displayed license string 
            return license.getLicenseString();
            
        } else if (column == 1 && _config.isLicenseStatusVisible()) {
            // The second column, if present, contains the status of each license
            
            // The actual status display value is up to the configuration
            final StringBuilder statusBuilder = new StringBuilder(_config.getDisplayedLicenseStatus(license));
            
            // Bold goes innermost, then italic. For example, status "X" that both needs action and
            // had action performed becomes <html><i><b>X</b></i></html>.
            if (license.getLicenseStatus().isActionRequired()) {
                statusBuilder.insert(0, "<b>").append("</b>");
                
            }
            
            if (license.getLicenseStatus().wasActionPerformed()) {
                statusBuilder.insert(0, "<i>").append("</i>");
                
            }
            
            // Added last so it ends up outermost; Swing renders the tags only when the text starts
            // with <html>.
            statusBuilder.insert(0, "<html>").append("</html>");
            
            return statusBuilder.toString();
            
        } else {
            // Unrecognized column number is a programming error
            throw new IllegalStateException();
        }
    }

    // Description of the current display
    private final VRDView _view;
    // Configuration
    private final LicenseUIConfig _config;
}
