/* Stand-in for MathWorks' com.mathworks.mwswing.MJProgressBar: a plain JProgressBar
   (see README, stubs/). */
package com.mathworks.mwswing;

import javax.swing.JProgressBar;

public class MJProgressBar extends JProgressBar {

    public MJProgressBar() {
        super();
    }
}
