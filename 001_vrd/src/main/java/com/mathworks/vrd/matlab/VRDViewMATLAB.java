/*
 * Shows validation messages, errors, confirmations and completion notices as modal Swing dialogs,
 * and routes logging and localized strings through a logger and resource bundle built in the
 * constructor. The progress, error and exception methods re-post themselves with invokeLater when
 * called off the event dispatch thread, so their dialog work runs there. The fVisible flag, set by
 * setViewVisible, decides whether those methods show anything; when it is false they only log. A
 * progress dialog lives in fProgressDlg between serviceCallStarted and serviceCallDone. The class
 * also hands out transport properties, a proxy tester and an executor that exit shuts down and
 * getExecutor recreates.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.WILogger;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.arch.ArchGui;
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
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Implementation of VRDView for MATLAB.
 */
class VRDViewMATLAB implements VRDView
{
    /**
     * Base dialog width, scaled into fWidth by the font handler and also used unscaled as the
     * message pane's preferred width.
     */
    private static final int PANE_MAX_DLG_WIDTH = 400;
    private static final int PANE_MAX_DLG_HEIGHT = 250;
    /**
     * Preferred height for the message pane, well above the dialog height, so long text overflows
     * into the scroll pane.
     */
    private static final int SCROLLPANE_MAX_DLG_HEIGHT = 750;

    /**
     * Owner for every dialog; stays null until setParent is called.
     */
    private Window fParent;
    private final WIResourceBundle fResBundle;
    private final WILogger fLog;
    /**
     * Non-null only between a visible serviceCallStarted and the matching serviceCallDone; read
     * and written only on the event dispatch thread.
     */
    private ProgressDialog fProgressDlg;
    private boolean fVisible;
    private String fClientKey;
    private FontHandler fFontHandler = new FontHandlerImpl();
    /**
     * fWidth and fHeight are computed once in the constructor, so later font changes do not resize
     * dialogs.
     */
    private int fWidth;
    private int fHeight;
    /**
     * Created once and returned by getTransportClientProperties each time.
     */
    private MWTransportClientProperties tcp = MWTransportClientPropertiesFactory.create("http");
    
    /**
     * Gates error dialogs only; exception dialogs ignore it.
     */
    private boolean fErrorsVisible = true;
    /**
     * Shut down by exit and replaced lazily by getExecutor.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();


        VRDViewMATLAB(String clientKey, String userName)
    {
        fClientKey = clientKey;
        
        final ArchGui gui = new ArchGuiFactoryImpl().create();
        fResBundle = new WIResourceBundle(
                "com.mathworks.vrd.resources.RES_Validate", null, gui);
        fResBundle.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");

        
        fLog = new VRDLogger("com.mathworks.vrd.matlab.VRDViewMATLAB", "vrd");

        // Set up logging level for apache commons
        java.util.Properties p = System.getProperties();
        // These are JVM-wide system properties: they select SimpleLog for commons logging and
        // limit the httpclient category to errors for the whole process, not just this view.
        p.setProperty("org.apache.commons.logging.Log",
                      "org.apache.commons.logging.impl.SimpleLog");
        p.setProperty("org.apache.commons.logging.simplelog.log.org.apache.commons.httpclient",
                      "error");
        System.setProperties(p);

        fWidth = fFontHandler.getSize(PANE_MAX_DLG_WIDTH);
        fHeight = fFontHandler.getSize(PANE_MAX_DLG_HEIGHT);
    }
    
    public String getRelease()
    {
        return intlString("releasenum.text");
    }
    
    /**
     * Parses passcodeversion.text as an integer; non-numeric text such as "2a" gives 0, and so
     * does a null string, because parseInt throws NumberFormatException for both.
     */
    public int getPasscodeVersion()
    {
        String ver = intlString("passcodeversion.text");
        int retver;
        try
        {
            retver = Integer.parseInt(ver);
        } catch( NumberFormatException e )
        {
            retver = 0;
        }
        return retver;
    }

    public String intlString(String key)
    {
        return fResBundle.getString(key);
    }

    public void logStart(String msg)
    {
        fLog.start(msg);
    }
    /**
     * After shutdown, already queued tasks still run, but new submissions are rejected until
     * getExecutor builds a fresh pool.
     */
    public void exit()
    {
        fLog.exit();
        if( executor != null ) executor.shutdown();
    }

