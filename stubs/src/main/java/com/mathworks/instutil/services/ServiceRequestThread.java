/* Part of the stand-in for MathWorks' com.mathworks.instutil.services: the thread that sends one
   validate, refresh or deactivate request to the ValidationService and reports its answer or
   refusal (see README, stubs/). */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.RequestRefusedException;

final class ServiceRequestThread extends AbstractServiceThread {

    /** One request to the service; it returns the answer or throws the refusal. */
    interface Request {
        Object send() throws RequestRefusedException;
    }

    private final Request fRequest;
    private final Object fRefusedResult;

    ServiceRequestThread(final ServiceThreadView view, final String titleKey, final String msgKey,
                         final Request request, final Object refusedResult) {
        super(view, titleKey, msgKey, true);
        fRequest = request;
        fRefusedResult = refusedResult;
    }

    @Override
    public void run() {
        try {
            end(ServiceThreadState.SUCCESS, fRequest.send());
        } catch (RequestRefusedException e) {
            getView().logWarning(e.getMessage());
            end(ServiceThreadState.REFUSED, fRefusedResult);
        }
    }
}
