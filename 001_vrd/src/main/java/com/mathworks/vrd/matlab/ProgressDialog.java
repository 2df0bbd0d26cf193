/*
 * Shows a modal, fixed-size dialog with a message label above an indeterminate progress bar while
 * work runs. The window's close control does nothing, so the code that shows the dialog must also
 * hide or dispose it.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJProgressBar;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

class ProgressDialog extends MJDialog {

    private JLabel fLabel;

    ProgressDialog(Frame parent) {
        super(parent, "", true);
        initDialog(parent);
    }

    ProgressDialog(Dialog parent) {
        super(parent, "", true); 
        initDialog(parent);
    }

    ProgressDialog() {
        // This constructor has no owner window, so modality is set explicitly instead of through
        // the super call.
        setModal(true);
        initDialog(null);
    }

    private void initDialog(Window parent) {
        setName("com.mathworks.vrd.matlab.ProgressDlg");
        fLabel = new MJLabel();
        JButton invisible = new JButton();
        invisible.setVisible(false);
        add(invisible);

        MJProgressBar progressBar = new MJProgressBar();
        progressBar.setIndeterminate(true);

        setLayout(new GridBagLayout());
        GridBagConstraints labelConstraints = new GridBagConstraints();
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.weightx = 1.0;
        labelConstraints.insets = new Insets(10, 10, 10, 10);
        add(fLabel, labelConstraints);

        // Reuses the label's constraints but moves to row 1, so the bar sits below the label with
        // the same insets and horizontal fill.
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 1;
        add(progressBar, labelConstraints);

        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        pack();
        FontHandler handler = new FontHandlerImpl();
        // Overrides the packed size; 250 by 150 are base values scaled by the font handler.
        setSize(handler.getSize(250), handler.getSize(150));
        
        // With a null parent Swing centers the dialog on the screen.
        setLocationRelativeTo(parent);
    }

    void setMessage(String message) {
        fLabel.setText(message);
        // Keeps the accessible name in step with the visible text for assistive tools.
        fLabel.getAccessibleContext().setAccessibleName(message);
    }
}
