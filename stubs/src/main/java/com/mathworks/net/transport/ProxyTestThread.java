/* Stand-in for MathWorks' com.mathworks.net.transport.ProxyTestThread: tests the http proxy
   settings locally: success when no proxy is set, else when a TCP connection to the proxy's
   host and port opens within a short time (see README, stubs/). */
package com.mathworks.net.transport;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.logging.Logger;

public class ProxyTestThread {

    private static final int TIMEOUT_MS = 3000;
    private static final int DEFAULT_PORT = 80;

    private String fClientString = "";
    private Logger fLogger = Logger.getLogger(ProxyTestThread.class.getName());
    private volatile boolean fSuccess;

    public ProxyTestThread() {
    }

    public void setClientString(final String clientString) {
        fClientString = clientString;
    }

    public void setLogger(final Logger logger) {
        fLogger = logger;
    }

    public void run() {
        final MWTransportClientProperties properties = MWTransportClientPropertiesFactory.create("http");
        final String host = properties.getProxyHost();
        if (host.isEmpty()) {
            fLogger.info(fClientString + ": no proxy set, direct connection");
            fSuccess = true;
            return;
        }
        final String port = properties.getProxyPort().isEmpty() ? String.valueOf(DEFAULT_PORT)
                                                                : properties.getProxyPort();
        final String where = host + ":" + port;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.parseInt(port)), TIMEOUT_MS);
            fLogger.info(fClientString + ": proxy " + where + " reached");
            fSuccess = true;
        } catch (IOException | IllegalArgumentException e) {
            fLogger.warning(fClientString + ": proxy " + where + " not reached: " + e);
            fSuccess = false;
        }
    }

    public boolean isSuccess() {
        return fSuccess;
    }
}
