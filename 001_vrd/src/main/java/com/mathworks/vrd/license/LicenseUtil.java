package com.mathworks.vrd.license;

import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseOption;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Utility for creating license and license-related objects.
 */
public class LicenseUtil {

    /**
     * Create an object implementing the <code>License</code> interface from one
     * implementing the <code>LicenseInfo</code> interface.
     * @param info <code>LicenseInfo</code> object
     * @return new <code>License</code> object
     */
    public static License createLicenseFromInfo(final LicenseInfo info) {
        // Fields are copied one to one, and the locking string collection from the info is passed
        // on as is. The new license starts as INITIAL.
        final String licenseNumber = info.getLicenseNumber();
        final int valInt = info.getValidationInterval();
        final String encrKey = info.getEncryptionKey();
        final int entitlementId = info.getEntitlementId();
        final ActivationType type = info.getActivationType();
        final LicenseOption option = info.getLicenseOption();
        final String userLockingString = info.getUserLockingString();
        final Collection<String> lockingStrings = info.getLockingStrings();
        return new LicenseImpl(licenseNumber, valInt, encrKey, entitlementId, 
                    type, option, userLockingString, lockingStrings);
    }
    
    /**
     * Create <code>ObservableLicense</code> objects from a collection of 
     * <code>License</code> objects.
     * @param licenseList collection of <code>License</code> objects
     * @return collection of <code>ObservableLicense</code> objects
     */
    public static Collection<ObservableLicense> createObservableLicenses(
    		final Collection<? extends License> licenseList) {
    	// Sized to the input, one wrapper per license in iteration order. Wrappers share the
    	// underlying licenses, so a status set through a wrapper changes the wrapped license.
    	Collection<ObservableLicense> observableList = 
    		new ArrayList<ObservableLicense>(licenseList.size());
    	for (final License license : licenseList) {
    		observableList.add(new ObservableLicense(license));
    	}
    	return observableList;
    }
    
}
