/* Stand-in for MathWorks' com.mathworks.instutil.FilePermissions: changes a file's permissions
   (see README, stubs/). */
package com.mathworks.instutil;

import java.io.File;

public interface FilePermissions {

    void setFileWriteable(File file, boolean writeable);
}
