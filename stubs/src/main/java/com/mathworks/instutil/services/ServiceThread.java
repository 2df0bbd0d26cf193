/* Stand-in for MathWorks' com.mathworks.instutil.services.ServiceThread: a thread that runs one
   service call while its caller waits in startAndWait() and the view shows progress
   (see README, stubs/). */
package com.mathworks.instutil.services;

import java.awt.EventQueue;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;

public abstract class ServiceThread extends Thread {

    private final ServiceThreadView fView;
    private final String fTitleKey;
    private final String fMsgKey;
    private boolean fCancellable;
    private boolean fFinished;
    private ServiceThreadState fStatus = ServiceThreadState.PENDING;
    private Object fResult;
    private SecondaryLoop fLoop;

    ServiceThread(final ServiceThreadView view, final String titleKey, final String msgKey,
                  final boolean cancellable) {
        super(titleKey);
        fView = view;
        fTitleKey = titleKey;
        fMsgKey = msgKey;
        fCancellable = cancellable;
        setDaemon(true);
        setUncaughtExceptionHandler((final Thread t, final Throwable e) -> {
            end(ServiceThreadState.FAILED, null);
            fView.uncaughtException(t, e);
        });
    }

    /**
     * Starts the thread and returns when it has finished or was cancelled. The view hears
     * started, running and done on the event thread; when called on the event thread, events
     * (the view's progress dialog among them) keep being dispatched while waiting.
     */
    public void startAndWait() {
        final String title = fView.intlString(fTitleKey);
        final String msg = fView.intlString(fMsgKey);
        final boolean onEventThread = EventQueue.isDispatchThread();
        synchronized (this) {
            if (fFinished) {
                return;
            }
            if (onEventThread) {
                fLoop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
            }
        }
        EventQueue.invokeLater(() -> fView.serviceCallStarted(this, title, msg));
        EventQueue.invokeLater(fView::serviceCallRunning);
        start();
        if (onEventThread) {
            fLoop.enter();
            return;
        }
        boolean interrupted = false;
        synchronized (this) {
            while (!fFinished) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /** Called by run() when the work is done. */
    protected void finish() {
        end(ServiceThreadState.SUCCESS, null);
    }

    /** Ends the call with this state and result, unless it has ended already. */
    final synchronized void end(final ServiceThreadState status, final Object result) {
        if (fFinished) {
            return;
        }
        fStatus = status;
        fResult = result;
        // Queued before the caller goes on, so the view hears done before any next call starts.
        EventQueue.invokeLater(fView::serviceCallDone);
        if (fLoop != null) {
            EventQueue.invokeLater(fLoop::exit);
        }
        fFinished = true;
        notifyAll();
    }

    final ServiceThreadView getView() {
        return fView;
    }

    public synchronized void setCancellable(final boolean cancellable) {
        fCancellable = cancellable;
    }

    /** Stops waiting for the call, if it may be cancelled; its outcome is then ignored. */
    public void cancel() {
        synchronized (this) {
            if (!fCancellable) {
                return;
            }
        }
        end(ServiceThreadState.CANCELLED, null);
    }

    public synchronized boolean isCancelled() {
        return fStatus == ServiceThreadState.CANCELLED;
    }

    public synchronized ServiceThreadState getStatus() {
        return fStatus;
    }

    public synchronized Object getResult() {
        return fResult;
    }
}
