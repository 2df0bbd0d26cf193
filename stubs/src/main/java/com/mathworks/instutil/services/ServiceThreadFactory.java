/* Stand-in for MathWorks' com.mathworks.instutil.services.ServiceThreadFactory: makes the threads
   that bind to the licensing service and send it requests (see README, stubs/). */
package com.mathworks.instutil.services;

import com.mathworks.mlwebservices.Service;
import com.mathworks.mlwebservices.ValidationService;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;
import com.mathworks.net.transport.MWTransportClientProperties;

public interface ServiceThreadFactory {

    /* properties null: the http proxy settings of this JVM. */
    ServiceThread createBindingThread(ServiceThreadView view, Service[] services,
                                      MWTransportClientProperties properties, boolean cancellable);

    /* Result: Integer 0 up to date, 1 refresh required, 2 deactivate required, -1 not validated. */
    ServiceThread createValidateThread(ServiceThreadView view, ValidationService service, int licenseNumber,
                                       MWAMachineAttribute[] machine, String userName);

    ServiceThread createValidateByEntitlementIdThread(ServiceThreadView view, ValidationService service,
                                                      int entitlementId, MWAMachineAttribute[] machine,
                                                      String userName);

    /* Result: the new license file text, or null. */
    ServiceThread createRefreshThread(ServiceThreadView view, ValidationService service, int licenseNumber,
                                      MWAMachineAttribute[] machine, String userName);

    ServiceThread createRefreshByEntitlementIdThread(ServiceThreadView view, ValidationService service,
                                                     int entitlementId, MWAMachineAttribute[] machine,
                                                     String userName);

    /* Status SUCCESS when the service deactivated the license. */
    ServiceThread createDeactivateThread(ServiceThreadView view, ValidationService service, String reason,
                                         int licenseNumber, MWAMachineAttribute[] machine, String userName);

    ServiceThread createDeactivateByEntitlementIdThread(ServiceThreadView view, ValidationService service,
                                                        String reason, int entitlementId,
                                                        MWAMachineAttribute[] machine, String userName);
}
