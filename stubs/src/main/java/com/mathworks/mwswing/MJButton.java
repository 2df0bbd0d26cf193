/* Stand-in for MathWorks' com.mathworks.mwswing.MJButton: a plain JButton (see README, stubs/). */
package com.mathworks.mwswing;

import javax.swing.Action;
import javax.swing.JButton;

public class MJButton extends JButton {

    public MJButton(final String text) {
        super(text);
    }

    public MJButton(final Action action) {
        super(action);
    }
}
