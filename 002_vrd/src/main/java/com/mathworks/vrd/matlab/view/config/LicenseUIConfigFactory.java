/*
 * Static entry point that builds the four license-dialog configurations: refresh, required
 * refresh, deactivate and required deactivate. Callers outside the package get them only as
 * LicenseUIConfig, because the concrete classes are package-private.
 */
package com.mathworks.vrd.matlab.view.config;

import com.mathworks.vrd.command.DeactivateCommandFactory;
import com.mathworks.vrd.command.RefreshCommandFactory;
import com.mathworks.vrd.model.VRDModel;
import com.mathworks.vrd.view.VRDView;
import com.mathworks.vrd.view.config.LicenseUIConfig;

public class LicenseUIConfigFactory {
    
    /**
     * The private constructor stops instances from being made, since every method is static.
     */
    private LicenseUIConfigFactory() { }

    /**
     * Each call builds a new configuration, so localized strings are read from the view again each
     * time and no state is shared between returned objects.
     */
    public static LicenseUIConfig createRefreshUIConfig(final VRDModel model,
                                                        final VRDView view,
                                                        final RefreshCommandFactory factory) {
        return new RefreshUIConfig(model, view, factory);
    }
    
    public static LicenseUIConfig createRefreshRequiredUIConfig(final VRDModel model,
                                                                final VRDView view,
                                                                final RefreshCommandFactory factory) {
        return new RefreshRequiredUIConfig(model, view, factory);
    }
    
    public static LicenseUIConfig createDeactivateUIConfig(final VRDModel model,
                                                           final VRDView view,
                                                           final DeactivateCommandFactory factory) {
        return new DeactivateUIConfig(model, view, factory);
    }
    
    /**
     * The required variant differs from createDeactivateUIConfig only in its strings, its flags
     * and the action builder it uses.
     */
    public static LicenseUIConfig createDeactivateRequiredUIConfig(final VRDModel model,
                                                                   final VRDView view,
                                                                   final DeactivateCommandFactory factory) {
        return new DeactivateRequiredUIConfig(model, view, factory);
    }
}
