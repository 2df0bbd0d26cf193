/*
 * Builds every collaborator the VRD workflow needs for a MATLAB install, all of it once in the
 * constructor, and the getters only return the stored fields. The install root gives an
 * architecture-specific bin directory, which is passed to the machine info, the native license
 * manager and the file permissions helper. The machine's user name and the view's release and
 * passcode version then shape the model and the license factory. One NativeLmgrLicenseAdapter
 * serves both as the default license and as an input to the license factory, and all three command
 * factories share the same model and view.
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
 * package private class to encapsulate the creation of all VRD objects.
 */
final class VRDConfigMATLAB implements VRDConfig
{
    /**
     * Created by the model factory from the view, finder and filter built in the constructor; the
     * same instance is given to all three command factories.
     */
    private final VRDModel fModel;
    private final VRDView fView;
    /**
     * This is the same object as the adapter passed to the license factory, not a separate
     * license.
     */
    private final License fDefaultLicense;
    private final LicenseFactory fLicenseFactory;
    private final DeactivateCommandFactory fDCmdFactory;
    private final RefreshCommandFactory fRCmdFactory;
    private final ValidateCommandFactory fVCmdFactory;
    private final MachineInfo fMachineInfo;
    
    /**
     * The two JNIException types come from different packages and share a simple name, so callers
     * must handle both.
     */
    VRDConfigMATLAB(String matlabRoot) throws JNIException, com.mathworks.services.lmgr.JNIException
    {
        // A root R gives R, then bin, then the value of MachineInfo.getArch(), joined with the
        // platform separator; MachineInfo, NativeLmgr and FilePermissionsUtil all receive this one
        // directory.
        final String binDir = matlabRoot + File.separator + "bin" + File.separator + MachineInfo.getArch();
        fMachineInfo = new MachineInfo(binDir);
        final String uName = fMachineInfo.getUName();
        // The view is built before the license pieces because its release and passcode version are
        // read when building the finder and the license factory.
        fView = new VRDViewMATLAB("client.string.desktop.startup", uName);
        
        // A single native license manager instance is shared by the file finder and the license
        // adapter.
        final NativeLmgr nl = new NativeLmgr(binDir); 
        final NativeLmgrLicenseFileFinder licFileFinder = new NativeLmgrLicenseFileFinder(nl, fView.getRelease());
        final LicenseFileParserImpl licFileParser = new LicenseFileParserImpl();
        final LicenseFileFilterImpl licFilter = new LicenseFileFilterImpl(licFileParser);
        final NativeLmgrLicenseAdapter nlmgra = new NativeLmgrLicenseAdapter(nl);
        final FilePermissionsUtil fpu = new FilePermissionsUtil(binDir);
        final ServiceThreadFactoryImpl stf = new ServiceThreadFactoryImpl();
        
        // The model needs the view, so fView must be assigned first; it also receives the user
        // name read from the machine info.
        fModel = new VRDModelFactoryDefault(fView,
                                            fpu,
                                            fMachineInfo,
                                            null,
                                            licFileFinder,
                                            licFilter,
                                            stf).createVRDModel(uName);
        
        fDefaultLicense = nlmgra;
        
        // Reuses the same finder, parser and filter instances already given to the model, plus the
        // shared adapter, user name and the view's passcode version.
        fLicenseFactory =
            new CurrentMatlabSearchPathLicenseFactory(fMachineInfo,
                                                      licFileFinder,
                                                      licFileParser,
                                                      licFilter,
                                                      nlmgra,
                                                      uName,
                                                      fView.getPasscodeVersion());

        // Each command factory is bound to the finished model and view, so these lines must stay
        // after fModel is assigned.
        fDCmdFactory = new DeactivateCommandFactoryDefault(fModel, fView);
        fRCmdFactory = new RefreshCommandFactoryDefault(fModel, fView);
        fVCmdFactory = new ValidateCommandFactoryDefault(fModel, fView);
    }

    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getModel()
     */
    public VRDModel getModel()
    {
        return fModel;
    }
    
    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getView()
     */
    public VRDView getView()
    {
        return fView;
    }
    
    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getDefaultLicense()
     */
    public License getDefaultLicense()
    {
        return fDefaultLicense;
    }
    
    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getLicenseFactory()
     */
    public LicenseFactory getLicenseFactory()
    {
        return fLicenseFactory;
    }
    
    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getDeactivateCommandFactory()
     */
    public DeactivateCommandFactory getDeactivateCommandFactory()
    {
        return fDCmdFactory;
    }

    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getValidateCommandFactory()
     */
    public ValidateCommandFactory getValidateCommandFactory()
    {
        return fVCmdFactory;
    }
    
    
    /* (non-Javadoc)
     * @see com.mathworks.vrd.config.VRDConfig#getRefreshCommandFactory()
     */
    public RefreshCommandFactory getRefreshCommandFactory()
    {
        return fRCmdFactory;
    }


    /**
     * Returns the instance built from the bin directory, the same one passed to the model and the
     * license factory.
     */
    @Override
    public MachineInfo getMachineInfo()
    {
        return fMachineInfo;
    }
    
}
