/* Stand-in for MathWorks' com.mathworks.instwiz.actions.DoNothingAction: an action that does
   nothing, bound to keys that should be swallowed (see README, stubs/). */
package com.mathworks.instwiz.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class DoNothingAction extends AbstractAction {

    public DoNothingAction() {
        super();
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // swallow the key
    }
}
