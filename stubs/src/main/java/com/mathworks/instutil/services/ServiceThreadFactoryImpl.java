/* Stand-in for MathWorks' com.mathworks.instutil.services.ServiceThreadFactoryImpl: the threads
   hand their request to the ValidationService and report what it answers (see README, stubs/). */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.net.transport.MWTransportClientProperties;

public class ServiceThreadFactoryImpl implements ServiceThreadFactory {

    /** Validate result when the service gave no answer: none of 0, 1 or 2. */
    private static final Integer NOT_VALIDATED = -1;

    public ServiceThreadFactoryImpl() {
    }

    @Override
    public ServiceThread createBindingThread(final ServiceThreadView view, final Service[] services,
                                             final MWTransportClientProperties properties,
                                             final boolean cancellable) {
        return new BindingThread(view, services, properties, cancellable);
    }

    @Override
    public ServiceThread createValidateThread(final ServiceThreadView view, final ValidationService service,
                                              final int licenseNumber, final MWAMachineAttribute[] machine,
                                              final String userName) {
        return validate(view, service, licenseNumber, false, machine, userName);
    }

    @Override
    public ServiceThread createValidateByEntitlementIdThread(final ServiceThreadView view,
                                                             final ValidationService service,
                                                             final int entitlementId,
                                                             final MWAMachineAttribute[] machine,
                                                             final String userName) {
        return validate(view, service, entitlementId, true, machine, userName);
    }

    @Override
    public ServiceThread createRefreshThread(final ServiceThreadView view, final ValidationService service,
                                             final int licenseNumber, final MWAMachineAttribute[] machine,
                                             final String userName) {
        return refresh(view, service, licenseNumber, false, machine, userName);
    }

    @Override
    public ServiceThread createRefreshByEntitlementIdThread(final ServiceThreadView view,
                                                            final ValidationService service,
                                                            final int entitlementId,
                                                            final MWAMachineAttribute[] machine,
                                                            final String userName) {
        return refresh(view, service, entitlementId, true, machine, userName);
    }

    @Override
    public ServiceThread createDeactivateThread(final ServiceThreadView view, final ValidationService service,
                                                final String reason, final int licenseNumber,
                                                final MWAMachineAttribute[] machine, final String userName) {
        return deactivate(view, service, reason, licenseNumber, false, machine, userName);
    }

    @Override
    public ServiceThread createDeactivateByEntitlementIdThread(final ServiceThreadView view,
                                                               final ValidationService service,
                                                               final String reason, final int entitlementId,
                                                               final MWAMachineAttribute[] machine,
                                                               final String userName) {
        return deactivate(view, service, reason, entitlementId, true, machine, userName);
    }

    private static ServiceThread validate(final ServiceThreadView view, final ValidationService service,
                                          final int id, final boolean byEntitlementId,
                                          final MWAMachineAttribute[] machine, final String userName) {
        return new ServiceRequestThread(view, "dialog.validate.title", "dialog.validate",
                () -> service.validate(id, byEntitlementId, machine, userName), NOT_VALIDATED);
    }

    private static ServiceThread refresh(final ServiceThreadView view, final ValidationService service,
                                         final int id, final boolean byEntitlementId,
                                         final MWAMachineAttribute[] machine, final String userName) {
        return new ServiceRequestThread(view, "dialog.refresh.title", "dialog.refresh",
                () -> service.refresh(id, byEntitlementId, machine, userName), null);
    }

    private static ServiceThread deactivate(final ServiceThreadView view, final ValidationService service,
                                            final String reason, final int id, final boolean byEntitlementId,
                                            final MWAMachineAttribute[] machine, final String userName) {
        return new ServiceRequestThread(view, "dialog.deactivate.title", "dialog.deactivate", () -> {
            service.deactivate(reason, id, byEntitlementId, machine, userName);
            return null;
        }, null);
    }
}
