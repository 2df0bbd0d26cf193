package com.mathworks.vrd.command;

import java.io.File;
import java.io.IOException;

/**
 * A simple interface for performing File I/O operations.
 */
interface FileIOHandler {
    public long copySingleFile(File source, File destination);

    /**
     * This is the only method that declares IOException, so the other methods cannot throw checked
     * exceptions.
     */
    public void overwriteFile(File file, String contents) throws IOException;

    public boolean mkdirs(File f);

    public boolean delete(File f);
}
