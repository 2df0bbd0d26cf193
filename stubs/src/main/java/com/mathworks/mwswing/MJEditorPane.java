/* Stand-in for MathWorks' com.mathworks.mwswing.MJEditorPane: a plain JEditorPane
   (see README, stubs/). */
package com.mathworks.mwswing;

import javax.swing.JEditorPane;

public class MJEditorPane extends JEditorPane {

    public MJEditorPane(final String contentType, final String text) {
        super(contentType, text);
    }
}
