/*
 * Wraps another License and passes every License call through to it. The one addition is that a
 * status change notifies any java.util.Observable observers. equals and hashCode follow the
 * wrapped license, so the wrapper is treated as equal to the object it wraps.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.Collection;
import java.util.Observable;

/**
 * Notifies observers when the license status changes.
 */
public class ObservableLicense extends Observable implements License {
	    
    /**
     * All state lives in the wrapped license. This class holds no license data of its own.
     */
    private final License fLicense;
	
	public ObservableLicense(final License license) {
	    
	    fLicense = license;
	}

	public String getLicenseNumber() {
		return fLicense.getLicenseNumber();
	}

    public int getValidationInterval() {
        return fLicense.getValidationInterval();
    }

	public boolean isSNULicense() {
		return fLicense.isSNULicense();
	}

	public boolean isNetworkLicense() {
		return fLicense.isNetworkLicense();
	}

	public int getEntitlementId() {
		return fLicense.getEntitlementId();
	}

	public ActivationType getActivationType() {
		return fLicense.getActivationType();
	}

	public LicenseOption getLicenseOption() {
		return fLicense.getLicenseOption();
	}

	public LicenseStatus getLicenseStatus() {
		return fLicense.getLicenseStatus();
	}
	
	public void setLicenseStatus(final LicenseStatus status) {
		fLicense.setLicenseStatus(status);
		
		// Notify observers of the status change.
		setChanged();
		// notifyObservers only reaches observers after setChanged has marked the object changed,
		// and it sends no argument. The wrapped status is updated first, so observers that call
		// getLicenseStatus see the new value.
		notifyObservers();
	}
	
	/**
	 * Compares equal to itself, or to any object that the wrapped license considers equal.
	 */
	public boolean equals(final Object o) {
	    
	    // Equal to itself or to anything the wrapped license is equal to
	    return (super.equals(o) || fLicense.equals(o));
	}

	/**
	 * Uses the wrapped license's hash, so a wrapper and an object it compares equal to through the
	 * wrapped license produce the same hash value.
	 */
	public int hashCode() {
	    return fLicense.hashCode();
	}

    public String getLicenseString() {
        return fLicense.getLicenseString();
    }

    public String getUserLockingString() {
        return fLicense.getUserLockingString();                
    }

    public Collection<String> getLockingStrings() {
        return fLicense.getLockingStrings();        
    }

}
