/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseInfoAdapter: a LicenseInfo with
   empty values ("", 0, ActivationType.UNRECOGNIZED), which the license filter reads as "match
   anything"; callers override the values they want to match (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.Machine;

import java.util.Collection;
import java.util.Collections;

public class LicenseInfoAdapter implements LicenseInfo {

    public LicenseInfoAdapter() {
    }

    @Override
    public String getFeatureName() {
        return "";
    }

    @Override
    public String getLicenseNumber() {
        return "";
    }

    @Override
    public int getEntitlementId() {
        return 0;
    }

    @Override
    public String getEncryptionKey() {
        return "";
    }

    @Override
    public String getUserLockingString() {
        return "";
    }

    @Override
    public Collection<String> getLockingStrings() {
        return Collections.emptyList();
    }

    @Override
    public int getPasscodeVersion() {
        return 0;
    }

    @Override
    public int getValidationInterval() {
        return 0;
    }

    @Override
    public boolean isSNULicense() {
        return false;
    }

    @Override
    public boolean isLockedToUserLoginName(final String userLoginName) {
        return false;
    }

    @Override
    public boolean isLockedToMachine(final Machine machine) {
        return false;
    }

    @Override
    public ActivationType getActivationType() {
        return ActivationType.UNRECOGNIZED;
    }

    @Override
    public LicenseOption getLicenseOption() {
        return LicenseOption.getLicenseOption("");
    }
}
