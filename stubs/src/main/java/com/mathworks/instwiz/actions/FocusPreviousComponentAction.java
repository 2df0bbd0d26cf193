/* Stand-in for MathWorks' com.mathworks.instwiz.actions.FocusPreviousComponentAction: moves the
   focus to the previous component (see README, stubs/). */
package com.mathworks.instwiz.actions;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FocusPreviousComponentAction extends AbstractAction {

    public FocusPreviousComponentAction() {
        super();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        if (e.getSource() instanceof Component) {
            ((Component) e.getSource()).transferFocusBackward();
        } else {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
        }
    }
}
