/* Stand-in for MathWorks' com.mathworks.mwswing.MJDialog: a JDialog that can give the focus to a
   chosen component when it opens (see README, stubs/). */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class MJDialog extends JDialog {

    Component fFocusTarget;

    public MJDialog() {
        super();
        listenForOpen();
    }

    public MJDialog(final Frame owner, final String title, final boolean modal) {
        super(owner, title, modal);
        listenForOpen();
    }

    public MJDialog(final Dialog owner, final String title, final boolean modal) {
        super(owner, title, modal);
        listenForOpen();
    }

    /** The component that gets the focus when the dialog opens. */
    public void setFocusTarget(final Component target) {
        fFocusTarget = target;
    }

    private void listenForOpen() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(final WindowEvent e) {
                if (fFocusTarget != null) {
                    fFocusTarget.requestFocusInWindow();
                }
            }
        });
    }
}
