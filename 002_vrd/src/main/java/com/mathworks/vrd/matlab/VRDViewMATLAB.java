/*
 * Implements the VRD view with Swing dialogs and a file logger, keeping the rest of the program
 * off the UI. Each dialog and progress method first checks whether it runs on the Swing event
 * thread. If not, it re-posts itself there with invokeLater and returns at once. Localized text
 * comes from one resource bundle, and the client string and release are built from it. The
 * fVisible flag decides whether messages are also shown in dialogs or only logged. The frame
 * passed to setFrame becomes the owner of every dialog made afterwards.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.WILogger;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.VRDView;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Keeps mutable view state (frame, client key, visibility, progress dialog) in plain fields with
 * no locking; the dialog paths only touch it on the event thread.
 */
class VRDViewMATLAB implements VRDView {
// MATLAB-specific implementation of VRDView interface

private static final String LOG_LEVEL_PROPERTY = "com.mathworks.vrd.logLevel";

/**
 * Base sizes before font scaling; the scaled results are stored in fWidth and fHeight by the
 * constructor.
 */
private static final int PANE_MAX_DLG_WIDTH = 400;
private static final int PANE_MAX_DLG_HEIGHT = 250;
/**
 * Preferred height for message text panes, taller than the dialog so long text scrolls inside the
 * scroll pane.
 */
private static final int SCROLLPANE_MAX_DLG_HEIGHT = 750;

private Frame fFrame;
private final WIResourceBundle fResBundle;
private final WILogger fLog;
/**
 * Replaced by setFrame, so it always belongs to the most recent frame.
 */
private ProgressDialog fProgressDlg;
/**
 * Starts false, so until setViewVisible(true) is called every message is only logged and no dialog
 * appears.
 */
private boolean fVisible;
private String fClientKey;

private FontHandler fFontHandler;
private int fWidth;
private int fHeight;

/**
 * The resource bundle and logger are built before the progress dialog and font sizes, because
 * later calls rely on both being ready.
 */
VRDViewMATLAB(Frame frame, String logLevel, String clientKey, String logName) {
        fFrame = frame;

        fClientKey = clientKey;

        fResBundle = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", null);
        fResBundle.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");

        String logFileName = "vrd." + logName + ".log";
        fLog = new WILogger(VRDViewMATLAB.class.getName(), logFileName);
        fProgressDlg = new ProgressDialog(fFrame);

        // An explicit logLevel wins; only a null argument falls back to the
        // com.mathworks.vrd.logLevel system property.
        String log = logLevel;
        if(log == null) {
            log = System.getProperty(LOG_LEVEL_PROPERTY);
        }
        fLog.setLevel(log);

        fFontHandler = new FontHandler();
        // Dialog width and height are passed through the font handler once here, and every dialog
        // reuses the results.
        fWidth = fFontHandler.getSize(PANE_MAX_DLG_WIDTH);
        fHeight = fFontHandler.getSize(PANE_MAX_DLG_HEIGHT);
    }


    /**
     * Get the MATLAB release
     */
    public String getRelease() {
        return intlString("releasenum.text");
    }

    /**
     * Reads the version from the bundle; text such as "3" gives 3, while non-numeric text or null
     * makes parseInt throw NumberFormatException, which yields 0.
     */
    public int getPasscodeVersion() {
        final int PASSCODE_VERSION_DEFAULT = 0;
        String val = intlString("passcodeversion.text");
        try {
            return Integer.parseInt(val);
        } catch (NumberFormatException e) {
            return PASSCODE_VERSION_DEFAULT;
        }
    }

@Override
public String intlString(String code) {
        return fResBundle.getString(code);
    }

@Override
public void logStart(String name) {
    fLog.start(name);
}

@Override
public void logExit() {
    fLog.exit();
}

@Override
public void logInfo(String logMsg) {
        fLog.info(logMsg);
}

@Override
public void logWarning(String logMsg) {
        fLog.warning(logMsg);
    }

@Override
public void logFine(String logMsg) {
        fLog.fine(logMsg);
    }

@Override
public void logSevere(String logMsg) {
        fLog.severe(logMsg);
    }

@Override
public void serviceCallStarted(final ServiceThread serviceThread, final String title, final String msg) {
    // Always logs the message on the event thread, but shows the progress dialog only while the
    // view is visible.
    if (SwingUtilities.isEventDispatchThread()) {

        fLog.info(msg);
        if (isViewVisible()) {
            fProgressDlg.setTitle(title);
            fProgressDlg.setMessage(msg);
            fProgressDlg.setVisible(true);
        }
    }
    else
    {
        // force this access onto event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                serviceCallStarted(serviceThread, title, msg);
            }
        });
    }
}

/**
 * Re-shows the progress dialog without changing its title or message, so those stay as
 * serviceCallStarted left them.
 */
