/*
 * Fixed license record built from parsed license data, with a status that is its only changing
 * part and starts at INITIAL. The SNU and network checks ask the activation type, and
 * getLicenseString chooses between the license number and the entitlement id.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

public class LicenseImpl implements License {

    private final String fLicenseNumber;
    private final int fValidationInterval;
    private final String fEncryptionKey;
    private final int fEntitlementId;
    private final ActivationType fActivationType;
    private final LicenseOption fLicenseOption;
    /**
     * Only field that changes after construction, through setLicenseStatus.
     */
    private LicenseStatus fStatus;
    private final String fUserLockingString;

    public LicenseImpl(String licenseNumber,
                       int validationInterval,
                       String encryptionKey,
                       int entitlementId,
                       ActivationType activationType,
                       LicenseOption licenseOption,
                       String userLockingString) {
        fLicenseNumber = licenseNumber;
        fValidationInterval = validationInterval;
        fEncryptionKey = encryptionKey;
        fEntitlementId = entitlementId;
        fActivationType = activationType;
        fLicenseOption = licenseOption;
        fStatus = LicenseStatus.INITIAL;
        fUserLockingString = userLockingString;
    }

    @Override
    public String getLicenseNumber() {
        return fLicenseNumber;
    }

    @Override
    public int getValidationInterval() {
        return fValidationInterval;
    }

    /**
     * Not part of License; callers need the concrete type to read the key.
     */
    public String getEncryptionKey() {
        return fEncryptionKey;
    }

    @Override
    public boolean isSNULicense() {
        return fActivationType.isSNU();
    }

    @Override
    public boolean isNetworkLicense() {
        return fActivationType.isNetwork();
    }

    @Override
    public int getEntitlementId() {
        return fEntitlementId;
    }

    @Override
    public ActivationType getActivationType() {
        return fActivationType;
    }

    @Override
    public LicenseOption getLicenseOption() {
        return fLicenseOption;
    }

    @Override
    public LicenseStatus getLicenseStatus() {
        return fStatus;
    }

    @Override
    public void setLicenseStatus(LicenseStatus status) {
        fStatus = status;
    }

    /**
     * Returns the license number when it parses as an int, otherwise the entitlement id if
     * positive. Examples: "40123" stays "40123"; "DEMO" with entitlement 1234 gives "1234"; "DEMO"
     * with entitlement 0 stays "DEMO". A number too large for int, such as "99999999999", also
     * fails the parse and is replaced.
     */
    @Override
    public String getLicenseString() {
        String licenseString = fLicenseNumber;
        try {
            Integer.parseInt(fLicenseNumber);
        } catch (NumberFormatException nfe) {
            if (fEntitlementId > 0) {
                licenseString = String.valueOf(fEntitlementId);
            }
        }
        return licenseString;
    }

    @Override
    public String getUserLockingString() {
        return fUserLockingString;
    }

}
