/*
 * Static helpers that turn parsed LicenseInfo entries into LicenseImpl records and wrap licenses
 * in ObservableLicense.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.LicenseInfo;

import java.util.ArrayList;
import java.util.Collection;

public class LicenseUtil {

    public static License createLicenseFromInfo(LicenseInfo licenseInfo) {
        // Copies only the fields LicenseImpl keeps; feature name, locking string and passcode
        // version are not carried over, and the new license starts at INITIAL.
        return new LicenseImpl(licenseInfo.getLicenseNumber(),
                               licenseInfo.getValidationInterval(),
                               licenseInfo.getEncryptionKey(),
                               licenseInfo.getEntitlementId(),
                               licenseInfo.getActivationType(),
                               licenseInfo.getLicenseOption(),
                               licenseInfo.getUserLockingString());
    }

    public static Collection<ObservableLicense> createObservableLicenses(Collection<? extends License> licenseCollection) {
        // Wraps each license in iteration order into a list sized to the input; an empty input
        // gives an empty list.
        Collection<ObservableLicense> newLicenseCollection = new ArrayList<>(licenseCollection.size());
        for (License license : licenseCollection) {
            newLicenseCollection.add(new ObservableLicense(license));
        }
        return newLicenseCollection;
    }

}
