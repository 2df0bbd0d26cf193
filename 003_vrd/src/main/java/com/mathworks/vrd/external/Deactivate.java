/*
 * Runs a standalone license deactivation wizard. main creates the instance, and run parses the
 * command-line options and sets up resources, logging and the window. It then builds a
 * configuration whose view, model and license factory drive a license table inside a
 * LicenseSelectionPanel. Licenses are loaded by a worker that blocks until it finishes, then added
 * to the table on the Swing event thread, or an information message is shown when there are none.
 * run then blocks in waitUntilDone and calls exit whether the try block completes or throws an
 * Exception. fMachineInfo and fService are filled from the configuration, and getMachineInfo and
 * getProxyTester read them, so they are null before that step.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.services.ProxyTester;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WILogger;
import com.mathworks.instwiz.WIOptionPane;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.WIUtilities;
import com.mathworks.mlwebservices.Service;
import com.mathworks.util.NativeJavaSwitch;
import com.mathworks.vrd.VRDLogger;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFactoryWorker;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.license.ObservableLicense;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.DefaultLicenseTableFormat;
import com.mathworks.vrd.view.DisplayStatusIfLicensesChange;
import com.mathworks.vrd.view.LicenseTable;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;
import com.mathworks.vrd.view.config.LicenseUIConfigFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.Action;
import javax.swing.SwingUtilities;

public final class Deactivate extends InstWizard {
    /**
     * Set by -prompt. It selects the uninstall client key, shows a warning before the license list
     * and picks which "not required" message appears when no licenses exist.
     */
    private boolean fPrompt = false;
    /**
     * Taken from the configuration in run and returned by getMachineInfo; null until then.
     */
    private MachineInfo fMachineInfo;
    /**
     * The model's service, used by the ProxyTester from getProxyTester to test and rebind the
     * connection.
     */
    private Service fService;

    public static void main(String[] args) {
        new Deactivate().run(args);
    }

    private void run(String args[]) {
        // Disable automatic native library loading
        NativeJavaSwitch.setLoadingEnabled(false);

        // Set up resources before logger
        WIResourceBundle resources = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", this, getArchGui());
        resources.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");
        setResources(resources);
        setUpIcon();

        // Set up logging
        WILogger logger = new VRDLogger("com.mathworks.vrd.external.Deactivate", "deactivate");
        setLogger(logger);

        // Expand environment variables.
        String[] newargs = new String[100];
        // Arguments are copied into a fixed array of 100 slots, and the unused slots stay null;
        // both loops below treat the first null as the end of the arguments.
        System.arraycopy(args, 0, newargs, 0, args.length);
        for (int i = 0; i < newargs.length; i++) {
            if (newargs[i] != null) {
                newargs[i] = WIUtilities.replaceEnvVarsWithValues(newargs[i]);
            } else {
                break;
            }
        }

        String root = null;
        String aws = null;

        // Options are read only while each argument starts with "-", and the first other argument
        // stops parsing. Options that take a value consume it with ++i, and unknown dash options
        // are ignored. For example, "-root /x -text" sets root to /x, then hides the window and
        // enables command-line mode.
        for (int i = 0; i < newargs.length; i++) {
            if (newargs[i] == null || !newargs[i].startsWith("-")) {
                break;
            }
            if ("-debug".equalsIgnoreCase(newargs[i])) {
                getLogger().setLevel(newargs[++i]);
            } else if ("-aws".equalsIgnoreCase(newargs[i])) {
                aws = newargs[++i];
            } else if ("-root".equalsIgnoreCase(newargs[i])) {
                root = newargs[++i];
            } else if ("-text".equalsIgnoreCase(newargs[i])) {
                setVisible(false);
                setCommandLine(true);
            } else if ("-v".equalsIgnoreCase(newargs[i]) || "-verbose".equalsIgnoreCase(newargs[i])) {
                setVerbose(true);
            } else if ("-log".equalsIgnoreCase(newargs[i]) && newargs[i + 1] != null) {
                logger.setLogPath(newargs[++i]);
            } else if ("-license".equalsIgnoreCase(newargs[i])) {
                // skip the option's value
                i++;
            } else if ("-prompt".equalsIgnoreCase(newargs[i])) {
                fPrompt = true;
            }
        }

        setupGUI();
        logger.start(intlString("log.external.start"));
        // The logged argument line uses the original args, not the expanded ones, with each
        // argument appended after a space.
        String temp = resources.getString("log.args");
        for (String arg : args) {
            temp = temp.concat(' ' + arg);
        }
        logger.log(Level.FINE, temp);

        // This resource key is handed to the config factory and, for the view adapter, becomes the
        // first part of the client string.
        final String clientKey = (fPrompt) ? "client.string.uninstall" : "client.string.deactivate";
        // Closing the window cancels the wizard before the default close handling runs.
        addWindowListener(
            new WindowAdapter () {
                @Override
                public void windowClosing(WindowEvent e) {
                    cancel();
                    super.windowClosing(e);
                }
            }
        );

        // Without -root, the installation root is the canonical parent of the working directory,
        // or "" if that cannot be resolved.
        if (root == null)
            root = getMatlabRootRelativeUninstall();

        try {
            // Architecture-specific binary directory of the installation
            final String binDir;
            if (MachineInfo.getArch().startsWith("win")) {
                binDir = root + File.separator + "uninstall" + File.separator + "bin" + File.separator + MachineInfo.getArch();
            }
            else
                binDir = root + File.separator + "bin" + File.separator + MachineInfo.getArch();

            VRDConfigFactoryExternal factory = new VRDConfigFactoryExternal(this, root, binDir, clientKey, aws);
            VRDConfig config = factory.createConfig();
            VRDView viewAdapter = config.getView();
            VRDModel model = config.getModel();
            LicenseFactory licenseFactory = config.getLicenseFactory();

            fMachineInfo = config.getMachineInfo();
            fService = model.getService();


            LicenseUIConfig ui = LicenseUIConfigFactory.createDeactivateUIConfig(model, viewAdapter, config.getDeactivateCommandFactory());
            // The deactivate table does not show the license status.
            ui.setLicenseStatusVisible(false);
            DefaultLicenseTableFormat tf = new DefaultLicenseTableFormat(viewAdapter, ui);
            final LicenseTable table = new LicenseTable(tf, ui);
            final String title = ui.getTitle();
            final String desc = ui.getDescription();
            final String listTitle = ui.getListTitle();

            // displayStatus is given both to the Next action and, further down, to each license as
            // an observer.
            DisplayStatusIfLicensesChange displayStatus = new DisplayStatusIfLicensesChange(table, ui);
            Action nextAction = ui.createUIAction(table, displayStatus);

            final LicenseSelectionPanel panel = new LicenseSelectionPanel(this, title, desc, listTitle, table, nextAction);
            // Makes the selection panel the current page before the window is shown.
            panel.flipForwardTo(null);
            showGUI();

            // load the licenses
            final LicenseFactoryWorker licenseFactoryWorker = new LicenseFactoryWorker(viewAdapter, licenseFactory);
            // Blocks this thread until the license list is loaded; because this is not the event
            // thread, every table and dialog update after it goes through invokeLater.
            licenseFactoryWorker.startAndWait();
            final Collection<ObservableLicense> licenses = LicenseUtil.createObservableLicenses(licenseFactoryWorker.getLicenseList());
            // With no licenses, an information message is shown and done() releases waitUntilDone,
            // so the wizard ends without showing a list.
            if (licenses.isEmpty()) {
                InstUtilResourceBundle resourceBundle = getResources();
                final String notReqTitle = resourceBundle.getString("deact.notReq.title");
                if (fPrompt) {
                    final String notReqMsg = resourceBundle.getString("deact.notReq.msg");
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            showPanel(notReqMsg, notReqTitle, WIOptionPane.INFORMATION_MESSAGE, WIOptionPane.DEFAULT_OPTION);
                            done();
                        }
                    });
                } else {
                    final String notReqMsg2 = resourceBundle.getString("deact.notReq2.msg");
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            showPanel(notReqMsg2, notReqTitle, WIOptionPane.INFORMATION_MESSAGE, WIOptionPane.DEFAULT_OPTION);
                            done();
                        }
                    });
                }
            } else {
                // In prompt mode, a warning is shown before the list is populated, and the chosen
                // option is not checked.
                if (fPrompt) {
                    WIOptionPane.show(this, resources.getString("deactivateAfterUninstall.text"), resources.getString("deactivateAfterUninstall.title"), WIOptionPane.WARNING_MESSAGE, WIOptionPane.DEFAULT_OPTION,
                        WIOptionPane.YES_OPTION);
                }
                // Observers are attached before the licenses reach the table, so any change after
                // they are added is reported to displayStatus.
                for (Iterator<ObservableLicense> it = licenses.iterator(); it.hasNext(); ) {
                    it.next().addObserver(displayStatus);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for(Iterator<ObservableLicense> it = licenses.iterator(); it.hasNext();) {
                            // table.isEmpty() is true only for the first license added, so only
                            // that call passes true.
                            table.addLicense(it.next(), table.isEmpty());
                        }
                        table.autoSize();
                        // In command-line mode there is no user to press the button, so Next is
                        // clicked programmatically and the wizard is marked done.
                        if (isCommandLine()) {
                            panel.getNextButton().doClick();
                            done();
                        }
                    }
                });
            }
            // Waits until done is called; in this method only the empty-list branch and the
            // command-line branch call it.
            waitUntilDone();
        } catch (Exception e) {
            // Any failure during setup or loading is reported as non-fatal, and control falls
            // through to exit.
            exception(e, false);
        }

        exit();
    }

    /**
     * Resolves "./.." against the working directory; an IOException leaves the empty string as the
     * result.
     */
    private static String getMatlabRootRelativeUninstall(){
        String realPath = "";
        File mrPath = new File("./..");
        try {
            realPath = mrPath.getCanonicalPath();
        } catch (IOException e) {
            // fall back to an empty path
        }
        return realPath;
    }

    /**
     * Disposes the wizard and closes the log.
     */
    protected final void exit() {
        // Passes 0 to disposeAndCloseLog.
        disposeAndCloseLog(0);
    }

    @Override
    public MachineInfo getMachineInfo() {
        return fMachineInfo;
    }

    @Override
    public ProxyTester getProxyTester() {
        // run drops the current connection and rebinds the service with the wizard's client string
        // and transport properties, and isSuccess then reports whether the service is connected;
        // this needs fService, so it works only after run has built the configuration.
        return new ProxyTester() {
            @Override
            public boolean isSuccess() {
                return fService.isConnected();
            }

            @Override
            public void run() {
                // reconnect the service to test the proxy settings
                fService.disconnect();
                // run() is invoked directly, so the binding work happens on the caller's thread
                // before this method returns.
                fService.getBindingThread(Deactivate.this.getClientString(),Deactivate.this.getTransportClientProperties()).run();
            }
        };
    }
}