@Override
public void serviceCallRunning() {
    if (SwingUtilities.isEventDispatchThread()) {
        fLog.info("service call running");
        if (isViewVisible()) {
            fProgressDlg.setVisible(true);
        }
    }
    else
    {
        // force this access onto event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                serviceCallRunning();
            }
        });
    }
}

@Override
public void serviceCallDone() {
    if (SwingUtilities.isEventDispatchThread()) {
        fLog.info("service call done");
        // Hides the dialog even when the view is not visible, so a dialog shown before visibility
        // was switched off still closes.
        fProgressDlg.setVisible(false);
    }
    else {
        // force this access onto event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                serviceCallDone();
            }
        });
    }
}

/**
 * When called off the event thread this returns before the user sees the dialog; on the event
 * thread it blocks until the modal dialog closes.
 */
@Override
public void error(final String title, final String msg) {
    if (SwingUtilities.isEventDispatchThread()) {
            fLog.info(title + " - " + msg);
            if (isViewVisible())
            {
                VRDEditorPane textArea = new VRDEditorPane(msg);
                // The text pane's preferred height is taller than the dialog, so long messages
                // scroll.
                textArea.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);

                VRDScrollPane scrollPane = new VRDScrollPane(textArea);

                final JOptionPane optionPane = new VRDOptionPane(scrollPane, JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);
                optionPane.setPreferredSize(new Dimension(fWidth, fHeight));

                // createDialog wires the option pane so that setting its value hides the dialog;
                // setVisible(true) on the modal dialog blocks until then, and dispose frees it
                // afterwards.
                final JDialog dlg = optionPane.createDialog(fFrame, title);
                dlg.setSize(fWidth, fHeight);
                dlg.pack();
                dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dlg.setModal(true);
                dlg.setVisible(true);
                dlg.dispose();
            }
        }
        else
        {
            // force this access onto event thread
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    error(title, msg);
                }
            });
        }
    }

/**
 * Routes uncaught exceptions into exception with logOnly false, so a dialog appears if the view is
 * visible.
 */
@Override
    public void uncaughtException(Thread t, Throwable e) {
        exception(e, false);
    }

@Override
public void exception(final Throwable exc, final boolean logOnly) {
    if (SwingUtilities.isEventDispatchThread()) {
        // A null message falls back to toString, e.g. a bare NullPointerException is logged as
        // "java.lang.NullPointerException".
        String errMsg = exc.getMessage();
        if(errMsg == null) {
            errMsg = exc.toString();
        }

        fLog.severe(errMsg);

        // The error is always logged as severe; logOnly or a hidden view suppresses only the
        // dialog.
        if (!logOnly && isViewVisible()) {
            final JOptionPane optionPane = new VRDOptionPane(errMsg,
                JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
            String title = intlString("exception.unknown");
            final JDialog dlg = optionPane.createDialog(fFrame, title);
            dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dlg.setSize(fWidth, fHeight);
            dlg.pack();
            dlg.setModal(true);
            dlg.setVisible(true);
            dlg.dispose();
        }
    }
    else
    {
        // force this access onto event thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                exception(exc, logOnly);
            }
        });
    }

}

@Override
public void setViewVisible(boolean isVisible) {
        fVisible = isVisible;
    }

public boolean isViewVisible() {
        return fVisible;
}

/**
 * Unlike the other dialog methods this has no event-thread check, so callers must already be on
 * the event thread; it blocks until a button is pressed.
 */
@Override
public VRDOption confirm(final License license, final String title, final String msg,
                             final String okStr, final String noStr, final boolean scroll)
{
    fLog.info(title + " - " + msg);

    VRDEditorPane textArea = new VRDEditorPane(msg);
    // Only the scroll variant gets the tall pane, the warning icon and the fixed dialog size;
    // otherwise the plain dialog is sized by pack.
    if (scroll)
    {
        textArea.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
    }

    VRDScrollPane scrollPane = new VRDScrollPane(textArea);
    final MJOptionPane optionPane = new VRDOptionPane(scrollPane,
        scroll ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE,
        JOptionPane.YES_NO_OPTION);
    if (scroll) {
        optionPane.setPreferredSize(new Dimension(fWidth, fHeight));
    }

    // Each button writes its JOptionPane constant into the option pane, which ends the modal
    // dialog.
    OptionPaneButton yesButton = new OptionPaneButton(okStr,
        JOptionPane.YES_OPTION, optionPane);
    OptionPaneButton noButton = new OptionPaneButton(noStr,
        JOptionPane.NO_OPTION, optionPane);
    optionPane.setOptions(new Object[]{yesButton, noButton});
    optionPane.setInitialValue(okStr);

    final MJDialog dlg = (MJDialog) optionPane.createDialog(fFrame, title);
    if (scroll) {
        dlg.setSize(fWidth, fHeight);
    }
    // The yes button is both the Enter default and the focus target, so pressing Enter confirms.
    dlg.getRootPane().setDefaultButton(yesButton);

    dlg.setFocusTarget(yesButton);
    dlg.pack();
    // Closing the window does nothing, so the dialog only ends through the buttons.
    dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dlg.setModal(true);
    dlg.setVisible(true);
    dlg.dispose();

    // Only a stored YES_OPTION gives CONFIRM; NO_OPTION, null or any other value gives CANCEL.
    Object obj = optionPane.getValue();
    return ((obj != null) && obj.equals(JOptionPane.YES_OPTION)) ?
        VRDOption.CONFIRM :
        VRDOption.CANCEL;
}

