/*
 * Config factory whose default configuration is a VRDConfigMATLAB built for the MATLAB root folder
 * given at construction.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.vrd.config.VRDConfig;
import com.mathworks.vrd.config.VRDConfigFactory;

final class VRDConfigFactoryMATLAB extends VRDConfigFactory {

    private final String fMlRoot;

    VRDConfigFactoryMATLAB(String mlRoot) {
        fMlRoot = mlRoot;
    }

    protected final VRDConfig createDefaultConfig() throws Exception {
        return new VRDConfigMATLAB(fMlRoot);
    }
}
