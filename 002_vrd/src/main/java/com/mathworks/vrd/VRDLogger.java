/*
 * Logger whose two constructors both pass their arguments to the superclass and then call init.
 * init applies a level from the system property named by LOG_LEVEL_PROPERTY.
 */
package com.mathworks.vrd;

import com.mathworks.instwiz.AutoCreateLogFileWILogger;

import java.io.File;

public final class VRDLogger extends AutoCreateLogFileWILogger {
    public VRDLogger(String productName, String productVersion) {
        super(productName, productVersion);

        init();
    }

    VRDLogger(String fileNamePrefix, File logFile) {
        super(fileNamePrefix, logFile);

        init();
    }

    private void init() {
        final String level = System.getProperty(LOG_LEVEL_PROPERTY);
        // A missing or empty property leaves the level the superclass set.
        if (level != null && level.length() > 0) {
            this.setLevel(level);
        }
    }

    static final String LOG_LEVEL_PROPERTY = "com.mathworks.vrd.logLevel";
}
