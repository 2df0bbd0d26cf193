package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.Collection;

/**
 * License definition. 
 */
public interface License {
    
    /**
     * Provides the license number.
     * @return the license number
     */
    public String getLicenseNumber();

    /**
     * Provides the number of days between license validations (e.g. updates).
     * @return the number of days between license validations
     */
    public int getValidationInterval();

    /**
     * Provides whether the license is an MHLM user activated license.
     * @return <code>true</code>, if the license is an MHLM user activated license,
     *         <code>false</code>, otherwise
     */
    public boolean isSNULicense();

    /**
     * Provides whether there is a network license file (ISCLM).
     * @return <code>true</code>, if there is an ISCLM network license file,
     *         <code>false</code>, otherwise
     */
    public boolean isNetworkLicense();

    /**
     * Provides the entitlement id
     * @return the entitlement id
     */
    public int getEntitlementId();

    /**
     * Provides the activation type for the license.
     * @return the activation type for the license
     */
    public ActivationType getActivationType();

    /**
     * Provides the license option for the license.
     * @return the license option for the license
     */
    public LicenseOption getLicenseOption();

    /**
     * Provides the license status for the license.
     * @return the license status for the license
     */
    public LicenseStatus getLicenseStatus();
    
    /**
     * Provide the license status for the license.
     * @param status the license status for the license.
     */
    public void setLicenseStatus(final LicenseStatus status);
    
    /**
     * Provides the license string for the license.
     * @return the license string for the license
     */
    public String getLicenseString();

    /**
     * Provides the user locking string for the license.
     * @return the user locking string for the license
     */
    public String getUserLockingString();

    /**
     * Provides the list of locking strings, including the user locking string.
     * @return a collection containing all of the locking strings
     */
    public Collection<String> getLockingStrings();
    
}
