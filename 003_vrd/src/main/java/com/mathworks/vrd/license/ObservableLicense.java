package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.Collection;
import java.util.Observable;

/**
 * Observable Licenses 
 * Wrappers for Licenses to allow UI to observe license related events
 */
public class ObservableLicense extends Observable implements License {

    /**
     * Every getter delegates, and only setLicenseStatus adds behaviour.
     */
    private final License fLicense;

    /**
     * Constructor
     * @param l     current license object
     */
    public ObservableLicense(final License l) {
        fLicense = l;
    }

    /**
     * @return License number
     */
    public String getLicenseNumber() {
        return fLicense.getLicenseNumber();
    }

    /**
     * @return Validation interval
     */
    public int getValidationInterval() {
        return fLicense.getValidationInterval();
    }

    /**
     * @return true if is a SNU license
     */
    public boolean isSNULicense() {
        return fLicense.isSNULicense();
    }

    /**
     * @return true if is a network license
     */
    public boolean isNetworkLicense() {
        return fLicense.isNetworkLicense();
    }

    /**
     * @return Entitlement ID
     */
    public int  getEntitlementId() {
        return fLicense.getEntitlementId();
    }

    /**
     * @return license activation type
     */
    public ActivationType getActivationType() {
        return fLicense.getActivationType();
    }

    /**
     * @return license option
     */
    public LicenseOption getLicenseOption() {
        return fLicense.getLicenseOption();
    }

    /**
     * @return the current status of the License
     */
    public LicenseStatus getLicenseStatus() {
        return fLicense.getLicenseStatus();
    }

    /**
     * Set the License status
     * and notify UI of this change.
     * @param status
     */
    public void setLicenseStatus(final LicenseStatus status) {
        // The status is updated before observers are told, so they read the new value.
        fLicense.setLicenseStatus(status);
        // notifies all the observing views of the update
        setChanged();
        notifyObservers();
    }

    /**
     * @return boolean of whether two License objects are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        // A wrapper is equal to itself and to anything the wrapped license equals, including the
        // wrapped license itself.
        return super.equals(obj) || fLicense.equals(obj);
    }

    /**
     * @return the wrapped License's hash code, as equals() matches the wrapped License.
     */
    @Override
    public int hashCode() {
        // Uses the wrapped license's hash, so that a wrapper and the license it wraps hash alike,
        // as equals requires.
        return fLicense.hashCode();
    }

    /**
     * @return License String
     */
    public String getLicenseString() {
        return fLicense.getLicenseString();
    }

    /**
     * @return User Locking String
     */
    public String getUserLockingString() {
        return fLicense.getUserLockingString();
    }

    /**
     * @return Locking Strings
     */
    public Collection<String> getLockingStrings() {
        return fLicense.getLockingStrings();
    }
}
