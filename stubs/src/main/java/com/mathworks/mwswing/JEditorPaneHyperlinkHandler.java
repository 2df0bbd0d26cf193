/* Stand-in for MathWorks' com.mathworks.mwswing.JEditorPaneHyperlinkHandler: opens the links
   clicked in an editor pane in the system browser (see README, stubs/). */
package com.mathworks.mwswing;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class JEditorPaneHyperlinkHandler implements HyperlinkListener {

    public JEditorPaneHyperlinkHandler(final JEditorPane pane) {
        pane.addHyperlinkListener(this);
    }

    @Override
    public void hyperlinkUpdate(final HyperlinkEvent e) {
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED || e.getURL() == null
                || !Desktop.isDesktopSupported()
                || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            return;
        }
        try {
            Desktop.getDesktop().browse(e.getURL().toURI());
        } catch (IOException | URISyntaxException ex) {
            System.err.println("Cannot open " + e.getURL() + ": " + ex.getMessage());
        }
    }
}
