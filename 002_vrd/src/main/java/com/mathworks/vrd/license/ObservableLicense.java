/*
 * Decorator that forwards every License call to a wrapped license and lets java.util.Observer
 * instances watch it. Only setLicenseStatus adds behaviour: it updates the wrapped license and
 * then notifies observers.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.Observable;

public class ObservableLicense extends Observable implements License {

    private final License fLicense;

    public ObservableLicense(License license) {
        fLicense = license;
    }

    @Override
    public String getLicenseNumber() {
        return fLicense.getLicenseNumber();
    }

    @Override
    public int getValidationInterval() {
        return fLicense.getValidationInterval();
    }

    @Override
    public boolean isSNULicense() {
        return fLicense.isSNULicense();
    }

    @Override
    public boolean isNetworkLicense() {
        return fLicense.isNetworkLicense();
    }

    @Override
    public int getEntitlementId() {
        return fLicense.getEntitlementId();
    }

    @Override
    public ActivationType getActivationType() {
        return fLicense.getActivationType();
    }

    @Override
    public LicenseOption getLicenseOption() {
        return fLicense.getLicenseOption();
    }

    @Override
    public LicenseStatus getLicenseStatus() {
        return fLicense.getLicenseStatus();
    }

    @Override
    public void setLicenseStatus(LicenseStatus status) {
        fLicense.setLicenseStatus(status);
        // setChanged must come first, or notifyObservers does nothing; observers receive a null
        // argument.
        setChanged();
        notifyObservers();
    }

    @Override
    public boolean equals(Object o) {
        // True for this same wrapper or for whatever the wrapped license reports equal, such as
        // the wrapped license itself when it uses identity equality.
        return super.equals(o) || fLicense.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses the wrapped license's hash so a wrapper and its wrapped license hash alike.
        return fLicense.hashCode();
    }

    public String getLicenseString() {
        return fLicense.getLicenseString();
    }

    public String getUserLockingString() {
        return fLicense.getUserLockingString();
    }
}
