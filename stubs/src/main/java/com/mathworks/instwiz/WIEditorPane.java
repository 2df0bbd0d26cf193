/* Stand-in for MathWorks' com.mathworks.instwiz.WIEditorPane: a read-only HTML text pane that
   looks like a label (see README, stubs/). */
package com.mathworks.instwiz;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.UIManager;

public class WIEditorPane extends JEditorPane {

    public WIEditorPane(final Component parent, final String text) {
        super("text/html", text);
        final Font font = parent != null && parent.getFont() != null
                ? parent.getFont() : UIManager.getFont("Label.font");
        putClientProperty(HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        setFont(font);
        setEditable(false);
        setOpaque(false);
        setCaretPosition(0);
    }
}
