/* Stand-in for MathWorks' com.mathworks.instutil.services.AbstractServiceThread: base of the
   project's own service threads, which override run() and call finish() (see README, stubs/). */
package com.mathworks.instutil.services;

public abstract class AbstractServiceThread extends ServiceThread {

    protected AbstractServiceThread(final ServiceThreadView view, final String titleKey,
                                    final String msgKey, final boolean cancellable) {
        super(view, titleKey, msgKey, cancellable);
    }
}
