package com.mathworks.vrd.config;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.command.ValidateCommandFactory;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

/**
 * Contains references to the model, view and static instances of commands and factories which
 * comprise the functional aspects of the VRD.
 */
public
interface VRDConfig
{
    /**
     * Plugins built by VRDConfigFactory must supply every member. The factory logs through
     * getView() while it loads, so the default config's view must not be null.
     */
    public VRDModel getModel();
    public VRDView getView();
    public License getDefaultLicense();
    public LicenseFactory getLicenseFactory();
    public DeactivateCommandFactory getDeactivateCommandFactory();
    public ValidateCommandFactory getValidateCommandFactory();
    public RefreshCommandFactory getRefreshCommandFactory();
    public MachineInfo getMachineInfo();
}
