/*
 * Wires the license-deactivation components for use inside an InstWizard. The constructor builds
 * one view, one license-file finder, parser and filter, and one MachineInfo. These are shared by
 * the model factory, SearchLicenseFactory and the three command factories, and the getters hand
 * out those shared instances. The build order matters because later objects read values from
 * earlier ones.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.FilePermissionsUtil;
import com.mathworks.instutil.JNIException;
import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.SystemEnvironment;
import com.mathworks.instutil.licensefiles.LicenseFileFinderDefault;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.services.ServiceThreadFactoryImpl;
import com.mathworks.instwiz.InstWizard;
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

final class VRDConfigExternal implements VRDConfig {

    private final VRDModel fModel;
    private final VRDView fView;
    private final LicenseFactory fLicenseFactory;
    private final DeactivateCommandFactory fDCmdFactory;
    private final RefreshCommandFactory fRCmdFactory;
    private final ValidateCommandFactory fVCmdFactory;
    private final MachineInfo fMachineInfo;

    /**
     * If any step throws JNIException, no config object is created and none of the getters are
     * reachable.
     */
    VRDConfigExternal(final InstWizard instWizard, final String matlabRoot,
                      final String binDir, final String clientKey, final String serviceLocation) 
        throws JNIException {

        // The view must exist first, because the finder below takes its release from
        // fView.getRelease().
        fView = new InstWizardVRDViewAdapter(instWizard, clientKey);

        final FilePermissionsUtil fp = new FilePermissionsUtil(binDir);
        final LicenseFileFinderDefault licenseFileFinder
            = new LicenseFileFinderDefault(matlabRoot, binDir, fView.getRelease(),
                                           new SystemEnvironment());
        // One parser instance backs both the filter's filterLicenseFile and SearchLicenseFactory,
        // so both read license files the same way.
        final LicenseFileParserImpl licenseFileParser
            = new LicenseFileParserImpl();
        final LicenseFileFilterImpl licenseFileFilter
            = new LicenseFileFilterImpl(licenseFileParser);

        // Set before the model is created, because the model is keyed on getUName(). It is also
        // the Machine that SearchLicenseFactory checks locks against.
        fMachineInfo = new MachineInfo(binDir);
        
        VRDModelFactoryDefault modelFac
            = new VRDModelFactoryDefault(fView, fp, fMachineInfo, 
                                         serviceLocation,
                                         licenseFileFinder, 
                                         licenseFileFilter, 
                                         new ServiceThreadFactoryImpl());
        fModel = modelFac.createVRDModel(fMachineInfo.getUName());

        // Reuses the finder, parser and filter given to the model factory, so the listing and the
        // model search the same locations with the same rules.
        fLicenseFactory = new SearchLicenseFactory(fModel, fMachineInfo, 
                                                   licenseFileFinder,
                                                   licenseFileParser,
                                                   licenseFileFilter);


        // All three command factories act on the same model and view instances.
        fDCmdFactory = new DeactivateCommandFactoryDefault(fModel, fView);
        
        fRCmdFactory = new RefreshCommandFactoryDefault(fModel, fView);

        fVCmdFactory = new ValidateCommandFactoryDefault(fModel, fView);

    }

    public VRDModel getModel() {
        return fModel;
    }

    public VRDView getView() {
        return fView;
    }

    /**
     * Always null, so callers get no preselected license and must handle null.
     */
    public License getDefaultLicense() {
        return null;
    }

    public LicenseFactory getLicenseFactory() {
        return fLicenseFactory;
    }

    public DeactivateCommandFactory getDeactivateCommandFactory() {
        return fDCmdFactory;
    }

    public ValidateCommandFactory getValidateCommandFactory() {
        return fVCmdFactory;
    }

    public RefreshCommandFactory getRefreshCommandFactory() {
        return fRCmdFactory;
    }

    public MachineInfo getMachineInfo() {
        return fMachineInfo;
    }

}
