/*
 * Builds, in its constructor, the set of collaborators the VRD application uses when it runs
 * inside MATLAB, starting from the installation root. A platform-specific bin directory feeds the
 * machine info, the native license manager and the file-permissions helper. These in turn feed the
 * view, the model, the license factory and the three command factories. The order of construction
 * matters because later objects take earlier ones as arguments. Every getter returns the instance
 * built here, so all callers share one model and one view.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.services.ServiceThreadFactoryImpl;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.DeactivateCommandFactoryDefault;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.command.RefreshCommandFactoryDefault;
import com.mathworks.vrd.command.ValidateCommandFactory;
import com.mathworks.vrd.command.ValidateCommandFactoryDefault;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFileFilterImpl;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.model.VRDModelFactoryDefault;
import com.mathworks.vrd.view.VRDView;

import java.io.File;

/**
 * Configuration for the VRD application that is compatible with being run from within MATLAB.
 */
final class VRDConfigMATLAB implements VRDConfig {
    
    private final VRDModel fModel;
    private final VRDView fView;
    private final License fDefaultLicense;
    
    private final LicenseFactory fLicenseFactory;
    private final DeactivateCommandFactory fDCmdFactory;
    private final RefreshCommandFactory fRCmdFactory;
    private final ValidateCommandFactory fVCmdFactory;
    private final MachineInfo fMachineInfo;

    /**
     * Constructor that determines the configuration from the root of the
     * MATLAB installation.
     * 
     * @param root The absolute path to the root of the MATLAB installation.
     * @throws JNIException 
     * @throws com.mathworks.services.lmgr.JNIException
     */
    VRDConfigMATLAB(final String root) throws JNIException, com.mathworks.services.lmgr.JNIException {
        // The bin directory is root, then "bin", then the architecture name, joined with the
        // platform separator; for root R and architecture A on a "/" system this gives R/bin/A.
        // The machine info, the native license manager and the permissions helper all read from
        // it.
        final String binDir = root + File.separator + "bin" + File.separator
                              + MachineInfo.getArch();        
        fMachineInfo = new MachineInfo(binDir);
        final String uName = fMachineInfo.getUName();
        // The view must exist before the finder and the license factory, because both take the
        // release or passcode version from it; the user name comes from the machine info built
        // just above.
        fView = new VRDViewMATLAB("client.string.desktop.startup", uName);
        final NativeLmgr nativeLmgr = new NativeLmgr(binDir);
        // One finder instance is shared by the model and the license factory, so both search for
        // license files the same way.
        final NativeLmgrLicenseFileFinder finder = new NativeLmgrLicenseFileFinder(nativeLmgr, fView.getRelease());
        final LicenseFileParserImpl parser = new LicenseFileParserImpl();
        // The parser is shared by this filter and by the license factory.
        final LicenseFileFilterImpl filter = new LicenseFileFilterImpl(parser);
        // This adapter over the native license manager serves as the default license returned by
        // getDefaultLicense and is also handed to the license factory.
        final NativeLmgrLicenseAdapter defaultLicense = new NativeLmgrLicenseAdapter(
                nativeLmgr);
        final FilePermissionsUtil permissionsUtil = new FilePermissionsUtil(binDir);
        final ServiceThreadFactoryImpl factory = new ServiceThreadFactoryImpl();
        // The model is created before the command factories because all three of them take it,
        // together with the view.
        fModel = new VRDModelFactoryDefault(fView, permissionsUtil, fMachineInfo, null,
                finder, filter, factory).createVRDModel(uName);
        fDefaultLicense = defaultLicense;
        // The license factory combines the finder, parser, filter and default license with the
        // user name and the view's passcode version.
        fLicenseFactory = new CurrentMatlabSearchPathLicenseFactory(fMachineInfo, finder, parser,
                filter, defaultLicense, uName, fView.getPasscodeVersion());
        // All three command factories share the same model and view as the rest of the
        // configuration.
        fDCmdFactory = new DeactivateCommandFactoryDefault(fModel, fView);
        fRCmdFactory = new RefreshCommandFactoryDefault(fModel, fView);
        fVCmdFactory = new ValidateCommandFactoryDefault(fModel, fView);
    }            

    @Override
    public VRDModel getModel() {
        return fModel;
    }

    @Override
    public VRDView getView() {
        return fView;
    }

    @Override
    public License getDefaultLicense() {
        return fDefaultLicense;
    }

    @Override
    public LicenseFactory getLicenseFactory() {
        return fLicenseFactory;
    }

    @Override
    public DeactivateCommandFactory getDeactivateCommandFactory() {
        return fDCmdFactory;
    }

    @Override
    public ValidateCommandFactory getValidateCommandFactory() {
        return fVCmdFactory;
    }

    @Override
    public RefreshCommandFactory getRefreshCommandFactory() {
        return fRCmdFactory;
    }

    @Override
    public MachineInfo getMachineInfo() {
        return fMachineInfo;
    }
}
