/*
 * Modal dialog that hosts a license panel and supplies the action that hides and disposes it.
 * setLicensePanel has to be called before the dialog is shown, because it installs the content,
 * the default button, the size and the position.
 */
package com.mathworks.vrd.matlab.view;

import com.mathworks.instutil.FontHandler;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.vrd.view.VRDView;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.WindowConstants;

class LicenseDialog extends MJDialog {

    /**
     * Base sizes that are passed through FontHandler.getSize to get the final dialog dimensions.
     */
    private static final int DLG_WIDTH = 550;
    private static final int DLG_HEIGHT = 350;
    
    
    private final Action fCloseAction;
    private final VRDView fView;
    
    
    LicenseDialog( final Frame parent, final String title, final VRDView view ) {
        // The true argument makes the dialog modal.
        super( parent, title, true );
        fView = view;
        // Hides and then disposes the dialog, which releases its window resources; the panel binds
        // this same action to its Close button and to Escape.
        fCloseAction = new MJAbstractAction( fView.intlString( "dialog.close" )) {
            public void actionPerformed( final ActionEvent event ) {
                setVisible( false );
                dispose();
            }
        };
        // The title-bar close button does nothing, so the dialog is dismissed only through
        // fCloseAction.
        this.setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
    }

    
    Action getCloseAction() {
        return fCloseAction;
    }

    
    void setLicensePanel( final LicensePanel licensePanel ) {
        this.setContentPane( licensePanel );
        
        final JButton actionButton = licensePanel.getActionButton();
        this.getRootPane().setDefaultButton( actionButton );

        // pack lays out the content first, and the fixed size set next then replaces the packed
        // size.
        this.pack();

        final FontHandler fh = new FontHandler();
        this.setSize( new Dimension( fh.getSize( DLG_WIDTH ), fh.getSize( DLG_HEIGHT )));
        this.setLocationRelativeTo( getOwner() );
    }
    
}
