/* Stand-in for MathWorks' com.mathworks.mwswing.MJPanel: a plain JPanel (see README, stubs/). */
package com.mathworks.mwswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class MJPanel extends JPanel {

    public MJPanel() {
        super();
    }

    public MJPanel(final LayoutManager layout) {
        super(layout);
    }
}
