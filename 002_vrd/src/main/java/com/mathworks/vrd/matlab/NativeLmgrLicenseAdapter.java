/*
 * Wraps a NativeLmgr as a License. Each license attribute is fetched from the native manager the
 * first time it is asked for and cached in a boxed field, where null means not yet fetched. The
 * status is not fetched: it starts INITIAL and changes only through setLicenseStatus. Numeric
 * attributes arrive as strings and are parsed with fallbacks: the entitlement id falls back to 0
 * and the activation type to UNRECOGNIZED. getLicenseString is built from the cached license
 * number and entitlement id, and overrideUserLockingString lets package callers replace the cached
 * locking string.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;

class NativeLmgrLicenseAdapter implements License {
    private String fLicenseNumber;
    /**
     * Boxed so that null can mark a value not yet read from fLmgr.
     */
    private Integer fValidationInterval;
    private String fEncryptionKey;
    private Boolean fIsSNULicense;
    private Boolean fIsNetworkLicense;
    private LicenseStatus fStatus;
    private Integer fEntId;
    private ActivationType fActType;
    private LicenseOption fLicOpt;
    private String fUserLockingString;
    private final NativeLmgr fLmgr;
    
    NativeLmgrLicenseAdapter(final NativeLmgr lmgr) {
        fLicenseNumber = null;
        fValidationInterval = null;
        fEncryptionKey = null;
        fIsSNULicense = null;
        fIsNetworkLicense = null;
        fStatus = null;
        fEntId = null;
        fActType = null;
        fLicOpt = null;
        fUserLockingString = null;
        fLmgr = lmgr;
        
        // Status has no lmgr source, so it stays INITIAL until setLicenseStatus is called.
        fStatus = LicenseStatus.INITIAL;
    }
    
    @Override
    public String getLicenseNumber() {
        if (fLicenseNumber == null) {
            fLicenseNumber = fLmgr.getLicenseNumber();
        }
        return fLicenseNumber;
    }

    @Override
    public int getValidationInterval() {
        if (fValidationInterval == null) {
            fValidationInterval = Integer.valueOf(fLmgr.getValidationInterval());
        }
        return fValidationInterval.intValue();
    }
    
    String getEncryptionKey() {
        if (fEncryptionKey == null) {
            fEncryptionKey = fLmgr.getEncryptionKey();
        }
        return fEncryptionKey;
    }

    @Override
    public boolean isSNULicense() {
        if (fIsSNULicense == null) {
            fIsSNULicense = Boolean.valueOf(fLmgr.isSNULicense());
        }
        return fIsSNULicense.booleanValue();
    }

    @Override
    public boolean isNetworkLicense() {
        if (fIsNetworkLicense == null) {
            fIsNetworkLicense = Boolean.valueOf(fLmgr.isNetworkLicense());
        }
        return fIsNetworkLicense.booleanValue();
    }

    @Override
    public int getEntitlementId() {
        if (fEntId == null) {
            final String entId = fLmgr.getEntitlementId();
            int value;
            
            // A null or non-numeric id makes parseInt throw, so the id becomes 0. That 0 is then
            // cached and fLmgr is not asked again.
            try {
                value = Integer.parseInt(entId);
            } catch (NumberFormatException e) {
                value = 0;
            }
            
            fEntId = Integer.valueOf(value);
        }
        return fEntId.intValue();
    }

    @Override
    public ActivationType getActivationType() {
        if (fActType == null) {
            final String activationType = fLmgr.getActivationType();
            
            // The activation string is parsed to an int and mapped through ActivationType; text
            // that is not a number yields UNRECOGNIZED instead of an exception.
            try {
                final int activationId = Integer.parseInt(activationType);
                fActType = ActivationType.getActivationType(activationId);
            } catch (NumberFormatException e) {
                fActType = ActivationType.UNRECOGNIZED;
            }            
        }
        return fActType;
    }

    @Override
    public LicenseOption getLicenseOption() {
        if (fLicOpt == null) {
            fLicOpt = LicenseOption.getLicenseOption(fLmgr.getLicenseOption());
        }
        return fLicOpt;
    }

    @Override
    public LicenseStatus getLicenseStatus() {
        return fStatus;
    }

    @Override
    public void setLicenseStatus(final LicenseStatus status) {
        fStatus = status;
    }

    @Override
    public String getLicenseString() {
        String lic = getLicenseNumber();

        // Only whether the parse succeeds matters, and the parsed value is discarded. For example,
        // license number "abc" with entitlement id "1234" returns "1234", while an entitlement id
        // of 0 keeps "abc"; a number like "40" is returned as is.
        try {
            Integer.parseInt(getLicenseNumber());
        } catch (NumberFormatException e) {
            // If we can't parse the license number, it must be a string
            //  In this case use the entitlement id, if there is one
            if (getEntitlementId() > 0) {
                lic = String.valueOf(getEntitlementId());
            }
        }
        
        return lic;
    }
    
    @Override
    public String getUserLockingString() {
        if (fUserLockingString == null) {
            fUserLockingString = fLmgr.getUserLockingString();
        }

        return fUserLockingString;
    }
    
    /**
     * Replaces the cached value, so later getUserLockingString calls return it without asking
     * fLmgr. Passing null makes the next call read from fLmgr again.
     */
    void overrideUserLockingString(final String newLockingString) {
        fUserLockingString = newLockingString;
    }
}
