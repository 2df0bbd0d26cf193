package com.mathworks.vrd.matlab.view;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.view.DefaultLicenseTableFormat;
import com.mathworks.vrd.view.DisplayStatusIfLicensesChange;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Static-only factory for the modal license dialog. The private constructor keeps it from being
 * instantiated.
 */
public class LicenseDialogFactory
{

    private static final int DLG_WIDTH  = 550;
    private static final int DLG_HEIGHT = 350;

    private LicenseDialogFactory() {}

    /**
     * Builds the dialog fully but does not show it, so the caller must make it visible. The view's
     * parent stays set to this dialog until the close action runs.
     */
    public static JDialog createLicenseDialog(Frame owner, final VRDView view,
        Collection<? extends License> licenses, LicenseUIConfig config)
    {
        final MJDialog dialog = new MJDialog(owner, config.getTitle(), true);

        // The format represents the data in a license for the license table,
        // using the client configuration.
        final DefaultLicenseTableFormat format = new DefaultLicenseTableFormat(view, config);

        // the LicenseTable shows the licenses
        final LicenseTable licenseTable = new LicenseTable(format, config);

        // Wrap the licenses to add observable behavior
        Collection<ObservableLicense> observableLicenses = LicenseUtil.createObservableLicenses(licenses);

        // The observer updates the displayed status when the licenses change
        DisplayStatusIfLicensesChange statusInfo = new DisplayStatusIfLicensesChange(licenseTable, config);
        // Every wrapped license shares one status observer, so a change to any license updates the
        // same status display.
        for(ObservableLicense license : observableLicenses)
        {
            license.addObserver(statusInfo);
        }
        
        // populate the initial data;
        for(ObservableLicense license : observableLicenses)
        {
            // With select-by-default on, every license starts selected when multi-select is
            // supported. Otherwise only the first one added is selected, because the table is
            // empty only at that point.
            licenseTable.addLicense( license,
                config.isSelectByDefaultEnabled() && (licenseTable.isEmpty() || config.isMultiSelectSupported()) );
        }

        /*
         * Configurable behaviour, such as whether multi-select is supported, comes from the
         * LicenseUIConfig, which also creates the action that performs the licensing operation.
         */

        // Supply actions for the buttons
        // This action implements the behaviour required for the action button
        Action dialogAction = config.createUIAction(licenseTable, statusInfo);
        
        // This action is the bit that knows how to dismiss the dialog
        MJAbstractAction closeAction = new MJAbstractAction(view.intlString("dialog.close"))
        {
            public void actionPerformed(ActionEvent a)
            {
                dialog.setVisible(false);
                dialog.dispose();
                // Undoes the view.setParent(dialog) made below, so the view no longer refers to a
                // disposed dialog.
                view.setParent(null);
            }
        };

        // Choose what closing the window does
        dialog.setDefaultCloseOperation((config.isDefaultCloseOperationEnabled()) ?
            JDialog.DISPOSE_ON_CLOSE :
            JDialog.DO_NOTHING_ON_CLOSE);

        // Put buttons etc into the dialog too
        final LicensePanel licensePanel = new LicensePanel(
            config.getDescription(),
            config.getListTitle(), 
            licenseTable, dialogAction, closeAction);

        // size the table
        licenseTable.autoSize();

        dialog.setContentPane(licensePanel);
        JButton defaultButton = licensePanel.getActionButton();
        // Pressing Enter in the dialog triggers the configured licensing action, not the close
        // action.
        dialog.getRootPane().setDefaultButton(defaultButton);
        dialog.pack();

        // Scale the dialog size for the current font
        FontHandler fontHandler = new FontHandlerImpl();
        // This overrides the size chosen by pack(). The 550 x 350 base size is scaled by the
        // current font, so the dialog grows with larger fonts.
        dialog.setSize(new Dimension(fontHandler.getSize(DLG_WIDTH), fontHandler.getSize(DLG_HEIGHT)));

        // Place it appropriately relative to the owner, which is a Frame
        dialog.setLocationRelativeTo(owner);
        
        // The license table receives the initial focus rather than a button.
        dialog.setFocusTarget(licenseTable);

        // Tell the view which dialog is its parent
        view.setParent(dialog);

        return dialog;
    }
}
