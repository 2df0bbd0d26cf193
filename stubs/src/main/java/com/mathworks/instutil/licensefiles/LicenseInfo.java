/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseInfo: one license entry
   (an INCREMENT line) of a license file (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.Machine;

import java.util.Collection;

public interface LicenseInfo {

    String getFeatureName();

    String getLicenseNumber();

    int getEntitlementId();

    String getEncryptionKey();

    /** The login names the license is locked to (USER=), "" when none. */
    String getUserLockingString();

    /** The host ids the license is locked to (HOSTID=), possibly "ANY". */
    Collection<String> getLockingStrings();

    int getPasscodeVersion();

    int getValidationInterval();

    boolean isSNULicense();

    boolean isLockedToUserLoginName(String userLoginName);

    /** True when the license may run on this machine: HOSTID=ANY or one of the machine's host ids. */
    boolean isLockedToMachine(Machine machine);

    ActivationType getActivationType();

    LicenseOption getLicenseOption();
}
