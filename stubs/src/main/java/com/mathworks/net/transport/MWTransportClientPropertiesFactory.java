/* Stand-in for MathWorks' com.mathworks.net.transport.MWTransportClientPropertiesFactory: proxy
   settings from the <protocol>.proxyHost/Port/User/Password system properties, read when asked
   (see README, stubs/). */
package com.mathworks.net.transport;

public final class MWTransportClientPropertiesFactory {

    private MWTransportClientPropertiesFactory() {
    }

    public static MWTransportClientProperties create(final String protocol) {
        return new MWTransportClientProperties() {
            @Override
            public String getProxyHost() {
                return property("proxyHost");
            }

            @Override
            public String getProxyPort() {
                return property("proxyPort");
            }

            @Override
            public String getProxyUser() {
                return property("proxyUser");
            }

            @Override
            public String getProxyPassword() {
                return property("proxyPassword");
            }

            private String property(final String name) {
                return System.getProperty(protocol + "." + name, "").trim();
            }
        };
    }
}
