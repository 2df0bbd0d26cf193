/*
 * Static entry point that builds the four screen configurations: refresh and deactivate, each in
 * an optional and a required form. Each is returned as LicenseUIConfig, so callers never touch the
 * package-private classes. Each call creates a new object holding the given model, view and
 * command factory. Nothing is cached or shared between the configs it returns.
 */
package com.mathworks.vrd.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;

public class LicenseUIConfigFactory {

    /**
     * Private so the class cannot be instantiated; only its static methods are used.
     */
    private LicenseUIConfigFactory(){}
    
    public static LicenseUIConfig createRefreshUIConfig(VRDModel model, 
                                                        VRDView view, 
                                                        RefreshCommandFactory factory) {
        return new RefreshUIConfig(model, view, factory); 
    }
    
    public static LicenseUIConfig createRefreshRequiredUIConfig(VRDModel model, 
                                                                VRDView view, 
                                                                RefreshCommandFactory factory) {
        return new RefreshRequiredUIConfig(model, view, factory);
    }
    
    public static LicenseUIConfig createDeactivateUIConfig(VRDModel model,
                                                           VRDView view,
                                                           DeactivateCommandFactory factory) {
        return new DeactivateUIConfig(model, view, factory);
    }
    
    public static LicenseUIConfig createDeactivateRequiredUIConfig(VRDModel model,
                                                                   VRDView view,
                                                                   DeactivateCommandFactory factory) {
        return new DeactivateRequiredUIConfig(model, view, factory);
    }

}
