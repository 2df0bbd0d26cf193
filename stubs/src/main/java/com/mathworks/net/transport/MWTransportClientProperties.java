/* Stand-in for MathWorks' com.mathworks.net.transport.MWTransportClientProperties: the proxy
   settings for a connection; "" where none is set (see README, stubs/). */
package com.mathworks.net.transport;

public interface MWTransportClientProperties {

    String getProxyHost();

    String getProxyPort();

    String getProxyUser();

    String getProxyPassword();
}
