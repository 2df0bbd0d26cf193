/*
 * Entry point of the wizard-style deactivation program. main installs escape handling and calls
 * run. run loads resources and a logger, expands environment variables in the arguments, and
 * parses the leading dash options. It then derives the root and the architecture-specific bin
 * directory, builds the model, and shows a license selection panel. Next it searches for licenses
 * in a worker, fills the panel with the results, and blocks in waitUntilDone. Finally it exits
 * with status 0. A JNIException during setup is reported through the view adapter, and the process
 * still exits.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileFinderDefault;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instwiz.DefaultCancelAction;
import com.mathworks.instwiz.EscapeHandler;
import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WILogger;
import com.mathworks.instwiz.WIOptionPane;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.WIUtilities;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactoryWorker;
import com.mathworks.vrd.license.LicenseFileFilterImpl;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.model.VRDModelFactoryDefault;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 
 *	Program class for the VRD de-activate application 
 *	
 */
public class Deactivate extends InstWizard
{
    /**
     * Service location taken from -aws; it stays null unless that option appears and is passed
     * unchanged to the model factory.
     */
    private String fServiceLocation = null;
    private MachineInfo machineInfo;
    /**
     * Set by -prompt; selects the uninstall dialog wording and adds a warning dialog once the
     * window is shown.
     */
    private boolean fPrompt = false;

    public static void main(String[] args)
    {
        EscapeHandler.makeEscapeCloseAllWindows();
        Deactivate deactivate = new Deactivate();
        deactivate.run(args);
    }

