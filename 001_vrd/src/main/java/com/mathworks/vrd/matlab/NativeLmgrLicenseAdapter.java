/*
 * Presents the native license manager's current license as a License, asking NativeLmgr for each
 * value on first request and caching it in a field. Status lives only in this object, starts at
 * INITIAL and changes only through setLicenseStatus. The user locking string and the
 * locking-string list can be replaced by the package's license factory when a license file entry
 * shares this license's encryption key; the list stays empty until then.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;
import com.mathworks.services.lmgr.NativeLmgr;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseStatus;

import java.util.ArrayList;
import java.util.Collection;

class NativeLmgrLicenseAdapter implements License {

    /**
     * A null field means the value has not been fetched yet; a null returned by NativeLmgr is not
     * kept, so the next call asks again.
     */
    private String         fLicenseNumber = null;
    private Integer        fValidationInterval = null;
    private String         fEncryptionKey = null;
    private Boolean        fIsSNULicense = null;
    private Boolean        fIsNetworkLicense = null;
    private LicenseStatus  fStatus = null;
    private Integer        fEntId = null;
    private ActivationType fActType = null;
    private LicenseOption  fLicOpt = null;
    private String         fUserLockingString = null;
    private Collection<String> fLockingStringList = new ArrayList<String>();
    
    private final NativeLmgr fLmgr;

    NativeLmgrLicenseAdapter(NativeLmgr lmgr) {
        fLmgr = lmgr;
        fStatus = LicenseStatus.INITIAL;
    }

    public String getLicenseNumber() {
        if (fLicenseNumber == null) {
            fLicenseNumber = fLmgr.getLicenseNumber();
        }
        return fLicenseNumber;
    }

    public int getValidationInterval() {
        if (fValidationInterval == null) {
            fValidationInterval = fLmgr.getValidationInterval();
        }
        // Cached Integer is auto-unboxed on return.
        return fValidationInterval;
    }

    String getEncryptionKey() {
        if (fEncryptionKey == null) {
            fEncryptionKey = fLmgr.getEncryptionKey();
        }
        return fEncryptionKey;
    }
    
    public boolean isSNULicense() {
        if (fIsSNULicense == null) {
            fIsSNULicense = fLmgr.isSNULicense();
        }
        return fIsSNULicense;
    }

    public boolean isNetworkLicense() {
        if (fIsNetworkLicense == null) {
            fIsNetworkLicense = fLmgr.isNetworkLicense();
        }
        return fIsNetworkLicense;
    }

    public int getEntitlementId() {
        if (fEntId != null) {
            return fEntId;
        }
        // Non-numeric text, including null, is cached as 0; for example "1234" gives 1234 and
        // "abc" gives 0.
        String entId = fLmgr.getEntitlementId();
        try {
            fEntId = Integer.parseInt(entId);
        } catch (NumberFormatException nfe) {
            fEntId = 0;
        }
        return fEntId;
    }
    
    public ActivationType getActivationType() {
        if (fActType == null) {
            String actType = fLmgr.getActivationType();
            try {
                // The numeric code maps through ActivationType; non-numeric text becomes
                // UNRECOGNIZED and is cached like any other result.
                fActType = ActivationType.getActivationType(Integer.parseInt(actType));
            } catch (NumberFormatException nfe) {
                fActType = ActivationType.UNRECOGNIZED;
            }
        }
        return fActType;
    }
    
    public LicenseOption getLicenseOption() {
        if (fLicOpt == null) {
            fLicOpt = LicenseOption.getLicenseOption(fLmgr.getLicenseOption());
        }
        return fLicOpt;
    }
    
    public LicenseStatus getLicenseStatus() {
        return fStatus;
    }

    public void setLicenseStatus(LicenseStatus stat) {
        fStatus = stat;
    }

    /**
     * Returns the String to display for the license
     * @return  The string license number or entitlement id
     */
    public String getLicenseString() {
        // A license number that parses as an int is shown as is; otherwise a positive entitlement
        // id replaces it. For example "12345" stays "12345", "DEMO" with id 678 shows "678", and
        // "DEMO" with id 0 stays "DEMO".
        String licenseStr = getLicenseNumber();
        try {
            Integer.parseInt(getLicenseNumber());
        } catch (NumberFormatException nfe) {
            int entId = getEntitlementId();
            if (entId > 0) {
                licenseStr = String.valueOf(entId);
            }
        }
        return licenseStr;

    }

    /**
     * Returns the full user Name string.
     * @return  The user locking string
     */
    public String getUserLockingString() {
        // A value set through overrideUserLockingString takes precedence; overriding with null
        // makes the next call fetch from NativeLmgr again.
        if (fUserLockingString == null) {
            fUserLockingString = fLmgr.getUserLockingString();
        }
        return fUserLockingString;
    }

    public Collection<String> getLockingStrings() {
        return fLockingStringList;
    }

    void overrideUserLockingString(String userLockingString) {
        fUserLockingString = userLockingString;
    }

    void setLockingStrings(Collection<String> lockingStrings) {
        // Keeps the given collection itself, so getLockingStrings returns that same object.
        fLockingStringList = lockingStrings;
    }
}
