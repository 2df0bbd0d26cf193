/*
 * Lays out the dialog content with a description at the top, the license table in a titled scroll
 * pane in the middle, and a right-aligned row holding the main action button and the close button
 * at the bottom. It also binds Enter and Escape on the table to the same two actions, so keyboard
 * use matches the buttons.
 */
package com.mathworks.vrd.matlab.view;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.vrd.matlab.VRDEditorPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

class LicensePanel extends MJPanel {

    /**
     * Kept so the dialog can make it the root pane's default button.
     */
    private final JButton fActionButton;
    
    
    LicensePanel( 
            final String description, final String listTitle, 
            final JTable licenseTable,
            final Action action, final Action closeAction ) {

        this.setBorder( new EmptyBorder( 5, 5, 5, 5 ));
        this.setLayout( new BorderLayout( 5, 5 ));

        final VRDEditorPane desc = new VRDEditorPane( description );
        this.add( desc, BorderLayout.NORTH );

        final JScrollPane sp = new MJScrollPane( licenseTable );
        sp.setBorder( BorderFactory.createTitledBorder( listTitle ));
        this.add( sp, BorderLayout.CENTER );

        final JPanel bp = new MJPanel( new FlowLayout( FlowLayout.RIGHT ));
        fActionButton = new MJButton( action );
        bp.add( fActionButton );
        bp.add( new MJButton( closeAction ));
        this.add( bp, BorderLayout.SOUTH );
        
        // Add additional key bindings to the list.
        final InputMap inputMap = licenseTable.getInputMap();
        final ActionMap actionMap = licenseTable.getActionMap();
        
        // These bindings go in the table's focused input map, so they act while the table has
        // focus and take precedence over the table's own handling of Enter.
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), "licenseAction" );
        actionMap.put( "licenseAction", action );
        
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "cancelAction" );
        // Escape closes the dialog through the same action as the Close button.
        actionMap.put( "cancelAction", closeAction );
    }
    
    
    JButton getActionButton() {
        return fActionButton;
    }
}
