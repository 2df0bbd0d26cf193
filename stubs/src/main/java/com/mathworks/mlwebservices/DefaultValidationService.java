/* Stand-in for MathWorks' com.mathworks.mlwebservices.DefaultValidationService: binds to the
   endpoint it is given without any network and refuses every validate, refresh and deactivate
   request, so no license ever passes a check (see README, stubs/). */
package com.mathworks.mlwebservices;

import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.net.transport.MWTransportClientProperties;

public class DefaultValidationService implements ValidationService {

    /** Kept as text only: nothing is ever sent to it. */
    private static final String DEFAULT_ENDPOINT = "https://services.mathworks.com/validation";

    private final String fRelease;
    private volatile String fEndpoint = DEFAULT_ENDPOINT;
    private volatile boolean fConnected;

    public DefaultValidationService(final String release) {
        fRelease = release;
    }

    @Override
    public void setEndpointURL(final String url) {
        fEndpoint = url != null ? url : DEFAULT_ENDPOINT;
        fConnected = false;
    }

    @Override
    public boolean isConnected() {
        return fConnected;
    }

    @Override
    public void disconnect() {
        fConnected = false;
    }

    @Override
    public Runnable getBindingThread(final String clientString, final MWTransportClientProperties properties) {
        return () -> fConnected = true;
    }

    @Override
    public int validate(final int id, final boolean byEntitlementId, final MWAMachineAttribute[] machine,
                        final String userName) throws RequestRefusedException {
        throw refusal("validate", id, byEntitlementId);
    }

    @Override
    public String refresh(final int id, final boolean byEntitlementId, final MWAMachineAttribute[] machine,
                          final String userName) throws RequestRefusedException {
        throw refusal("refresh", id, byEntitlementId);
    }

    @Override
    public void deactivate(final String reason, final int id, final boolean byEntitlementId,
                           final MWAMachineAttribute[] machine, final String userName)
        throws RequestRefusedException {
        throw refusal("deactivate", id, byEntitlementId);
    }

    /* The one place where requests are answered: always a refusal. */
    private RequestRefusedException refusal(final String request, final int id, final boolean byEntitlementId) {
        final String what = (byEntitlementId ? "entitlement " : "license ") + id;
        final String state = fConnected ? "" : " (not bound)";
        return new RequestRefusedException("Licensing service " + fEndpoint + state + " refused to "
                                           + request + " " + what + " for release " + fRelease
                                           + ": this stand-in refuses every request");
    }
}
