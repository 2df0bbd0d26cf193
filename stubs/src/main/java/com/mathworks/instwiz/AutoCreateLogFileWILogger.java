/* Stand-in for MathWorks' com.mathworks.instwiz.AutoCreateLogFileWILogger: a WILogger that names
   its own log file, <prefix>_<user>.log, by default in java.io.tmpdir (see README, stubs/). */
package com.mathworks.instwiz;

import java.io.File;

public class AutoCreateLogFileWILogger extends WILogger {

    /** Logger productName, logging to <productVersion>_<user>.log in java.io.tmpdir. */
    public AutoCreateLogFileWILogger(final String productName, final String productVersion) {
        super(productName, logFile(new File(System.getProperty("java.io.tmpdir")), productVersion));
    }

    /** Logs to logFile, or to <fileNamePrefix>_<user>.log in it if it is a directory. */
    public AutoCreateLogFileWILogger(final String fileNamePrefix, final File logFile) {
        super(fileNamePrefix, logFile.isDirectory() ? logFile(logFile, fileNamePrefix) : logFile.getPath());
    }

    private static String logFile(final File dir, final String prefix) {
        return new File(dir, prefix + '_' + System.getProperty("user.name") + ".log").getPath();
    }
}