    public void logInfo(String msg)
    {
        fLog.info(msg);
    }

    public void logWarning(String msg)
    {
        fLog.warning(msg);
    }

    public void logFine(String msg)
    {
        fLog.fine(msg);
    }

    public void logSevere(String msg)
    {
        fLog.severe(msg);
    }

    /**
     * On the event dispatch thread it logs the message and, if the view is visible, opens a
     * progress dialog owned by the parent when that is a Frame or Dialog, otherwise an ownerless
     * one. From any other thread it re-posts itself with the same arguments.
     */
    public void serviceCallStarted(final ServiceThread serviceThread, 
                                   final String title, final String msg)
    {
        if( SwingUtilities.isEventDispatchThread() ) {
            fLog.info(msg);
            if( fVisible ) {
                if( fParent instanceof Frame ) {
                    fProgressDlg = new ProgressDialog((Frame)fParent);
                } else if( fParent instanceof Dialog ) {
                    fProgressDlg = new ProgressDialog((Dialog)fParent);
                } else {
                    fProgressDlg = new ProgressDialog();
                }
                fProgressDlg.setTitle(title);
                fProgressDlg.setMessage(msg);
                // Closing the progress window cancels the service thread, so the user can abort a
                // running call.
                fProgressDlg.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent evt) {
                            serviceThread.cancel();
                        }
                    });
                fProgressDlg.setVisible(true);
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        serviceCallStarted(serviceThread, title, msg);
                    }
                });
        }
    }

    /**
     * Shows the existing progress dialog again; does nothing if none was created, for instance
     * because the view was hidden when the call started.
     */
    public void serviceCallRunning()
    {
        if( SwingUtilities.isEventDispatchThread() ) {
            fLog.info("service call running");
            if( fVisible && fProgressDlg != null ) {
                fProgressDlg.setVisible(true);
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        serviceCallRunning();
                    }
                });
        }
    }

    /**
     * Disposes the progress dialog even when the view is now hidden, and clears the field so a
     * later serviceCallRunning finds nothing to show.
     */
    public void serviceCallDone()
    {
        if( SwingUtilities.isEventDispatchThread() ) {
            fLog.info("service call done");
            if( fProgressDlg != null ) {
                fProgressDlg.setVisible(false);
                fProgressDlg.dispose();
                fProgressDlg = null;
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        serviceCallDone();
                    }
                });
        }
    }


    /**
     * Always logs the title and message; a modal dialog appears only when both fVisible and
     * fErrorsVisible are true.
     */
    public void error(final String title, final String msg)
    {
        if( SwingUtilities.isEventDispatchThread() ) {
            fLog.info(title + " - " + msg);
            if( fVisible && fErrorsVisible) {
                VRDEditorPane pane = new VRDEditorPane(msg);
                // The pane asks for 400 by 750 while the option pane is held to fWidth by fHeight,
                // so text taller than the dialog scrolls.
                pane.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
                JScrollPane jsp = new VRDScrollPane(pane);
                JOptionPane optionPane = new VRDOptionPane(jsp,
                                                                    JOptionPane.ERROR_MESSAGE,
                                                                    JOptionPane.DEFAULT_OPTION);
                optionPane.setPreferredSize(new Dimension(fWidth, fHeight));
                JDialog dlg = optionPane.createDialog(fParent, title);
                dlg.setSize(fWidth, fHeight);
                // pack recomputes the size from preferred sizes after setSize, so the option
                // pane's preferred size is what sets the final dialog size.
                dlg.pack();
                dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dlg.setModal(true);
                // Because the dialog is modal, setVisible blocks until the user dismisses it, and
                // dispose then frees its resources.
                dlg.setVisible(true);
                dlg.dispose();
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        error(title, msg);
                    }
                });
        }
    }

    /**
     * Passes doLog as false, so an uncaught throwable is logged and also shown in a dialog when
     * the view is visible.
     */
    public void uncaughtException(Thread thread, Throwable thr)
    {
        exception(thr, false);
    }

    /**
     * doLog true means log only; false also shows a dialog when visible. fErrorsVisible is not
     * consulted here.
     */
    public void exception(final Throwable thr, final boolean doLog)
    {
        if( SwingUtilities.isEventDispatchThread() ) {
            String msg;
            // A throwable without a message falls back to toString, e.g. a bare
            // NullPointerException yields "java.lang.NullPointerException".
            if( thr.getMessage() != null )
                msg = thr.getMessage();
            else
                msg = thr.toString();
            fLog.severe(msg);
            if( !doLog && fVisible ) {
                JOptionPane optionPane = new VRDOptionPane(msg, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
                String title = intlString("exception.unknown");
                JDialog dlg = optionPane.createDialog(fParent, title);
                dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                dlg.setSize(fWidth, fHeight);
                dlg.pack();
                dlg.setModal(true);
                dlg.setVisible(true);
                dlg.dispose();
            }
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        exception(thr, doLog);
                    }
                });
        }
    }

    public void setViewVisible(boolean visible)
    {
        fVisible = visible;
    }

    public void setErrorsVisible(boolean visible)
    {
        fErrorsVisible = visible;
    }
    
    /**
     * Runs on the caller's thread with no visibility check and blocks on a modal dialog. It
     * returns CONFIRM only when the pane's value equals Integer OK_OPTION; the cancel button or
     * closing the window leaves another value or null, which gives CANCEL.
     */
    public VRDOption confirm(final License license,
                             final String title, final String msg, 
                             final String confirmLabel, final String cancelLabel,
                             final boolean large)
    {
        fLog.info(title + " - " + msg);
        VRDEditorPane pane = new VRDEditorPane(msg);
        // large adds a tall pane, a warning icon and a fixed fWidth by fHeight size; otherwise the
        // dialog sizes itself to the message.
        if( large ) pane.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
        JScrollPane jsp = new VRDScrollPane(pane);
        MJOptionPane optionPane = new VRDOptionPane(jsp, 
                                                             large ? JOptionPane.WARNING_MESSAGE : JOptionPane.PLAIN_MESSAGE,
                                                             JOptionPane.YES_NO_OPTION);
        if( large ) optionPane.setPreferredSize(new Dimension(fWidth, fHeight));

        // These buttons store an Integer as the pane value, which is exactly what the check after
        // the dialog compares against.
        OptionPaneButton okButton = new OptionPaneButton(confirmLabel, JOptionPane.OK_OPTION, optionPane);
        OptionPaneButton cancelButton = new OptionPaneButton(cancelLabel, JOptionPane.NO_OPTION, optionPane);
        Object[] options = {okButton, cancelButton};
        optionPane.setOptions(options);

        optionPane.setInitialValue(confirmLabel);
        MJDialog dlg = (MJDialog) optionPane.createDialog(fParent, title);
        if( large ) dlg.setSize(fWidth, fHeight);
        // Enter activates the confirm button, and focus starts on it.
        dlg.getRootPane().setDefaultButton(okButton);
        dlg.setFocusTarget(okButton);
        dlg.pack();
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dlg.setModal(true);
        dlg.setVisible(true);
        dlg.dispose();
        
        Object val = optionPane.getValue();
        if( val != null && val.equals(Integer.valueOf(JOptionPane.OK_OPTION )) )
            return VRDOption.CONFIRM;
        else
            return VRDOption.CANCEL;
    }
    
    /**
     * Always uses the tall pane and fixed dialog size; the title shown depends on the caller, and
     * nothing is returned.
     */
    public void complete(final License license,
                         final String title, final String msg, 
                         final String okLabel, boolean large, boolean printable)
    {
        fLog.info(title + " - " + msg);
        VRDEditorPane pane = new VRDEditorPane(msg);
        pane.setPrefSize(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT);
        JScrollPane jsp = new VRDScrollPane(pane);
        
        VRDOptionPane optionPane = new VRDOptionPane(jsp, large ? JOptionPane.WARNING_MESSAGE
                                                     :JOptionPane.PLAIN_MESSAGE,
                                                     JOptionPane.YES_NO_OPTION);
        optionPane.setPreferredSize(new Dimension(fWidth, fHeight));
        
        OptionPaneButton okButton = new OptionPaneButton(okLabel, JOptionPane.OK_OPTION, optionPane);
        if( printable ) {
            // The editor pane itself is the Printable. The print button never sets the pane value,
            // so the dialog stays open after printing.
            PrintButton printButton = new PrintButton(intlString("complete.print"), pane);
            Object[] options = { printButton, okButton };
            optionPane.setOptions(options);
            optionPane.setInitialValue(printButton);
        } else {
            Object[] options = { okButton, };
            optionPane.setOptions(options);
            optionPane.setInitialValue(okLabel);
        }
        MJDialog dlg = (MJDialog) optionPane.createDialog(fParent, title);
        dlg.getRootPane().setDefaultButton(okButton);
        dlg.setFocusTarget(okButton);
        dlg.setSize(fWidth, fHeight);
        dlg.pack();
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dlg.setModal(true);
        dlg.setVisible(true);
        dlg.dispose();
    }
    
    
    /**
     * Joins the localized text for fClientKey and the release with a hyphen; for example texts
     * "abc" and "7" give "abc-7".
     */
    public String getClientString()
    {
        return intlString(fClientKey) + '-' + getRelease();
    }

    /**
     * The VRDLogger built in the constructor is returned as a plain Logger.
     */
    public Logger getLogger()
    {
        return fLog;
    }

    public void setParent(Window parent)
    {
        fParent = parent;
    }

    public void setClientKey(String key)
    {
        fClientKey = key;
    }
    
    private static class VRDOptionPane extends MJOptionPane
    {
        VRDOptionPane(Object messageList, int messageType, int optionType)
        {
            super(messageList, messageType, optionType);
        }
    }

    /**
     * Setting the pane value makes the dialog from createDialog close, and that value is then read
     * back as the chosen option.
     */
    private static class OptionPaneButton extends MJButton
    {
        OptionPaneButton(String buttonString, final int value, final JOptionPane pane)
        {
            super(buttonString);
            addActionListener(new ActionListener() {
                    public void actionPerformed( ActionEvent aevt ) {
                        pane.setValue(Integer.valueOf(value));
                    }
                });
        }
    }

    /**
     * Non-static so a print failure can be reported through this view's exception method.
     */
    private class PrintButton extends MJButton
    {
        PrintButton(String buttonString, final Printable printable)
        {
            super(buttonString);
            addActionListener(new ActionListener() {
                    public void actionPerformed( ActionEvent aevt ) {
                        PrinterJob pj = PrinterJob.getPrinterJob();
                        // printDialog returns false when the user cancels, and then nothing is
                        // printed.
                        if( pj.printDialog() ) {
                            try {
                                PageFormat pf = new PageFormat();
                                Paper paper = new Paper();
                                // Starts the printable area 75 points above the default top and
                                // makes it 130 points taller, so it also reaches 55 points below
                                // the default bottom.
                                paper.setImageableArea(pf.getImageableX(),
                                                       pf.getImageableY()-75.0,
                                                       pf.getImageableWidth(),
                                                       pf.getImageableHeight()+130.0);
                                pf.setPaper(paper); 
                                pf.setOrientation(PageFormat.PORTRAIT);
                                pj.setPrintable(printable, pf);
                                pj.print();
                            } catch( PrinterException e ) {
                                // Passes doLog as false, so print errors appear in a dialog when
                                // the view is visible.
                                exception(e, false);
                            }
                        }
                    }
                });
        }
    }

    /**
     * Scrollbars appear only when the content overflows, and the empty border removes the frame
     * around the message.
     */
    private static class VRDScrollPane extends MJScrollPane
    {
        VRDScrollPane(JEditorPane pane)
        {
            super(pane);
            setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            setBorder(new EmptyBorder(0,0,0,0));
        }
    }
    
    public MWTransportClientProperties getTransportClientProperties() { return tcp; }
    
    /**
     * Each call returns a new tester. run calls ProxyTestThread.run directly, so the test executes
     * on the caller's thread, and isSuccess stays false until it finishes.
     */
    public ProxyTester getProxyTester()
    {
        return new ProxyTester() {
            private boolean success;
            public boolean isSuccess() { return success; }
            public void run() {
                ProxyTestThread testThread = new ProxyTestThread();
                testThread.setClientString(VRDViewMATLAB.this.getClientString());
                testThread.setLogger(VRDViewMATLAB.this.getLogger());
                testThread.run();
                success = testThread.isSuccess();
            }
        };
    }

    /**
     * Makes a new cached pool if exit has shut the old one down, so the view can be used again
     * after exit.
     */
    public ExecutorService getExecutor()
    {
        if( executor == null || executor.isShutdown() ) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public InstUtilResourceBundle getResources()
    {
        return fResBundle;
    }
}
