package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.WILogger;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.arch.ArchGui;
import com.mathworks.instwiz.arch.ArchGuiFactory;
import com.mathworks.instwiz.arch.ArchGuiFactoryImpl;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.net.transport.ProxyTestThread;
import com.mathworks.vrd.VRDLogger;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.VRDView;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * MATLAB implementation of the VRD view interface.
 */
class VRDViewMATLAB implements VRDView {
    /** Maximum width of Error/OKCancel dialog containing a pane */
    private static final int PANE_MAX_DLG_WIDTH = 400;

    /** Maximum height of Error/OKCancel dialog containing a pane */
    private static final int PANE_MAX_DLG_HEIGHT = 250;

    /** Maximum height of Error/OKCancel dialog containing a scrollable (scrolled) pane */
    private static final int SCROLLPANE_MAX_DLG_HEIGHT = 750;

    /** Client dialog parent component. */
    private Window fParent;

    /** For getting internationalized text. */
    private final WIResourceBundle fResBundle;

    /** For logging messages. */
    private final WILogger fLog;

    /** Progress dialog. */
    private ProgressDialog fProgressDlg;

    /** Are we visible? */
    private boolean fVisible;

    /** For passing along the version client key. */
    private String fClientKey;

    /** For providing scalable fonts */
    private FontHandler fFontHandler = new FontHandlerImpl();

    /** Dialog display width. */
    private int fWidth;

    /** Dialog display height. */
    private int fHeight;

    /** Network client properties. */
    private MWTransportClientProperties tcp = MWTransportClientPropertiesFactory.create("http");

    /** Are error dialogs shown? */
    private boolean fErrorsVisible = true;

    /** The ExecutorService handed to our client apps when they call getExecutor() */
    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Creates a new VRDViewMATLAB instance.  Get some basic configuration information and
     * cache it locally.
     * <p/>
     * @param clientKey A resource key that identifies the client application.
     */
    VRDViewMATLAB(String clientKey, String userName) {
        this.fClientKey = clientKey;

        // All strings are in the RES_Validate bundle, plus the untranslated strings.
        final ArchGuiFactory factory = new ArchGuiFactoryImpl();
        final ArchGui gui = factory.create();
        // Lookups search the translated bundle and the untranslated bundle added below.
        fResBundle = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", null, gui);
        fResBundle.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");

        fLog = new VRDLogger(VRDViewMATLAB.class.getName(), "vrd");

        // Route commons-logging to SimpleLog and only report errors from httpclient.
        System.setProperty("org.apache.commons.logging.Log", "org.apache.commons.logging.impl.SimpleLog");
        System.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient", "error");

        // Get size of view and buttons.
        fWidth = fFontHandler.getSize(PANE_MAX_DLG_WIDTH);
        fHeight = fFontHandler.getSize(PANE_MAX_DLG_HEIGHT);
    }

    /**
     * @return The version number of the product, read from the resource bundle.
     */
    public String getRelease() {
        return intlString("releasenum.text");
    }

    /**
     * @return The passcode version read from the resource bundle, or 0 if it is not a
     * number.
     */
    public int getPasscodeVersion() {
        final String passcodeVersion = intlString("passcodeversion.text");
        int val;
        try {
            // A missing value (null) also throws NumberFormatException, so both null and
            // non-numeric text give 0.
            val = Integer.parseInt(passcodeVersion);
        }
        catch (NumberFormatException ex) {
            val = 0;
        }
        return val;
    }

    /**
     * Return the string corresponding to the passed key.
     * <p/>
     * @param key The resource key.
     * <p/>
     * @return The resource string.
     */
    public String intlString(String key) {
        return fResBundle.getString(key);
    }

    /**
     * Logs the startup processing of the app.
     * <p/>
     * @param msg   The message to log.
     */
    public void logStart(String msg) {
        fLog.start(msg);
    }

