/* Stand-in for MathWorks' com.mathworks.instutil.services.ServiceThreadView: the callbacks a
   service thread uses for text, logging, progress and errors (see README, stubs/). */
package com.mathworks.instutil.services;

import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public interface ServiceThreadView extends Thread.UncaughtExceptionHandler {

    String intlString(String key);

    void logInfo(String msg);

    void logWarning(String msg);

    void logFine(String msg);

    void error(String title, String msg);

    void exception(Throwable e, boolean justLog);

    Logger getLogger();

    ExecutorService getExecutor();

    String getClientString();

    /* The three progress calls come on the Swing event thread, in this order. */
    void serviceCallStarted(ServiceThread thread, String title, String msg);

    void serviceCallRunning();

    void serviceCallDone();
}
