/*
 * Describes one license as the rest of this package sees it: its number, entitlement, activation
 * type and option, user locking string, and a status that callers can read and change.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

public interface License {

    String getLicenseNumber();

    int getValidationInterval();

    boolean isSNULicense();

    boolean isNetworkLicense();

    int getEntitlementId();

    ActivationType getActivationType();

    LicenseOption getLicenseOption();

    LicenseStatus getLicenseStatus();

    void setLicenseStatus(LicenseStatus status);

    String getLicenseString();

    String getUserLockingString();

}
