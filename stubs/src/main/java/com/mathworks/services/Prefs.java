/* Stand-in for MathWorks' com.mathworks.services.Prefs: MATLAB's string preferences, kept in the
   properties file <user.home>/.matlab/vrd-prefs.properties (see README, stubs/). */
package com.mathworks.services;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

public final class Prefs {

    private Prefs() {
    }

    /** The preference's value, "" when it is not set. */
    public static synchronized String getStringPref(final String key) {
        return load().getProperty(key, "");
    }

    /** Sets the preference; throws UncheckedIOException when the file can't be written. */
    public static synchronized void setStringPref(final String key, final String value) {
        final Properties prefs = load();
        prefs.setProperty(key, value);
        try {
            store(prefs);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Removes the preference; a file that can't be written keeps it. */
    public static synchronized void remove(final String key) {
        final Properties prefs = load();
        if (prefs.remove(key) != null) {
            try {
                store(prefs);
            } catch (IOException e) {
                // best effort: the preference stays
            }
        }
    }

    private static File file() {
        return new File(new File(System.getProperty("user.home"), ".matlab"), "vrd-prefs.properties");
    }

    private static Properties load() {
        final Properties prefs = new Properties();
        final File file = file();
        if (file.isFile()) {
            try (InputStream in = Files.newInputStream(file.toPath())) {
                prefs.load(in);
            } catch (IOException e) {
                // unreadable: no preferences
            }
        }
        return prefs;
    }

    private static void store(final Properties prefs) throws IOException {
        final File file = file();
        Files.createDirectories(file.getParentFile().toPath());
        try (OutputStream out = Files.newOutputStream(file.toPath())) {
            prefs.store(out, "MATLAB preferences (VRD)");
        }
    }
}
