/* Stand-in for MathWorks' com.mathworks.mwswing.MJAbstractAction: a named Swing action
   (see README, stubs/). */
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {

    public MJAbstractAction(final String name) {
        super(name);
    }
}
