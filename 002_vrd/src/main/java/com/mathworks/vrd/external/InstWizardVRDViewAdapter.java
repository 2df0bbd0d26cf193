/*
 * Implements the VRDView callbacks on top of an InstWizard. Resource lookups, logging,
 * service-call progress and exception handling go straight to the wizard, while error and
 * confirmation dialogs go through WIOptionPane. Completion moves the wizard on to a final panel.
 * The model is not a constructor argument: setModel must be called before complete, because
 * complete hands the stored model to the final panel it builds.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.services.ServiceThread;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIOptionPane;
import com.mathworks.instwiz.WIPanel;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

import java.awt.Frame;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

class InstWizardVRDViewAdapter implements VRDView
{
    private final InstWizard fApp;
    /**
     * A resource key rather than display text; getClientString looks it up through intlString.
     */
    private final String fClientKey;
    /**
     * Null until setModel is called; only complete reads it.
     */
    private VRDModel fModel;

    InstWizardVRDViewAdapter(InstWizard iApp, String iClientKey)
    {
        fApp = iApp;
        fClientKey = iClientKey;
    }

    public String getRelease()
    {
        return intlString("releasenum.text");
    }

    public int getPasscodeVersion()
    {
        // Falls back to 0 when the resource text is not a decimal integer, e.g. "5" gives 5 but
        // "5a" gives 0.
        int lPasscodeVersion = 0;
        String lPasscodeVersionStr = intlString("passcodeversion.text");
        try {
            lPasscodeVersion = Integer.parseInt(lPasscodeVersionStr);
        }
        catch (NumberFormatException e) {
            lPasscodeVersion = 0;
        }

        return lPasscodeVersion;
    }

    public String intlString(String iPropertyName)
    {
        return fApp.getResources().getString(iPropertyName);
    }

    public void logStart(String iMessage)
    {
    }

    public void logExit()
    {
    }

    public void logInfo(String iMessage)
    {
        fApp.logInfo(iMessage);
    }

    public void logWarning(String iMessage)
    {
        fApp.logWarning(iMessage);
    }

    public void logFine(String iMessage)
    {
        fApp.logFine(iMessage);
    }

    public void logSevere(String iMessage)
    {
        fApp.logSevere(iMessage);
    }

    public void serviceCallStarted(ServiceThread iServiceThread,
                                   String iTitle,
                                   String iMessage)
    {
        fApp.serviceCallStarted(iServiceThread, iTitle, iMessage);
    }

    public void serviceCallRunning()
    {
        fApp.serviceCallRunning();
    }

    public void serviceCallDone()
    {
        fApp.serviceCallDone();
    }

    public void error(String iWinTitle, String iMessage)
    {
        // Shows an error-style option pane with the default option set; the value it returns is
        // ignored.
        WIOptionPane.show(fApp, iMessage, iWinTitle, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
    }

    public void uncaughtException(Thread iThread, Throwable iThrowable)
    {
        fApp.getExceptionHandler().uncaughtException(iThread, iThrowable);
    }

    public void exception(Throwable e, boolean iExitApplication)
    {
        fApp.exception(e, iExitApplication);
    }

    public void setViewVisible(boolean iIsVisible)
    {
        fApp.setVisibleFlag(iIsVisible);
    }

    public boolean isViewVisible()
    {
        return fApp.getVisibleFlag();
    }

    public VRDView.VRDOption confirm(License iLicense, String iTitle,
                               String iMessage, String iConfirmText,
                               String iCancelText, boolean iLargeDialog)
    {
        VRDOption lOption = VRDOption.CANCEL;

        String lDialogText =  "";
        String lDialogTitle = "";
        int lAnswer = 1;
        // if we're prompting the user
        if (fApp.isInteractive() && !fApp.isCommandLine()) {
            // Only an interactive, non-command-line run shows the dialog, and the license string
            // fills placeholder {0} of the finalConfirm.text pattern through MessageFormat.
            lDialogText = intlString("finalConfirm.text");
            MessageFormat lMessageFormat = new MessageFormat(lDialogText);
            Object[] lArguments = {iLicense.getLicenseString()};
            lDialogText = lMessageFormat.format(lArguments);
            lDialogTitle = intlString("finalConfirm.title");

            // A Yes answer returns YES_OPTION, which has the same value (0) as OK_OPTION, so it
            // maps to CONFIRM; any other answer leaves CANCEL.
            lAnswer = WIOptionPane.show(fApp, lDialogText, lDialogTitle,
                                JOptionPane.WARNING_MESSAGE,
                                JOptionPane.YES_NO_OPTION, JOptionPane.OK_OPTION);
        } else {
            lAnswer = JOptionPane.OK_OPTION;
        }
        // without a prompt we proceed; with a prompt only if "OK" was given
        // OK is the default Constant (0)
        if (lAnswer == JOptionPane.OK_OPTION) {
            lOption = VRDOption.CONFIRM;
        }

        return lOption;
    }

    public void complete(License iLicense, String iTitle, String iMessage,
                         String iOkText, boolean iWarning,
                         boolean iPrintable)
    {
        WIPanel lCompletePanel = null;
        // A printable request gets the print-capable final panel; both panel kinds receive the
        // stored model and the license.
        if (iPrintable) {
            lCompletePanel = new DeactPrintFinalPanel(fApp, fModel, iLicense);
        } else {
            lCompletePanel = new DeactFinalPanel(fApp, fModel, iLicense);
        }

        // flipForwardTo receives the wizard's current card panel as the panel being left.
        lCompletePanel.flipForwardTo(fApp.getCardPanel().getCurrentPanel());
    }

    public String getClientString()
    {
        // Produces "<client text>-<release>", e.g. client text "abc" and release text "r1" give
        // "abc-r1".
        return intlString(fClientKey) + '-' + fApp.getResources().getString("releasenum.text");
    }

    public Logger getLogger()
    {
        return fApp.getLogger();
    }

    void setModel(VRDModel iModel)
    {
        fModel = iModel;
    }

    public Frame getFrame()
    {
        return fApp;
    }
}
