/* Stand-in for MathWorks' com.mathworks.mwswing.MJOptionPane: a JOptionPane whose dialogs are
   MJDialogs (see README, stubs/). */
package com.mathworks.mwswing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MJOptionPane extends JOptionPane {

    public MJOptionPane(final Object message, final int messageType, final int optionType) {
        super(message, messageType, optionType);
    }

    /**
     * Like JOptionPane.createDialog, but the dialog is an MJDialog: modal, closed when a value is
     * chosen, the value null when the window is closed.
     */
    @Override
    public MJDialog createDialog(final Component parent, final String title) {
        final Window owner = parent == null || parent instanceof Window
                ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        final MJDialog dialog;
        if (owner instanceof Frame) {
            dialog = new MJDialog((Frame) owner, title, true);
        } else if (owner instanceof Dialog) {
            dialog = new MJDialog((Dialog) owner, title, true);
        } else {
            dialog = new MJDialog();
            dialog.setTitle(title);
            dialog.setModal(true);
        }
        dialog.setComponentOrientation(getComponentOrientation());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(this, BorderLayout.CENTER);
        dialog.setResizable(false);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(final WindowEvent e) {
                if (dialog.fFocusTarget == null) {
                    selectInitialValue();
                }
            }

            @Override
            public void windowClosing(final WindowEvent e) {
                setValue(null);
            }
        });
        dialog.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                setValue(UNINITIALIZED_VALUE);
            }
        });
        addPropertyChangeListener(VALUE_PROPERTY, e -> {
            if (dialog.isVisible() && e.getNewValue() != UNINITIALIZED_VALUE) {
                dialog.setVisible(false);
            }
        });
        return dialog;
    }
}