    private void run(String[] args)
    {
        String logPath = "deactivate.log";
        WIResourceBundle res = new WIResourceBundle("com.mathworks.vrd.resources.RES_Validate", this);
        res.addResource("com.mathworks.vrd.resources.RES_Validate_notranslation");
        setResources(res);
        setUpIcon();
        WILogger logger = new WILogger("com.mathworks.vrd.external.Deactivate", logPath);
        setLogger(logger);

        //Perform environment variable substitution in arguments.
        String[] resolvedArgs = new String[100];
        // Copying into a larger array leaves the trailing entries null; the loops below stop at
        // the first null, which marks the end of the real arguments.
        System.arraycopy(args, 0, resolvedArgs, 0, args.length);
        for(int i = 0; i < resolvedArgs.length; i++) {
            if(resolvedArgs[i] == null) {
                break;
            }
            // Environment variable references are replaced with their values before any option is
            // parsed.
            resolvedArgs[i] = WIUtilities.replaceEnvVarsWithValues(resolvedArgs[i]);
        }

        int i;
        String licenseArg = null;
        String rootArg = null;
        // Parsing stops at the first argument that does not start with "-". Options that take a
        // value consume the next entry through ++i; for example, "-root R -text" sets rootArg to R
        // and then handles -text. Unrecognized dash options are skipped.
        for (i = 0; i < resolvedArgs.length && resolvedArgs[i] != null && resolvedArgs[i].startsWith("-"); i++)
        {
            if ("-debug".equalsIgnoreCase(resolvedArgs[i]))
            {
                getLogger().setLevel(resolvedArgs[++i]);
            }
            else if ("-aws".equalsIgnoreCase(resolvedArgs[i]))
            {
                fServiceLocation = resolvedArgs[++i];
            }
            else if ("-root".equalsIgnoreCase(resolvedArgs[i]))
            {
            	rootArg = resolvedArgs[++i];
            }
            else if ("-text".equalsIgnoreCase(resolvedArgs[i]))
                {
                    setVisible(false);
                    setCommandLine(true);
                }
            else if ("-v".equalsIgnoreCase(resolvedArgs[i]) || "-verbose".equalsIgnoreCase(resolvedArgs[i]))
                {
                    setVerbose(true);
                }
            else if ("-log".equalsIgnoreCase(resolvedArgs[i]) && resolvedArgs[i + 1] != null)
                {
                    logPath = resolvedArgs[++i];
                    logger.setLogPath(logPath);
                }
            else if ("-license".equalsIgnoreCase(resolvedArgs[i]))
                {
                    licenseArg = resolvedArgs[++i];
                }
            else if ("-prompt".equalsIgnoreCase(resolvedArgs[i])) {
                fPrompt = true;
            }
        }

        setupGUI();
        logger.start(intlString("log.external.start"));
        StringBuilder logMsgBuilder = new StringBuilder(res.getString("log.args"));
        // The logged argument list uses the raw args, before environment substitution.
        for (final String arg : args) {
            logMsgBuilder.append(' ' + arg);
        }
        logger.log(Level.FINE, logMsgBuilder.toString());

        // -prompt switches the view adapter to the uninstall wording.
        String dialogKey = fPrompt ? "client.string.uninstall" : "client.string.deactivate";
        InstWizardVRDViewAdapter viewAdapter = new InstWizardVRDViewAdapter(this, dialogKey);
        VRDModel model;
        addWindowListener(new DefaultCancelAction(this));
        String strMatlabRoot = "";
        // Without -root, the root is the canonical parent of the current working directory.
        if (rootArg == null) {
        	strMatlabRoot = getMatlabRootRelativeUninstall();
        }
        else {
        	strMatlabRoot = rootArg;
        }
        String strMachineRoot = "";
        // Architectures whose name starts with "win" use root/uninstall/bin/arch; all others use
        // root/bin/arch.
        if (MachineInfo.getArch().startsWith("win")) {
        	strMachineRoot = strMatlabRoot + File.separator + "uninstall" + File.separator + "bin" + File.separator + MachineInfo.getArch();
        }
        else {
        	strMachineRoot = strMatlabRoot + File.separator + "bin" + File.separator + MachineInfo.getArch();
        }
        try
        {
            // Created first because the model factory and SearchLicenseFactory both take it, and
            // its getUName result is passed to createVRDModel.
            machineInfo = new MachineInfo(strMachineRoot);
   
            FilePermissionsUtil permissionsUtil = new FilePermissionsUtil(strMachineRoot);
            LicenseFileFinderDefault licenseFileFinder = new LicenseFileFinderDefault(strMatlabRoot, strMachineRoot, viewAdapter.getRelease());
           
            LicenseFileParserImpl lfp = new LicenseFileParserImpl();
            LicenseFileFilterImpl lff = new LicenseFileFilterImpl(lfp);
        
            model = new VRDModelFactoryDefault(viewAdapter, permissionsUtil, machineInfo, fServiceLocation, licenseFileFinder, lff).createVRDModel(machineInfo.getUName());                 
            // The model is built with the adapter, so the adapter receives the model only
            // afterwards through setModel.
            viewAdapter.setModel(model);

            SearchLicenseFactory searchLicenseFactory = new SearchLicenseFactory(model, machineInfo, licenseFileFinder, lfp, lff);
            List<License> initialList = new ArrayList<License>(0);
            // The panel starts with an empty list so it can be shown before the search finishes;
            // setLicenses fills it later.
            LicenseSelectionPanel licenseSelect = new LicenseSelectionPanel(this, model, viewAdapter, initialList);
            licenseSelect.flipForwardTo(null);

            // Start the deactivate gui
            showGUI();

            if (fPrompt) {
                // In prompt mode the warning appears after the window is shown and before the
                // license search begins.
                WIOptionPane.show(this, res.getString("deactivateAfterUninstall.text"), res.getString("deactivateAfterUninstall.title"), WIOptionPane.WARNING_MESSAGE, WIOptionPane.DEFAULT_OPTION, WIOptionPane.YES_OPTION);
            }

            
            LicenseFactoryWorker licenseWorker = new LicenseFactoryWorker(viewAdapter, searchLicenseFactory);
            // startAndWait returns only when the search is done, so getLicenseList below reads the
            // finished result.
            licenseWorker.startAndWait();
            
            licenseSelect.setLicenses(licenseWorker.getLicenseList());

            // Keeps run from reaching exit until the wizard reports that it is done.
            waitUntilDone();
        }
        catch (JNIException e)
        {
        	// The exception is reported through the adapter, and run then falls through to exit.
        	viewAdapter.exception(e, false);
        }
        exit();
    }
    /**
     * Returns the canonical path of the current directory's parent, or an empty string if
     * resolving it throws IOException.
     */
    private String getMatlabRootRelativeUninstall() {
    	String strMatlabRoot = "";
        File root = new File("./..");
        try {
        	strMatlabRoot = root.getCanonicalPath();
        } catch (IOException e) {
        }
        return (strMatlabRoot);
    }

    /**
     * Always exits with status 0, after disposeAndCloseLog.
     */
    protected final void exit()
    {
        int exitVal = 0;
        disposeAndCloseLog(exitVal);
        Runtime.getRuntime().exit(exitVal);
    }

    public MachineInfo getMachineInfo() {
        return machineInfo;
    }
}
