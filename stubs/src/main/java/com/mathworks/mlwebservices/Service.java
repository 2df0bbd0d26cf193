/* Stand-in for MathWorks' com.mathworks.mlwebservices.Service: a web service the program binds
   to before sending requests (see README, stubs/). */
package com.mathworks.mlwebservices;

import com.mathworks.net.transport.MWTransportClientProperties;

public interface Service {

    boolean isConnected();

    void disconnect();

    /** The returned Runnable binds the service to its endpoint when run. */
    Runnable getBindingThread(String clientString, MWTransportClientProperties properties);
}
