/* Stand-in for MathWorks' com.mathworks.mlwebservices.ValidationService: the MathWorks licensing
   web service, which validates, refreshes and deactivates licenses (see README, stubs/). */
package com.mathworks.mlwebservices;

import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;

public interface ValidationService extends Service {

    /** null: the default endpoint. */
    void setEndpointURL(String url);

    /** 0 up to date, 1 refresh required, 2 deactivate required. */
    int validate(int id, boolean byEntitlementId, MWAMachineAttribute[] machine, String userName)
        throws RequestRefusedException;

    /** The new license file text. */
    String refresh(int id, boolean byEntitlementId, MWAMachineAttribute[] machine, String userName)
        throws RequestRefusedException;

    void deactivate(String reason, int id, boolean byEntitlementId, MWAMachineAttribute[] machine,
                    String userName) throws RequestRefusedException;
}