    /**
     * Log when something closes/exits.
     */
    public void exit() {
        fLog.exit();
        // shutdown() lets tasks already submitted finish but rejects new ones.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * Log an informational message.
     *
     * @param msg the message to log
     */
    public void logInfo(String msg) {
        fLog.info(msg);
    }

    /**
     * Log a warning message.
     *
     * @param msg the message to log
     */
    public void logWarning(String msg) {
        fLog.warning(msg);
    }

    /**
     * Log a fine message.
     *
     * @param msg the message to log
     */
    public void logFine(String msg) {
        fLog.fine(msg);
    }

    /**
     * Log a severe message.
     *
     * @param msg the message to log
     */
    public void logSevere(String msg) {
        fLog.severe(msg);
    }

    /**
     * Process a service call having started.
     * <p/>
     * @param serviceThread The thread running the service.
     * @param title         The title to put on the progress dialog.
     * @param msg           The message to display.
     */
    public void serviceCallStarted(final ServiceThread serviceThread,
                                   final String title, final String msg) {
        // Swing components may only be touched on the event dispatch thread, so calls from other
        // threads re-post themselves with invokeLater. Those posts run in the order they were
        // made, so a later serviceCallDone() always sees the dialog this call creates.
        if (SwingUtilities.isEventDispatchThread()) {

            // Log that we have started.
            fLog.info(msg);

            // If we are visible create and show the progress dialog.
            if (fVisible) {
                // The owner type picks the ProgressDialog constructor so the dialog stays tied to
                // its parent; a null parent or any other Window gives an unowned dialog.
                if (fParent instanceof Frame) {
                    Frame frameParent = (Frame) fParent;
                    fProgressDlg = new ProgressDialog(frameParent);
                }
                else if (fParent instanceof Dialog) {
                    Dialog dlgParent = (Dialog) fParent;
                    fProgressDlg = new ProgressDialog(dlgParent);
                }
                else {
                    fProgressDlg = new ProgressDialog();
                }

                // Title and message
                fProgressDlg.setTitle(title);
                fProgressDlg.setMessage(msg);

                // Cancel the service when the dialog is closed.
                fProgressDlg.addWindowListener(
                        new WindowAdapter() {
                            public void windowClosing(WindowEvent e) {
                                // Closing the progress window is the user's way to abort, so it
                                // cancels the running service.
                                serviceThread.cancel();
                            }
                        });

                // Show the dialog
                fProgressDlg.setVisible(true);
            }
        }
        else {
            // Re-entering on the event dispatch thread with the same arguments; this branch runs
            // the check again and takes the first path.
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            serviceCallStarted(serviceThread, title, msg);
                        }
                    });
        }
    }

    /**
     * Process a service call having now begun to run.
     */
    public void serviceCallRunning() {
        if (SwingUtilities.isEventDispatchThread()) {

            // Log that we are running and show the progress dialog.
            fLog.info("service call running");
            // Nothing is shown when the view is hidden or serviceCallStarted() has not yet created
            // the dialog.
            if (fVisible && fProgressDlg != null) {
                fProgressDlg.setVisible(true);
            }
        }
        else {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            serviceCallRunning();
                        }
                    });
        }
    }

    /**
     * Process a service call having ended.
     */
    public void serviceCallDone() {
        if (SwingUtilities.isEventDispatchThread()) {

            // Log that it is done.
            fLog.info("service call done");

            // Close the dialog if it was around.
            if (fProgressDlg != null) {
                // Clearing the field after disposing makes a repeated serviceCallDone() a no-op
                // and stops a late serviceCallRunning() from showing a disposed dialog.
                fProgressDlg.setVisible(false);
                fProgressDlg.dispose();
                fProgressDlg = null;
            }
        }
        else {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            serviceCallDone();
                        }
                    });
        }
    }

    /**
     * Log the error and, if the view and errors are visible, show it in a modal error
     * dialog.
     * <p/>
     * @param title The title to use for the error dialog.
     * <p/>
     * @param msg The error message to log and display.
     */
    public void error(final String title, final String msg) {
        if (SwingUtilities.isEventDispatchThread()) {

            // Log that we had an error.
            fLog.info(title + " - " + msg);

            // Show error dialog.
            if (fVisible && fErrorsVisible) {

                VRDEditorPane vrdPane = new VRDEditorPane(msg);
                // The unscaled 400 x 750 preferred size can exceed the dialog, and the scroll pane
                // then shows scroll bars.
                vrdPane.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
                VRDScrollPane myScrollPane = new VRDScrollPane(vrdPane);

                final JOptionPane optionPane = new VRDOptionPane(myScrollPane, JOptionPane.ERROR_MESSAGE,
                                                                 JOptionPane.DEFAULT_OPTION);
                Dimension scaledSize = new Dimension(fWidth, fHeight);
                // The preferred size decides the final dialog size, because pack() below sizes the
                // dialog from its contents.
                optionPane.setPreferredSize(scaledSize);

                JDialog dialog = optionPane.createDialog(fParent, title);
                dialog.setSize(fWidth, fHeight);
                // pack() computes the size from the preferred sizes, so the final size follows the
                // option pane's scaled preferred size.
                dialog.pack();
                dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dialog.setModal(true);
                // Modal, so setVisible(true) blocks until the user closes the dialog; dispose()
                // then frees its resources.
                dialog.setVisible(true);
                dialog.dispose();
            }
        }
        else {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            error(title, msg);
                        }
                    });
        }
    }

    /**
     * Handles an uncaught exception by logging and showing it.
     */
    public void uncaughtException(Thread t, Throwable e) {
        // Uncaught exceptions always ask for a dialog, which still appears only when the view is
        // visible.
        exception(e, false);
    }

    /**
     * Logs an exception and, unless only logging was requested, shows it.
     *
     * @param e        The exception.
     * @param justLog  If true, just log the error.
     */
    public void exception(final Throwable e, final boolean justLog) {
        if (SwingUtilities.isEventDispatchThread()) {

            // Get the message and log it.
            String msg = e.getMessage();
            // getMessage() may be null; toString() then gives at least the exception class name.
            if (msg == null) {
                msg = e.toString();
            }
            fLog.severe(msg);

            // Unless we've been asked to "just log", show a dialog if we are visible.
            if (!justLog && fVisible) {
                JOptionPane optionPane = new VRDOptionPane(msg, JOptionPane.ERROR_MESSAGE,
                                                           JOptionPane.DEFAULT_OPTION);
                JDialog dialog = optionPane.createDialog(fParent, intlString("exception.unknown"));
                dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dialog.setSize(fWidth, fHeight);
                // No preferred size is set here, so pack() sizes this dialog to fit the message.
                dialog.pack();
                dialog.setModal(true);
                dialog.setVisible(true);
                dialog.dispose();
            }
        }
        else {
            SwingUtilities.invokeLater(
                    new Runnable() {
                        public void run() {
                            exception(e, justLog);
                        }
                    });
        }
    }

    /**
     * Control whether VRDView EVER displays to the user.
     */
    public void setViewVisible(boolean on) {
        // Checked by the progress, error() and exception() paths; confirm() and complete() do not
        // read this flag.
        fVisible = on;
    }

    /**
     * Controls whether error() shows a dialog to the user.
     * <p>
     * @param on If FALSE then errors are only logged.
     */
    public void setErrorsVisible(boolean on) {
        fErrorsVisible = on;
    }

    /**
     * Shows a confirmation dialog.
     *
     * @param title          The title for the dialog.
     * @param msg            The message to display.
     * @param confirmOption  The label to use for the 'confirm' option.
     * @param cancelOption   The label to use for the 'cancel' option.
     * @param largeDialog    Use a larger than normal dialog size with a warning icon.
     * @return Returns VRDOption.CONFIRM if the user confirmed.  Otherwise returns
     * VRDOption.CANCEL.
     */
    public VRDOption confirm(License license, String title, String msg, String confirmOption,
                             String cancelOption, boolean largeDialog) {
        // Unlike error() and exception(), this runs on the calling thread without hopping to the
        // event dispatch thread.
        fLog.info(title + " - " + msg);

        VRDEditorPane vrdPane = new VRDEditorPane(msg);
        // Only the large dialog gets the tall preferred size, the scaled size and the warning
        // icon; otherwise the dialog fits the message.
        if (largeDialog) {
            vrdPane.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
        }
        VRDScrollPane myScrollPane = new VRDScrollPane(vrdPane);
        int messageType = largeDialog ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE;
        final MJOptionPane optionPane = new VRDOptionPane(myScrollPane, messageType, JOptionPane.YES_NO_OPTION);
        if (largeDialog) {
            Dimension scaledSize = new Dimension(fWidth, fHeight);
            optionPane.setPreferredSize(scaledSize);
        }

        final OptionPaneButton confirmButton = new OptionPaneButton(
                confirmOption, JOptionPane.YES_OPTION, optionPane);
        final OptionPaneButton cancelButton = new OptionPaneButton(
                cancelOption, JOptionPane.NO_OPTION, optionPane);

        optionPane.setOptions(new Object[]{confirmButton, cancelButton});
        optionPane.setInitialValue(confirmOption);
        MJDialog d = (MJDialog) optionPane.createDialog(fParent, title);
        if (largeDialog) {
            d.setSize(fWidth, fHeight);
        }
        // Enter activates the confirm button.
        d.getRootPane().setDefaultButton(confirmButton);
        d.setFocusTarget(confirmButton);
        d.pack();
        d.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        d.setModal(true);
        d.setVisible(true);
        d.dispose();

        Object answer = optionPane.getValue();
        // OptionPaneButton stores its value as a boxed int, so only the confirm button's
        // YES_OPTION equals this. A null value, meaning no button was pressed, maps to CANCEL.
        return (answer != null && answer.equals(JOptionPane.YES_OPTION)) ?
               VRDView.VRDOption.CONFIRM : VRDView.VRDOption.CANCEL;
    }

    /**
     * Shows a modal completion dialog and waits for the user to press the OK button.
     * <p/>
     * @param title The title on the dialog.
     * <p/>
     * @param msg The message to put in the dialog.
     * <p/>
     * @param okBtnString The text shown on the OK button.
     * <p/>
     * @param warning If TRUE the dialog shows a warning icon.
     * <p/>
     * @param printable Specifies whether the dialog includes a "Print" button.
     */
    public void complete(License license,
                         String title, String msg, String okBtnString, boolean warning,
                         boolean printable) {
        fLog.info(title + " - " + msg);

        // Create our own editor pane so that we can print exactly what we showed.
        VRDEditorPane vrdPane = new VRDEditorPane(msg);
        vrdPane.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
        VRDScrollPane myScrollPane = new VRDScrollPane(vrdPane);
        VRDOptionPane optionPane = new VRDOptionPane(myScrollPane,
                                                     warning ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE,
                                                     JOptionPane.YES_NO_OPTION);

        optionPane.setPreferredSize(new Dimension(fWidth, fHeight));

        // The value 0 equals YES_OPTION; complete() never reads the answer, so the value only
        // serves to close the dialog.
        OptionPaneButton okBtn = new OptionPaneButton(okBtnString, 0, optionPane);
        if (printable) {
            // The Print button prints the same editor pane shown in the dialog.
            PrintButton printBtn = new PrintButton(intlString("complete.print"), vrdPane);
            optionPane.setOptions(new Object[]{printBtn, okBtn});
            optionPane.setInitialValue(printBtn);
        }
        else {
            optionPane.setOptions(new Object[]{okBtn});
            optionPane.setInitialValue(okBtnString);
        }
        MJDialog editCompleteDlg = (MJDialog) optionPane.createDialog(fParent, title);
        // Enter activates OK even when the Print button is the initial value.
        editCompleteDlg.getRootPane().setDefaultButton(okBtn);
        editCompleteDlg.setFocusTarget(okBtn);
        editCompleteDlg.setSize(fWidth, fHeight);
        editCompleteDlg.pack();
        editCompleteDlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        editCompleteDlg.setModal(true);
        editCompleteDlg.setVisible(true);
        editCompleteDlg.dispose();
    }

    /**
     * Return the client string that represents the MATLAB release.
     */
    public String getClientString() {
        // The client key's text and the release are joined with a hyphen, so key text "X" and
        // release "R" give "X-R".
        return intlString(fClientKey) + '-' + getRelease();
    }

    /**
     * Return the Logger used by the facility.
     */
    public Logger getLogger() {
        return fLog;
    }

    /**
     * Sets the parent component for all of the dialogs that appear.
     * <p/>
     * @param parent The parent component.
     */
    public void setParent(Window parent) {
        fParent = parent;
    }

    /**
     * Sets the client key for the client string to produce.
     * <p/>
     * @param clientKey The new client key.
     */
    public void setClientKey(String clientKey) {
        fClientKey = clientKey;
    }

    /** Option pane used by the view's dialogs. */
    private static class VRDOptionPane extends MJOptionPane {
        /** Constructor */
        VRDOptionPane(Object msg, int type, int options) {
            super(msg, type, options);
        }
    }

    /** Button that sets the option pane's value when pressed. */
    private static class OptionPaneButton extends MJButton {
        /** Constructor */
        OptionPaneButton(String btnText, final int optionPaneValue,
                         final JOptionPane pane) {
            super(btnText);
            addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            // Setting the value fires the option pane's value change, which closes
                            // the dialog built by createDialog().
                            pane.setValue(optionPaneValue);
                        }
                    });
        }
    }

    /** Print button */
    private class PrintButton extends MJButton {
        /** Constructor */
        PrintButton(String btnNm, final Printable printable) {
            super(btnNm);
            addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent ae) {
                            // Let the user choose the printing parameters.
                            PrinterJob printJob = PrinterJob.getPrinterJob();
                            // printDialog() returns false when the user cancels, and then nothing
                            // is printed.
                            if (printJob.printDialog()) {
                                try {
                                    PageFormat format = new PageFormat();
                                    Paper paper = new Paper();

                                    // Enlarge the default imageable area of the page.
                                    double height = format.getImageableHeight() + 130;
                                    paper.setImageableArea(format.getImageableX(), format.getImageableY() - 75,
                                                           format.getImageableWidth(), height);
                                    format.setPaper(paper);
                                    format.setOrientation(PageFormat.PORTRAIT);

                                    // Print it
                                    printJob.setPrintable(printable, format);
                                    printJob.print();
                                }
                                catch (PrinterException e) {
                                    // Report printing problems through the exception dialog.
                                    VRDViewMATLAB.this.exception(e, false);
                                }
                            }
                        }
                    });
        }
    }

    /** Borderless scroll pane for the message pane. */
    private static class VRDScrollPane extends MJScrollPane {
        /** Constructor */
        VRDScrollPane(JEditorPane pane) {
            super(pane);
            this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            // The empty border makes the scroll pane sit flush inside the option pane.
            this.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
    }

    /** Returns the transport client properties. */
    public MWTransportClientProperties getTransportClientProperties() {
        return tcp;
    }

    public ProxyTester getProxyTester() {
        return new ProxyTester() {
            // Stays false until run() has finished.
            private boolean success;

            public boolean isSuccess() {
                return success;
            }

            public void run() {
                // run() is called directly, so the proxy test runs on the caller's thread and
                // success is set before this method returns.
                final ProxyTestThread thread = new ProxyTestThread();
                thread.setClientString(VRDViewMATLAB.this.getClientString());
                thread.setLogger(VRDViewMATLAB.this.getLogger());
                thread.run();
                success = thread.isSuccess();
            }
        };
    }

    /** Return THE cachedThreadPool (Executor) to the client */
    public ExecutorService getExecutor() {
        // exit() shuts the pool down, so a fresh pool is made for callers that come later. Any
        // caller still holding the old reference keeps a shut-down executor.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * Gets the resources.
     *
     * @return the resources
     */
    public InstUtilResourceBundle getResources() {
        return fResBundle;
    }
}
