/*
 * Decides whether license entries match a reference LicenseInfo, a user name and a machine. Each
 * reference field that is set narrows the match, and the collection passes as soon as one entry
 * meets every active condition. filterLicenseFile parses a file with the injected parser and
 * applies the same test to its entries.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;

import java.io.File;
import java.util.Collection;

/**
 * Determine whether a license file should be used.
 */
public class LicenseFileFilterImpl implements LicenseFileFilter {
    
    /**
     * Used only by filterLicenseFile, to turn a file into entries.
     */
    private final LicenseFileParser fParser;

    public LicenseFileFilterImpl(final LicenseFileParser parser) {
        fParser = parser;
    }

    /** 
     * Filter a collection of <code>LicenseInfo</code> objects to determine whether they match
     * the reference <code>LicenseInfo</code> object.
     */
    public boolean filterLicenseInfoCollection(
            final Collection<LicenseInfo> infoCollection,
            final LicenseInfo reference, 
            final String userName,
            final Machine machine) {

        // These values are read once, before the loop. An empty string or a non-positive number
        // means that field is not checked. The reference's feature name, license number and
        // encryption key must be non-null, because equals("") is called on them, and the same
        // holds for userName.
        final String featureName = reference.getFeatureName();
        final String licenseNumber = reference.getLicenseNumber();
        final int entitlementId = reference.getEntitlementId();
        final String encryptionKey = reference.getEncryptionKey();
        final int passcodeVersion = reference.getPasscodeVersion();
        // Starts false so that an empty collection, or one with no matching entry, returns false.
        boolean filter = false;
        for (final LicenseInfo info : infoCollection) {
            // The flag is reset for each entry, and every check below can only clear it. A cleared
            // flag short-circuits the remaining checks.
            filter = true;
            if (filter 
                    && !featureName.equals("")
                    && !featureName.equalsIgnoreCase(info.getFeatureName())) {
                filter = false;
            }
            if (filter
                    && !licenseNumber.equals("")
                    && !licenseNumber.equalsIgnoreCase(info.getLicenseNumber())) {
                filter = false;
            }
            if (filter
                    && entitlementId > 0
                    && entitlementId != info.getEntitlementId()) {
                filter = false;
            }
            if (filter
                    && !encryptionKey.equals("")
                    && !encryptionKey.equalsIgnoreCase(info.getEncryptionKey())) {
                filter = false;
            }
            if (filter
                    && passcodeVersion > 0
                    && passcodeVersion != info.getPasscodeVersion()) {
                filter = false;
            }
            // The user lock is checked only when a user name is given and the entry is an SNU
            // license. A non-SNU entry passes this step whatever the user name.
            if (filter
                    && !userName.equals("")
                    && info.isSNULicense()
                    && !info.isLockedToUserLoginName(userName)) {
                filter = false;
            }
            // A null machine skips the machine-locking check entirely.
            if (filter
                    && machine != null
                    && !info.isLockedToMachine(machine)) {
                filter = false;
            }
            // An UNRECOGNIZED reference activation type accepts entries of any type.
            if (filter
                    && reference.getActivationType() != ActivationType.UNRECOGNIZED
                    && info.getActivationType() != reference.getActivationType()) {
                filter = false;
            }
            // Stop at the first license information object that matches.
            if (filter) {
                break;
            }
        }
        // The result comes from the last entry examined. For entries [A fails, B matches, C
        // fails], the loop stops at B and returns true.
        return filter;
    }

    /** 
     * Filter a file to determine whether it matches the reference <code>LicenseInfo</code> object.
     */
    public boolean filterLicenseFile(
            final File file,
            final LicenseInfo reference, 
            final String userName,
            final Machine machine) {

        // Parses the whole file, then applies the same entry-level test.
        final Collection<LicenseInfo> infoCollection = fParser.parseLicenseFile(file);
        return filterLicenseInfoCollection(infoCollection, reference, userName, machine);
    }

}
