/* Stand-in for MathWorks' com.mathworks.instwiz.WIOptionPaneUI: the wizard's option pane look,
   here the basic one (see README, stubs/). */
package com.mathworks.instwiz;

import javax.swing.plaf.basic.BasicOptionPaneUI;

public class WIOptionPaneUI extends BasicOptionPaneUI {

    public WIOptionPaneUI() {
        super();
    }
}
