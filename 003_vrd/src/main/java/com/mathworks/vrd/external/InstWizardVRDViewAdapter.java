/*
 * Implements VRDView on top of an InstWizard. Most methods forward logging, service-call progress,
 * exceptions, resources, the executor and proxy testing straight to the wizard. error, confirm and
 * complete instead choose between dialogs, log lines or plain output according to the wizard's
 * interactive and command-line state and the fErrorsVisible flag. Localized text comes from the
 * wizard's resource bundle through intlString, and the client key stored here plus the release
 * number form the client string. Dialog dimensions are scaled once in the constructor.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.ButtonFactory;
import com.mathworks.instwiz.ButtonProperties;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIButtonProperties;
import com.mathworks.instwiz.WIEditorPane;
import com.mathworks.instwiz.WIOptionPane;
import com.mathworks.instwiz.WIOptionPaneUI;
import com.mathworks.instwiz.actions.PrintAction;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.resources.VRDComponentName;
import com.mathworks.vrd.view.VRDView;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

final class InstWizardVRDViewAdapter implements VRDView {
    /**
     * The width and height below are font-scaled into fWidth and fHeight for the completion
     * dialog, while the scroll-pane height is used unscaled as the details' preferred height.
     */
    private static final int PANE_MAX_DLG_WIDTH = 400;
    private static final int PANE_MAX_DLG_HEIGHT = 250;
    private static final int SCROLLPANE_MAX_DLG_HEIGHT = 750;
    private final InstWizard fApp;
    /**
     * A resource key, not display text; it can be replaced later through setClientKey.
     */
    private String fClientKey;
    private int fWidth;
    private int fHeight;
    /**
     * Created once for "http" in the constructor and returned unchanged by
     * getTransportClientProperties.
     */
    private MWTransportClientProperties tcp;
    /**
     * Starts true; when false, error messages are written to the log instead of being shown in a
     * dialog.
     */
    private boolean fErrorsVisible;
    
    InstWizardVRDViewAdapter(InstWizard app, String key) {
        super();
        
        tcp = MWTransportClientPropertiesFactory.create("http");
        fErrorsVisible = true;
        fApp = app;
        fClientKey = key;
        
        FontHandler fh = new FontHandlerImpl();
        // FontHandlerImpl scales the base dialog size so the completion dialog follows the current
        // font size.
        fWidth = fh.getSize(PANE_MAX_DLG_WIDTH);
        fHeight = fh.getSize(PANE_MAX_DLG_HEIGHT);
    }
    
    public String getRelease() {
        return intlString("releasenum.text");
    }
    
    /**
     * Reads the passcode version from resources; a value that does not parse as an int, including
     * null, yields 0. For example, "3" gives 3 and "x" gives 0.
     */
    public int getPasscodeVersion() {
        int pcv = 0;
        String pcvStr = intlString("passcodeversion.text");
        
        try {
            pcv = Integer.parseInt(pcvStr);
        } catch (NumberFormatException ignore) {
        }
        
        return pcv;
    }
    
    public String intlString(String key) {
        return fApp.getResources().getString(key);
    }
    
    /**
     * Does nothing here; Deactivate starts its own log in run.
     */
    public void logStart(String param) {
    }
    
    /**
     * Does nothing here; Deactivate calls its own exit after waitUntilDone.
     */
    public void exit() {
    }
    
    public void logInfo(String msg) {
        fApp.logInfo(msg);
    }
    
    public void logWarning(String msg) {
        fApp.logWarning(msg);
    }
    
    public void logFine(String msg) {
        fApp.logFine(msg);
    }
    
    public void logSevere(String msg) {
        fApp.logSevere(msg);
    }
    
    public void serviceCallStarted(ServiceThread worker, String action, String whichApp) {
        fApp.serviceCallStarted(worker, action, whichApp);
    }
    
    public void serviceCallRunning() {
        fApp.serviceCallRunning();
    }
    
    public void serviceCallDone() {
        fApp.serviceCallDone();
    }
    
    /**
     * Shows a modal error dialog when errors are visible; otherwise it logs one info line of the
     * form "title - msg".
     */
    public void error(String title, String msg) {
        if (fErrorsVisible) {
            WIOptionPane.show(fApp, msg, title, WIOptionPane.ERROR_MESSAGE, WIOptionPane.DEFAULT_OPTION);
        } else {
            fApp.logInfo(title + " - " + msg);
        }
    }
    
    public void uncaughtException(Thread t, Throwable e) {
        fApp.getExceptionHandler().uncaughtException(t, e);
    }
    
    public void exception(Throwable e, boolean fatal) {
        fApp.exception(e, fatal);
    }
    
    public void setViewVisible(boolean b) {
        fApp.setVisibleFlag(b);
    }
    
    public void setErrorsVisible(boolean b) {
        fErrorsVisible = b;
    }
    
    /**
     * The result starts as YES, so in non-interactive or command-line use no dialog appears and
     * CONFIRM is returned; only an interactive GUI asks the user.
     */
    public VRDView.VRDOption confirm(License l, String title, String msg, String yesText, String noText, boolean largeDialog) {
        VRDView.VRDOption userOption = VRDView.VRDOption.CANCEL;
        int confirmResult = WIOptionPane.YES_OPTION;
        if (fApp.isInteractive() && !fApp.isCommandLine()) {
            confirmResult = WIOptionPane.show(fApp, msg, title, WIOptionPane.WARNING_MESSAGE, WIOptionPane.YES_NO_OPTION, WIOptionPane.YES_OPTION);
        }
        
        // Any answer other than YES, such as No or closing the dialog, leaves the result as
        // CANCEL.
        if (confirmResult == WIOptionPane.YES_OPTION) {
            userOption = VRDView.VRDOption.CONFIRM;
        }
        
        return userOption;
    }
    
    /**
     * In command-line mode, the message is passed to a plain WIOptionPane.show call and the method
     * returns. Otherwise it builds a modal dialog with a scrollable details pane, an OK button
     * and, optionally, a Print button.
     */
    public void complete(License l, String title, String msg, String okBtnString, boolean warning, boolean printButton) {
        if (fApp.isCommandLine()) {
            WIOptionPane.show(fApp, msg, title, WIOptionPane.PLAIN_MESSAGE, WIOptionPane.DEFAULT_OPTION);
            return;
        }
        final WIOptionPane pane = new WIOptionPane(fApp);
        WIEditorPane details = new WIEditorPane(fApp, msg);
        
        // Give the details a fixed preferred size and enclose them in a scroll pane
        details.setPreferredSize(new Dimension(PANE_MAX_DLG_WIDTH, SCROLLPANE_MAX_DLG_HEIGHT));
        details.setBorder(BorderFactory.createEmptyBorder());
        
        JScrollPane scroller = new JScrollPane(details);
        scroller.setBorder(BorderFactory.createEmptyBorder());
        
        // The outer pane uses the font-scaled size, while the details inside keep their fixed
        // preferred size and scroll within it.
        pane.setPreferredSize(new Dimension(fWidth, fHeight));
        pane.setMessage(scroller);
        pane.setMessageType(warning ? WIOptionPane.WARNING_MESSAGE : WIOptionPane.PLAIN_MESSAGE);
        pane.setUI(new WIOptionPaneUI());
        pane.setOpaque(false);
        
        ButtonFactory buttonFactory = fApp.getButtonFactory();
        final JButton okButton = buttonFactory.createButton(WIButtonProperties.OK, new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                // OK sets the pane's value to 0.
                pane.setValue(0);
            }
        }, VRDComponentName.VRD_OK_BUTTON);
        
        // The Print button prints the details pane and is listed first and set as the initial
        // value; OK remains the root pane's default button.
        if (printButton) {
            PrintAction printAction = new PrintAction(fApp, details);
            JButton bPrint = buttonFactory.createButton(new ButtonProperties() {
                public String getText(InstUtilResourceBundle instUtilRes) {
                    return intlString("complete.print.noamp");
                }
                
                public int getMnemonic(InstUtilResourceBundle instUtilRes) {
                    return intlString("complete.print.mnemonic").hashCode();
                }
                
                public String getAccessibleName(InstUtilResourceBundle instUtilRes) {
                    return getText(instUtilRes);
                }
            }, printAction, VRDComponentName.PRINT_BUTTON);
            
            pane.setOptions(new Object[]{bPrint, okButton});
            pane.setInitialValue(bPrint);
        } else {
            pane.setOptions(new Object[]{okButton});
            pane.setInitialValue(okBtnString);
        }
        
        JDialog dialog = pane.createDialog(fApp, title);
        
        // Pressing Enter triggers OK even when Print is the initial value.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.setSize(fWidth, fHeight);
        // pack() runs after setSize, so the final size comes from the components' preferred sizes,
        // which for the pane is fWidth by fHeight.
        dialog.pack();
        // The window's close control does nothing, so the dialog is dismissed through its buttons.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.setModal(true);
        // Because the dialog is modal, setVisible blocks until it is hidden, and dispose then
        // releases it.
        dialog.setVisible(true);
        dialog.dispose();
    }
    
    public String getClientString() {
        // Joins the localized text of the client key and the release number with '-'; for example,
        // key text X and release text Y give "X-Y".
        return intlString(this.fClientKey) + '-' + this.fApp.getResources().getString("releasenum.text");
    }
    
    public Logger getLogger() {
        return this.fApp.getLogger();
    }
    
    /**
     * Ignored; dialogs always use fApp as their parent.
     */
    public void setParent(Window w) {
    }
    
    public void setClientKey(String key) {
        this.fClientKey = key;
    }
    
    public ProxyTester getProxyTester() {
        return fApp.getProxyTester();
    }
    
    public InstUtilResourceBundle getResources() {
        return this.fApp.getResources();
    }
    
    public MWTransportClientProperties getTransportClientProperties() {
        return tcp;
    }
    
    public ExecutorService getExecutor() {
        return this.fApp.getExecutor();
    }
}
