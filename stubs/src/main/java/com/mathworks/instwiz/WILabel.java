/* Stand-in for MathWorks' com.mathworks.instwiz.WILabel: a plain JLabel (see README, stubs/). */
package com.mathworks.instwiz;

import javax.swing.JLabel;

public class WILabel extends JLabel {

    public WILabel(final String text) {
        super(text);
    }
}
