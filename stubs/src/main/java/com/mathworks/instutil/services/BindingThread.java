/* Part of the stand-in for MathWorks' com.mathworks.instutil.services: the thread that binds the
   services to their endpoints (see README, stubs/). */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.Service;
import com.mathworks.net.transport.MWTransportClientProperties;
import com.mathworks.net.transport.MWTransportClientPropertiesFactory;

final class BindingThread extends AbstractServiceThread {

    private final Service[] fServices;
    private final MWTransportClientProperties fProperties;

    BindingThread(final ServiceThreadView view, final Service[] services,
                  final MWTransportClientProperties properties, final boolean cancellable) {
        super(view, "dialog.connect.title", "dialog.connect", cancellable);
        fServices = services.clone();
        fProperties = properties != null ? properties : MWTransportClientPropertiesFactory.create("http");
    }

    @Override
    public void run() {
        boolean connected = true;
        for (Service service : fServices) {
            service.getBindingThread(getView().getClientString(), fProperties).run();
            connected &= service.isConnected();
        }
        end(connected ? ServiceThreadState.SUCCESS : ServiceThreadState.FAILED, null);
    }
}
