/*
 * Keeps the wizard, paths, client key and service location it is given. It builds a
 * VRDConfigExternal from them only when createDefaultConfig is called, and each call creates a new
 * configuration.
 */
package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.config.VRDConfigFactory;

final class VRDConfigFactoryExternal extends VRDConfigFactory {
    
    private final InstWizard fWizard;
    private final String fMlRoot;
    private final String fLibPath;
    private final String fClientKey;
    private final String fServiceLocation;
    
    VRDConfigFactoryExternal(
            final InstWizard wizard,
            final String mlRoot,
            final String libPath,
            final String clientKey,
            final String serviceLocation) {
        
        fWizard = wizard;
        fMlRoot = mlRoot;
        fLibPath = libPath;
        fClientKey = clientKey;
        fServiceLocation = serviceLocation;
    }
    
    /**
     * Any exception from the configuration constructor, including its declared JNIException,
     * passes straight out to the caller.
     */
    protected VRDConfig createDefaultConfig() throws Exception {
        return new VRDConfigExternal(fWizard, fMlRoot, fLibPath, fClientKey, fServiceLocation);
    }
    
}
