/* Stand-in for MathWorks' com.mathworks.mwswing.MJLabel: a plain JLabel (see README, stubs/). */
package com.mathworks.mwswing;

import javax.swing.JLabel;

public class MJLabel extends JLabel {

    public MJLabel() {
        super();
    }
}
