/*
 * Supplies the column layout and cell text for a table of License objects: a license string
 * column, a combined option and activation column, and an optional status column rendered as HTML.
 * The column count and names depend on a visibility flag that callers set through
 * setStatusFieldVisible, so a table using this format has to rebuild its structure after the flag
 * changes.
 */
package com.mathworks.vrd.matlab.view;

import ca.odell.glazedlists.gui.TableFormat;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

class DefaultLicenseTableFormat implements TableFormat<License> {
    
    private final VRDView fView;
    private final LicenseUIConfig fConfig;
    /**
     * Starts true, so a newly built format reports three columns until the status column is
     * hidden.
     */
    private boolean fShowStatusField = true;
    
    
    DefaultLicenseTableFormat( VRDView view, LicenseUIConfig config ) {
        fView = view;
        fConfig = config;
    }

    
    // TableFormat methods.
    public int getColumnCount() {
        return fShowStatusField ? 3 : 2;
    }

    
    public String getColumnName( final int column ) {
        if( column == 0 ) {
            return fView.intlString( "table.col.license" );
        } else if( column == 1 ) {
            return fView.intlString( "table.col.option" );
        } else if( column == 2  &&  fShowStatusField ) {
            return fView.intlString( "table.col.status" );
        } else {
            // Reached for any index other than 0 or 1, and for 2 while the status column is
            // hidden.
            throw new IllegalStateException();
        }
    }

    
    public Object getColumnValue( final License license, final int column ) {
        if( column == 0 ) {
            return license.getLicenseString();
        } else if( column == 1 ) {
            final String activationType = license.getActivationType().toString();
            final String licenseOption = license.getLicenseOption().toString();
            // The separator is added only when both parts are non-empty; an option A with an empty
            // activation type falls through to plain concatenation and yields just A.
            if( !"".equals( activationType )  &&  !"".equals( licenseOption ) ) {
                return licenseOption + " - " + activationType;
            }
            return licenseOption + activationType;
        } else if( column == 2  &&  fShowStatusField ) {
            final StringBuffer text = new StringBuffer( fConfig.getDisplayedLicenseStatus( license ));
            // Bold is applied first and italics wrap it, so a status that both needs and has had
            // an action becomes <html><i><b>text</b></i></html>.
            if( license.getLicenseStatus().isActionRequired() ) {
                text.insert( 0, "<b>" ).append( "</b>" );
            }
            if( license.getLicenseStatus().wasActionPerformed() ) {
                text.insert( 0, "<i>" ).append( "</i>" );
            }
            // The outer html tags make the Swing renderer interpret the bold and italic tags
            // instead of showing them as text.
            text.insert( 0, "<html>" ).append( "</html>" );
            return text.toString();
        } else {
            throw new IllegalStateException();
        }
    }


    // Other methods.
    void setStatusFieldVisible( final boolean visible ) {
        // Only the flag changes here; a table already showing this format keeps its old columns
        // until its structure is refreshed.
        fShowStatusField = visible;
    }
}