/**
 * Always uses the tall scrolling pane; warning only picks the icon, and license is not used.
 */
@Override
public void complete(final License license, final String title, final String msg,
                         final String okStr, final boolean warning, boolean includePrint)
{
    fLog.info(title + " - " + msg);

    VRDEditorPane textArea = new VRDEditorPane(msg);
    textArea.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);

    VRDScrollPane scrollPane = new VRDScrollPane(textArea);

    final VRDOptionPane optionPane = new VRDOptionPane(scrollPane,
        warning ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE,
        JOptionPane.YES_NO_OPTION);
    optionPane.setPreferredSize(new Dimension(fWidth, fHeight));

    OptionPaneButton closeButton = new OptionPaneButton(okStr,
            JOptionPane.YES_OPTION, optionPane);

    // The print button only prints and never sets the option pane's value, so the dialog stays
    // open until close is pressed.
    if (includePrint) {
        PrintButton printButton = new PrintButton(
            intlString("complete.print"), textArea);
        optionPane.setOptions(new Object[]{printButton, closeButton});
        optionPane.setInitialValue(printButton);
    } else {
        optionPane.setOptions(new Object[]{closeButton});
        optionPane.setInitialValue(okStr);
    }

    final MJDialog dlg = (MJDialog) optionPane.createDialog(fFrame, title);
    // Close stays the Enter default and focus target even when print is the initial value.
    dlg.getRootPane().setDefaultButton(closeButton);
    dlg.setFocusTarget(closeButton);
    dlg.setSize(fWidth, fHeight);
    dlg.pack();
    dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dlg.setModal(true);
    dlg.setVisible(true);
    dlg.dispose();
}

    /**
     * Client string, made of the client key's text and the release:
     *   Title-Release
     */
    @Override
    public String getClientString() {
        return intlString(fClientKey) + '-' + getRelease();
    }

    @Override
    public Logger getLogger() {
        return fLog;
    }

    @Override
    public Frame getFrame() {
        return fFrame;
    }
    /**
     * A new progress dialog is built so that later progress messages are owned by the new frame.
     */
    void setFrame(Frame frame) {
        fFrame = frame;

        // update incoming frame into ProgressDialog
        fProgressDlg = new ProgressDialog(fFrame);
    }

    void setClientKey(String key) {
        fClientKey = key;
    }

    private class VRDOptionPane extends MJOptionPane {
        VRDOptionPane(Object msgObj, int msgType, int optionType) {
            super(msgObj, msgType, optionType);
        }
    }

    // overrides MJButton to setValue
    private class OptionPaneButton extends MJButton {
        /**
         * The listener captures the option pane and the button constant; pressing the button
         * stores that constant as the pane's value.
         */
        OptionPaneButton(String btnStr, final int button, final JOptionPane optionPane) {
            super(btnStr);
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    optionPane.setValue(button);
                }
            });
        }
    }

    // print button
    private class PrintButton extends MJButton {
        /**
         * Prints the given Printable on portrait paper after the user confirms the system print
         * dialog; cancelling it does nothing.
         */
        PrintButton(String btnStr, final Printable btnDoc) {
            super(btnStr);
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    PrinterJob job = PrinterJob.getPrinterJob();
                    if (job.printDialog()) {
                        try {
                            PageFormat pf = new PageFormat();
                            Paper paper = new Paper();
                            // enlarge the imageable area
                            paper.setImageableArea(pf.getImageableX(),
                                pf.getImageableY() - 75, pf.getImageableWidth(),
                                pf.getImageableHeight() + 75 + 55);
                            // The imageable top moves up by 75 and the height grows by 75 plus 55,
                            // so the area also ends 55 lower than the default.
                            pf.setPaper(paper);
                            pf.setOrientation(PageFormat.PORTRAIT);
                            job.setPrintable(btnDoc, pf);
                            job.print();

                        } catch (PrinterException e) {
                            // Print failures go through exception, so they are logged and shown in
                            // a dialog if the view is visible.
                            exception(e, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Scroll bars appear only as needed, and the empty border removes the frame around the text
     * inside the message dialog.
     */
    private class VRDScrollPane extends MJScrollPane {
        VRDScrollPane(JEditorPane embeddedComp) {
            super(embeddedComp);

            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            setBorder(new EmptyBorder(0, 0, 0, 0)); // remove error dlg border
        }
    }

}
