/*
 * Matches license entries against a template LicenseInfo, treating each empty string or
 * non-positive number in the template as a wildcard. filterLicenseInfoCollection walks the entries
 * and returns true as soon as one passes every criterion. filterLicenseFile only parses a file
 * with the injected parser and delegates, so both paths apply the same rules.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;

import java.io.File;
import java.util.Collection;

public class LicenseFileFilterImpl implements LicenseFileFilter {

    private final LicenseFileParser fParser;

    public LicenseFileFilterImpl(LicenseFileParser parser) {
        fParser = parser;
    }

    @Override
    public boolean filterLicenseInfoCollection(Collection<LicenseInfo> licenseInfoCollection,
                                               LicenseInfo licenseInfo,
                                               String userLoginName,
                                               Machine machine) {
        // Starts false, so an empty collection yields false.
        boolean wasValidLicenseInfoFound = false;
        final String featureName = licenseInfo.getFeatureName();
        final String licenseNumber = licenseInfo.getLicenseNumber();
        final int entitlementId = licenseInfo.getEntitlementId();
        final String encryptionKey = licenseInfo.getEncryptionKey();
        final String lockingString = licenseInfo.getLockingString();
        final String userLockingString = licenseInfo.getUserLockingString();
        final int passcodeVersion = licenseInfo.getPasscodeVersion();
        for (LicenseInfo totalLicenseInfo : licenseInfoCollection) {
            // Each entry starts as a match; any failed check resets the flag and moves on to the
            // next entry, so the flag ends true only if the loop broke on a passing entry.
            wasValidLicenseInfoFound = true;
            // String criteria compare case-insensitively; for example feature "abc" in the
            // template accepts an entry whose feature is "ABC".
            if (!featureName.equals("") && !featureName.equalsIgnoreCase(totalLicenseInfo.getFeatureName())) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            if (!licenseNumber.equals("") && !licenseNumber.equalsIgnoreCase(totalLicenseInfo.getLicenseNumber())) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            if (entitlementId > 0 && entitlementId != totalLicenseInfo.getEntitlementId()) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            if (!encryptionKey.equals("") && !encryptionKey.equalsIgnoreCase(totalLicenseInfo.getEncryptionKey())) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            if (!lockingString.equals("") && !lockingString.equalsIgnoreCase(totalLicenseInfo.getLockingString())) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            // User locking string and login name are checked only against entries whose
            // isSNULicense is true; other entries skip these two checks.
            if (!userLockingString.equals("") &&
                totalLicenseInfo.isSNULicense() &&
                !userLockingString.equalsIgnoreCase(totalLicenseInfo.getUserLockingString())) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            // Example: a template with passcode version 5 and every other criterion blank rejects
            // an entry at version 4 and accepts one at version 5.
            if (passcodeVersion > 0 && passcodeVersion != totalLicenseInfo.getPasscodeVersion()) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            if (!userLoginName.equals("") &&
                totalLicenseInfo.isSNULicense() &&
                !totalLicenseInfo.isLockedToUserLoginName(userLoginName)) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            // A null machine skips the machine lock check.
            if (machine != null && !totalLicenseInfo.isLockedToMachine(machine)) {
                wasValidLicenseInfoFound = false;
                continue;
            }
            // Reached only when every criterion passed, leaving the flag true.
            break;
        }
        return wasValidLicenseInfoFound;
    }

    @Override
    public boolean filterLicenseFile(File licenseFile,
                                     LicenseInfo licenseInfo,
                                     String userLoginName,
                                     Machine machine) {
        return filterLicenseInfoCollection(fParser.parseLicenseFile(licenseFile), licenseInfo, userLoginName, machine);
    }

}
