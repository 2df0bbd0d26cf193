/*
 * Builds and shows the license dialog in one static call. It creates the table format and the
 * table from the UI config, wraps the licenses as observable licenses that share one observer, and
 * fills the table. It then asks the config for the main action and assembles the panel and the
 * dialog. The observer action handed to the config reveals a hidden status column and resizes the
 * columns only after an observed license event, and it returns focus to the table in every case.
 */
package com.mathworks.vrd.matlab.view;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseObserver;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class LicenseDialogFactory {
    
    /**
     * There are no instances; the class is used only through its static method.
     */
    private LicenseDialogFactory() {
    }


    // Static methods.
    public static void showLicenseDialog(
            final VRDView view,
            final Collection< ? extends License > licenses,
            final LicenseUIConfig config ) {

        final LicenseDialog dialog = new LicenseDialog( view.getFrame(), config.getTitle(), view );
        
        final DefaultLicenseTableFormat format = new DefaultLicenseTableFormat( view, config );
        format.setStatusFieldVisible( config.isLicenseStatusVisible() );

        final LicenseTable licenseTable = new LicenseTable( format );
        licenseTable.setMultiSelectEnabled( config.isMultiSelectSupported() );
        
        final Collection< ObservableLicense > observableLicenses = LicenseUtil.createObservableLicenses( licenses );
        final LicenseObserver licenseObserver = new LicenseObserver();
        for( final ObservableLicense license : observableLicenses ) {
            license.addObserver( licenseObserver );
        }
        
        final AbstractAction observerAction = new AbstractAction() {
            public void actionPerformed( final ActionEvent event ) {
                if( licenseObserver.wasEventObserved() ) {
                    // The status column is switched on only if it started hidden; formatChanged is
                    // needed because the column count goes from 2 to 3.
                    if( !config.isLicenseStatusVisible() ) {
                        format.setStatusFieldVisible( true );
                        licenseTable.formatChanged();
                    }
                    licenseTable.autoSize();
                }
                licenseTable.setFocus();
            }
        };

        for( final ObservableLicense license : observableLicenses ) {
            // With multi-select, every license is preselected; with single select, only the first
            // one is, since the table is empty only at that point. For example, three licenses
            // with single select leave just the first row selected.
            final boolean autoSelect = config.isSelectByDefaultEnabled()  &&  
                ( licenseTable.isEmpty()  ||  licenseTable.isMultiSelectEnabled() );
            licenseTable.addLicense( license, autoSelect );
        }

        // The action is created after the table is populated, and is
        // given an action for the observers to trigger.
        final Action action = config.createUIAction( licenseTable, observerAction );
                
        final LicensePanel licensePanel = new LicensePanel( 
                config.getDescription(), config.getListTitle(), 
                licenseTable, action, dialog.getCloseAction() );
        
        // Columns are sized only after every row has been added, so the widths fit all the
        // contents.
        licenseTable.autoSize();
        
        dialog.setLicensePanel( licensePanel );
        dialog.setFocusTarget( licenseTable );

        // Because the dialog is modal, this call blocks until the dialog is closed.
        dialog.setVisible( true );
    }

}
