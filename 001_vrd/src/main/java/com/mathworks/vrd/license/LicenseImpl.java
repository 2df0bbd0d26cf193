/*
 * Holds one license's data as read from license info. Every field is fixed at construction except
 * the status, which starts at INITIAL and changes only through setLicenseStatus. The SNU and
 * network flags are derived from the activation type. getLicenseString falls back to the
 * entitlement id when the license number is not an integer.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.Collection;

/**
 * Basic implementation of the <code>License</code> interface.
 */
public class LicenseImpl implements License {
    
    private final String fLicenseNumber;
    private final int fValidationInterval;
    private final String fEncryptionKey;
    private final int fEntitlementId;
    private final ActivationType fActivationType;
    private final LicenseOption fLicenseOption;
    /**
     * This is the only field that is not final.
     */
    private LicenseStatus fStatus;
    private final String fUserLockingString;
    /**
     * The collection is stored as given, so later changes to the caller's collection show through
     * getLockingStrings.
     */
    private final Collection<String> fLockingStringList;
    
    public LicenseImpl(
            final String licenseNumber,
            final int validationInterval,
            final String encryptionKey,
            final int entitlementId,
            final ActivationType activationType,
            final LicenseOption licenseOption,
            final String userLockingString,
            final Collection<String> lockingStringList) {

        fLicenseNumber = licenseNumber;
        fValidationInterval = validationInterval;
        fEncryptionKey = encryptionKey;
        fEntitlementId = entitlementId;
        fActivationType = activationType;
        fLicenseOption = licenseOption;
        fStatus = LicenseStatus.INITIAL;
        fUserLockingString = userLockingString;
        fLockingStringList = lockingStringList;
    }
    
    public String getLicenseNumber() {
        return fLicenseNumber;
    }

    public int getValidationInterval() {
        return fValidationInterval;
    }

    /**
     * This getter is not part of the License interface, so callers need a LicenseImpl reference to
     * reach it.
     */
    public String getEncryptionKey() {
        return fEncryptionKey;
    }

    /**
     * Both flags call into the activation type, so it must be non-null for them to work.
     */
    public boolean isSNULicense() {
        return fActivationType.isSNU();
    }

    public boolean isNetworkLicense() {
        return fActivationType.isNetwork();
    }

    public int getEntitlementId() {
        return fEntitlementId;
    }

    public ActivationType getActivationType() {
        return fActivationType;
    }

    public LicenseOption getLicenseOption() {
        return fLicenseOption;
    }

    public LicenseStatus getLicenseStatus() {
        return fStatus;
    }
    
    public void setLicenseStatus(final LicenseStatus status) {
        fStatus = status;
    }
    
    /**
     * With "12345" the number is returned unchanged. With "T1234" and entitlement id 987 the
     * result is "987". With "T1234" and an id of 0, "T1234" is kept. A number outside the int
     * range, such as "99999999999", also fails parseInt, so the entitlement id is used when it is
     * positive.
     */
    public String getLicenseString() {
        String licenseString = fLicenseNumber;
        try {
            // Use the entitlement id when the license number is not numeric
            Integer.parseInt(fLicenseNumber);
        } catch (NumberFormatException e) {
            if (fEntitlementId > 0) {
                licenseString = String.valueOf(fEntitlementId);
            }
        }
        return licenseString;
    }

    public String getUserLockingString() {
        return fUserLockingString;
    }

    public Collection<String> getLockingStrings() {
        return fLockingStringList;
    }

}
