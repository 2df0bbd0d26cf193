/* Stand-in for MathWorks' com.mathworks.instwiz.WIOptionPane: the wizard's message and question
   boxes; in console mode they print the message and take the default answer (see README, stubs/). */
package com.mathworks.instwiz;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class WIOptionPane extends JOptionPane {

    public WIOptionPane(final Component parent) {
        super();
        if (parent != null) {
            setComponentOrientation(parent.getComponentOrientation());
        }
    }

    /** Shows a message; the answer is OK_OPTION in console mode. */
    public static int show(final Component parent, final String msg, final String title,
                           final int messageType, final int optionType) {
        return show(parent, msg, title, messageType, optionType, OK_OPTION);
    }

    /**
     * Shows a modal box and returns the option chosen (CLOSED_OPTION if closed). When the parent is
     * a wizard in console mode the message goes to standard output and initialValue is the answer;
     * when it is a wizard that must not show anything, the message is logged and the same holds.
     */
    public static int show(final Component parent, final String msg, final String title,
                           final int messageType, final int optionType, final int initialValue) {
        if (parent instanceof InstWizard) {
            final InstWizard app = (InstWizard) parent;
            if (app.isCommandLine()) {
                System.out.println(plainText(msg));
                return initialValue;
            }
            if (!app.isInteractive()) {
                app.logInfo(title + " - " + plainText(msg));
                return initialValue;
            }
        }
        final int[] answer = {CLOSED_OPTION};
        final Runnable dialog = () -> {
            final WIOptionPane pane = new WIOptionPane(parent);
            pane.setMessage("<html><body style='width: 400px'>" + msg.replace("\n", "<br>"));
            pane.setMessageType(messageType);
            pane.setOptionType(optionType);
            final JDialog d = pane.createDialog(parent, title);
            d.setVisible(true);
            d.dispose();
            if (pane.getValue() instanceof Integer) {
                answer[0] = (Integer) pane.getValue();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            dialog.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(dialog);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
        return answer[0];
    }

    /* The message without HTML markup, line breaks kept. */
    static String plainText(final String msg) {
        return msg.replaceAll("(?i)<br[^>]*>|</?p(\\s[^>]*)?>|</?div[^>]*>|<li[^>]*>|</h\\d>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
                .replaceAll("\n{3,}", "\n\n").trim();
    }
}
