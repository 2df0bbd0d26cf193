package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.Collection;

/**
 * Handy class for License ObjectS
 * Used to encapsulate info in the generic license
 */
public class LicenseImpl implements License {

    private final String        fLicenseNumber;
    private final int           fValidationInterval;
    private final String        fEncryptionKey;
    private final int           fEntitlementId;
    private final ActivationType   fActivationType;
    private final LicenseOption    fLicenseOption;
    /**
     * Status is the only mutable field, and it starts as INITIAL.
     */
    private LicenseStatus         fStatus;
    private final String        fUserLockingString;
    private final Collection<String> fLockingStringList;


    public LicenseImpl(final String   licNo, final int      validInt,
                       final String   encKey,               final int      entId,
                       final ActivationType activationType, final LicenseOption licOption,
                       final String userLocking, final Collection<String> lockList) {
        fLicenseNumber   = licNo;
        fValidationInterval = validInt;
        fEncryptionKey = encKey;
        fEntitlementId  = entId;
        fActivationType = activationType;
        fLicenseOption = licOption;
        fStatus = LicenseStatus.INITIAL;
        fUserLockingString = userLocking;
        // The list is stored as given, so later changes by the caller show through
        // getLockingStrings.
        fLockingStringList = lockList;
    }

    /**
     * @return License number
     */
    public String getLicenseNumber() {
        return fLicenseNumber;
    }

    /**
     * @return Validation interval
     */
    public int getValidationInterval() {
        return fValidationInterval;
    }

    /**
     * @return Encryption key
     */
    public String getEncryptionKey() {
        return fEncryptionKey;
    }

    /**
     * @return true if is an SNU license
     */
    public boolean isSNULicense() {
        // These calls throw NullPointerException if the activation type was null.
        return fActivationType.isSNU();
    }

    /**
     * @return true if is a network  license
     */
    public boolean isNetworkLicense() {
        return fActivationType.isNetwork();
    }

    /**
     * @return Entitlement ID
     */
    public int  getEntitlementId() {
        return fEntitlementId;
    }

    /**
     * @return license activation type
     */
    public ActivationType getActivationType() {
        return fActivationType;
    }

    /**
     * @return license option
     */
    public LicenseOption getLicenseOption() {
        return fLicenseOption;
    }

    /**
     * @return the current status of the License
     */
    public LicenseStatus getLicenseStatus() {
        return fStatus;
    }

    /**
     * Set the License status
     * @param status
     */
    public void setLicenseStatus(final LicenseStatus  status) {
        fStatus = status;
    }

    /**
     * @return License String
     */
    public String getLicenseString() {
        // "12345" is returned unchanged. "T12" with entitlement id 678 gives "678", and "T12" with
        // id 0 gives "T12". A null number, or one outside the int range, also falls back to the
        // entitlement id.
        String licenseString = fLicenseNumber;
        /* if license number is parsable as an int use it only, otherwise use the entid */
        try {
            Integer.parseInt(fLicenseNumber);
        }
        catch (NumberFormatException nfe) {
            if (fEntitlementId > 0) {
                licenseString = String.valueOf(fEntitlementId);
            }
        }
        return licenseString;
    }

    /**
     * @return User Locking String
     */
    public String getUserLockingString() {
        return fUserLockingString;
    }

    /**
     * @return Locking Strings
     */
    public Collection<String> getLockingStrings() {
        return fLockingStringList;
    }
}
