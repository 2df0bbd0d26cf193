/* Stand-in for MathWorks' com.mathworks.instwiz.WILogger: a java.util.logging.Logger that appends
   its records to a log file, opened at the first record (see README, stubs/). */
package com.mathworks.instwiz;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class WILogger extends Logger {

    private final LogFileHandler fHandler;

    protected WILogger(final String loggerName, final String logFilePath) {
        super(loggerName, null);
        setUseParentHandlers(false);
        setLevel(Level.INFO);
        fHandler = new LogFileHandler(logFilePath);
        addHandler(fHandler);
    }

    /** Sets the level by name (SEVERE ... FINEST, ALL, OFF) or number; null or "" changes nothing. */
    public void setLevel(final String levelName) {
        if (levelName == null || levelName.trim().isEmpty()) {
            return;
        }
        try {
            setLevel(Level.parse(levelName.trim().toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            warning("Unknown log level: " + levelName);
        }
    }

    /** Logs to this file from now on. */
    public void setLogPath(final String path) {
        fHandler.setPath(path);
    }

    /** Logs the start of a session. */
    public void start(final String msg) {
        info(msg);
    }

    /** Logs the end of the session and closes the file; a later record opens it again. */
    public void exit() {
        info("Log closed");
        fHandler.close();
    }

    private static final class LogFileHandler extends Handler {
        private String fPath;
        private Writer fOut;

        LogFileHandler(final String path) {
            fPath = path;
            setFormatter(new SimpleFormatter() {
                @Override
                public String format(final LogRecord r) {
                    final StringBuilder line = new StringBuilder(String.format("%1$tF %1$tT %2$s %3$s%n",
                            new Date(r.getMillis()), r.getLevel().getName(), formatMessage(r)));
                    if (r.getThrown() != null) {
                        final StringWriter trace = new StringWriter();
                        r.getThrown().printStackTrace(new PrintWriter(trace));
                        line.append(trace);
                    }
                    return line.toString();
                }
            });
        }

        synchronized void setPath(final String path) {
            close();
            fPath = path;
        }

        @Override
        public synchronized void publish(final LogRecord r) {
            if (fPath == null || !isLoggable(r)) {
                return;
            }
            try {
                if (fOut == null) {
                    final File file = new File(fPath);
                    final File dir = file.getAbsoluteFile().getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    fOut = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(file, true), StandardCharsets.UTF_8));
                }
                fOut.write(getFormatter().format(r));
                fOut.flush();
            } catch (IOException e) {
                reportError("Cannot write the log file " + fPath, e, ErrorManager.WRITE_FAILURE);
            }
        }

        @Override
        public synchronized void flush() {
            try {
                if (fOut != null) {
                    fOut.flush();
                }
            } catch (IOException e) {
                reportError(null, e, ErrorManager.FLUSH_FAILURE);
            }
        }

        @Override
        public synchronized void close() {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                reportError(null, e, ErrorManager.CLOSE_FAILURE);
            }
            fOut = null;
        }
    }
}
