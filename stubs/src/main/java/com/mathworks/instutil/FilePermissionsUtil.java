/* Stand-in for MathWorks' com.mathworks.instutil.FilePermissionsUtil: sets a file's write permission
   with java.io.File (the real one uses the native library in the bin folder it is given)
   (see README, stubs/). */
package com.mathworks.instutil;

import java.io.File;

public class FilePermissionsUtil implements FilePermissions {

    /** @param binDir the installation's {@code <root>/bin/<arch>} folder, not needed here */
    public FilePermissionsUtil(final String binDir) {
    }

    /** Makes an existing file writable (or read-only); a missing file is left alone. */
    @Override
    public void setFileWriteable(final File file, final boolean writeable) {
        if (file.exists()) {
            file.setWritable(writeable);
        }
    }
}
