/* Stand-in for MathWorks' com.mathworks.instwiz.WIPanel: one page of the wizard, with its button
   bar, default button, title, tab order and console input (see README, stubs/). */
package com.mathworks.instwiz;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class WIPanel extends JPanel {

    private static final int SPACE = 12;

    private final InstWizard fApp;
    JButton fDefaultButton;
    Component fInitialFocus;
    String fTitle;

    /** A page named name (its component name), with its own tab order. */
    protected WIPanel(final InstWizard app, final String name, final LayoutManager layout) {
        super(layout);
        fApp = app;
        setName(name);
        setFocusTraversalPolicyProvider(true);
        setFocusTraversalPolicy(new WIFocusTraversalPolicy());
    }

    public InstWizard getApp() {
        return fApp;
    }

    /** Shows this page in the wizard (previous is the page shown before, null for the first), then postDisplay(). */
    public void flipForwardTo(final WIPanel previous) {
        fApp.showCard(this);
        postDisplay();
    }

    /** Called after the page is shown. */
    public void postDisplay() {
    }

    /** The page's default button, the component that gets the focus, and the wizard title. */
    protected void setDefaults(final JButton defaultButton, final Component initialFocus, final String title) {
        fDefaultButton = defaultButton;
        fInitialFocus = initialFocus;
        fTitle = title;
    }

    /**
     * In console mode, or when the wizard may not show anything, presses the default button if it
     * is enabled; otherwise nothing.
     */
    protected void doSilent() {
        if (fApp.isCommandLine() || !fApp.isInteractive()) {
            InstWizard.onEdt(() -> {
                if (fDefaultButton != null && fDefaultButton.isEnabled()) {
                    fDefaultButton.doClick();
                }
            });
        }
    }

    /** A line from standard input, trimmed; "" at the end of the input. */
    protected String getInput() {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            int c = System.in.read();
            while (c != -1 && c != '\n') {
                line.write(c);
                c = System.in.read();
            }
        } catch (IOException e) {
            fApp.logWarning("Cannot read standard input: " + e.getMessage());
        }
        return line.toString().trim();
    }

    protected Font getBoldFont() {
        return UIManager.getFont("Label.font").deriveFont(Font.BOLD);
    }

    /** The standard gap between components. */
    protected int getSpace() {
        return SPACE;
    }

    /** The left inset of the page's content; the stand-in draws no wizard image, so it is the gap. */
    protected int getMainImageWidth() {
        return SPACE;
    }

    /** Resource keys of texts the bottom buttons may show; all of them get the width of the widest. */
    protected Collection<String> getBottomButtonTextResourceKeys() {
        return new ArrayList<>();
    }

    protected JComponent layoutButtons(final JButton[] buttons) {
        return layoutButtons(new JButton[0], buttons);
    }

    /** The bottom button bar: left buttons at the left, right buttons at the right, all one width. */
    protected JComponent layoutButtons(final JButton[] left, final JButton[] right) {
        int width = 0;
        if (fApp.getResources() != null) {
            for (final String key : getBottomButtonTextResourceKeys()) {
                try {
                    width = Math.max(width, new JButton(fApp.intlString(key)).getPreferredSize().width);
                } catch (MissingResourceException e) {
                    // not a text of this wizard
                }
            }
        }
        for (final JButton b : concat(left, right)) {
            width = Math.max(width, b.getPreferredSize().width);
        }
        for (final JButton b : concat(left, right)) {
            b.setPreferredSize(new Dimension(width, b.getPreferredSize().height));
        }
        final JPanel bar = new JPanel(new BorderLayout());
        bar.setOpaque(false);
        bar.add(new JSeparator(), BorderLayout.NORTH);
        bar.add(row(left, FlowLayout.LEADING), BorderLayout.WEST);
        bar.add(row(right, FlowLayout.TRAILING), BorderLayout.EAST);
        return bar;
    }

    private static JPanel row(final JButton[] buttons, final int align) {
        final JPanel row = new JPanel(new FlowLayout(align, SPACE / 2, 0));
        row.setOpaque(false);
        row.setBorder(BorderFactory.createEmptyBorder(SPACE / 2, SPACE / 2, SPACE / 2, SPACE / 2));
        for (final JButton b : buttons) {
            row.add(b);
        }
        return row;
    }

    private static JButton[] concat(final JButton[] a, final JButton[] b) {
        final JButton[] all = new JButton[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
