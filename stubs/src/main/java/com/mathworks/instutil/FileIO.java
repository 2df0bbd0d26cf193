/* Stand-in for MathWorks' com.mathworks.instutil.FileIO: copies and deletes single files
   (see README, stubs/). */
package com.mathworks.instutil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

public final class FileIO {

    private FileIO() {
    }

    /** Copies src over dst; returns the number of bytes copied, or -1 on failure. */
    public static long copySingleFile(final File src, final File dst) {
        try {
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Files.size(dst.toPath());
        } catch (IOException e) {
            return -1;
        }
    }

    /** Deletes the file if it exists and logs it; throws when the file stays. */
    public static void deleteSingleFile(final File file, final Logger logger,
                                        final InstUtilResourceBundle resources) throws IOException {
        if (!file.exists()) {
            return;
        }
        if (!file.delete()) {
            throw new IOException("Cannot delete " + file.getAbsolutePath());
        }
        if (logger != null) {
            logger.info("Deleted " + file.getAbsolutePath());
        }
    }
}
