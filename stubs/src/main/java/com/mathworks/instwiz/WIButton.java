/* Stand-in for MathWorks' com.mathworks.instwiz.WIButton: a wizard button running an action
   (see README, stubs/). */
package com.mathworks.instwiz;

import javax.swing.Action;
import javax.swing.JButton;

public class WIButton extends JButton {

    /* The text given here wins over the action's name; the mnemonic is a character code. */
    WIButton(final String text, final int mnemonic, final Action action) {
        super(action);
        setText(text);
        if (mnemonic > 0 && mnemonic <= Character.MAX_VALUE) {
            setMnemonic(Character.toUpperCase((char) mnemonic));
        }
    }
}
