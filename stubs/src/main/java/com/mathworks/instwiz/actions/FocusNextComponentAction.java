/* Stand-in for MathWorks' com.mathworks.instwiz.actions.FocusNextComponentAction: moves the focus
   to the next component (see README, stubs/). */
package com.mathworks.instwiz.actions;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FocusNextComponentAction extends AbstractAction {

    public FocusNextComponentAction() {
        super();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() instanceof Component) {
            ((Component) e.getSource()).transferFocus();
        } else {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
        }
    }
}
