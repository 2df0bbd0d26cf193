/* Stand-in for MathWorks' com.mathworks.instutil.services.ServiceThreadState: how a service
   thread ended (see README, stubs/). */
package com.mathworks.instutil.services;

public enum ServiceThreadState {
    /** Not finished yet. */
    PENDING,
    SUCCESS,
    /** The service refused the request. */
    REFUSED,
    /** The call could not be made, or the thread died of an exception. */
    FAILED,
    CANCELLED
}
