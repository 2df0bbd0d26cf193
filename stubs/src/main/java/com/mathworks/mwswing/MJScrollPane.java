/* Stand-in for MathWorks' com.mathworks.mwswing.MJScrollPane: a plain JScrollPane
   (see README, stubs/). */
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class MJScrollPane extends JScrollPane {

    public MJScrollPane(final Component view) {
        super(view);
    }
}
