/*
 * Modal, untitled dialog that shows a message label above an indeterminate progress bar. The user
 * cannot close it from the window frame, and setMessage updates the text.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FontHandler;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJProgressBar;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;

class ProgressDialog extends MJDialog {
    private static final int DIALOG_WIDTH = 250;
    private static final int DIALOG_HEIGHT = 150;
    
    private final JLabel fLabel;
    
    ProgressDialog(final Frame parent) {
        super(parent, "", true);
        
        setName("com.mathworks.vrd.matlab.ProgressDlg");
        
        fLabel = new MJLabel();
        
        final JButton dummyButton = new JButton();
        dummyButton.setVisible(false); 
        add(dummyButton);
        
        final MJProgressBar progress = new MJProgressBar();
        progress.setIndeterminate(true);
        
        setLayout(new GridBagLayout());
                
        // One constraints object is reused, so fill, weight and insets apply to both components;
        // only the gridy of 1 moves the bar below the label.
        final GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets = new Insets(10, 10, 10, 10);
        add(fLabel, c);
        
        c.gridx = 0;
        c.gridy = 1;
        add(progress, c);
        
        // Closing from the window frame is ignored, so the dialog goes away only when code hides
        // or disposes it.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        pack();
        
        final FontHandler handler = new FontHandler();
        // A fixed base size of 250 by 150 is passed through FontHandler and replaces the size set
        // by pack.
        setSize(handler.getSize(DIALOG_WIDTH), 
                handler.getSize(DIALOG_HEIGHT));
        setLocationRelativeTo(parent);
    }
    
    void setMessage(final String message) {
        fLabel.setText(message);
        // Keeps the accessible name in step with the visible text.
        fLabel.getAccessibleContext().setAccessibleName(message);
    }
}
