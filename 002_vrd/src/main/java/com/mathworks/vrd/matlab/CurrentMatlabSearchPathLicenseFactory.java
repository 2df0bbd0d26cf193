/*
 * Lists the licenses on the current search path, starting with the NativeLmgrLicenseAdapter passed
 * in. For each license file found it parses the entries, keeps one matching entry per file unless
 * its license number is already listed, and copies the user locking string of any entry sharing
 * the adapter's encryption key onto that adapter. The adapter is therefore changed as a side
 * effect of each call.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.license.LicenseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class CurrentMatlabSearchPathLicenseFactory implements LicenseFactory {

    private final Machine fMachine;
    private final LicenseFileFinder fFinder;
    private final LicenseFileParser fParser;
    private final LicenseFileFilter fFilter;
    private final NativeLmgrLicenseAdapter fMatlabLicense;
    private final String fUserLoginName;
    private final int fPasscodeVersion;

    CurrentMatlabSearchPathLicenseFactory(Machine machine,
                                          LicenseFileFinder finder,
                                          LicenseFileParser parser,
                                          LicenseFileFilter filter,
                                          NativeLmgrLicenseAdapter matlabLicense,
                                          String userLoginName,
                                          int passcodeVersion) {
        fMachine = machine;
        fParser = parser;
        fFinder = finder;
        fFilter = filter;
        fMatlabLicense = matlabLicense;
        fUserLoginName = userLoginName;
        fPasscodeVersion = passcodeVersion;
    }

    @Override
    public Collection<License> createLicenseList() {
        final Collection<File> licenseFiles = fFinder.findCurrentLicenseFiles();
        // Template for the filter: only the passcode version is set here, the other criteria come
        // from LicenseInfoAdapter's own getters.
        final LicenseInfoAdapter lmgrLicense = new LicenseInfoAdapter() {
            @Override
            public int getPasscodeVersion() {
                return fPasscodeVersion;
            }
        };
        Collection<License> licensesOnSearchPath = new ArrayList<>();
        // Added first, so it always heads the result and any file entry with the same license
        // number is dropped as a duplicate.
        licensesOnSearchPath.add(fMatlabLicense);
        for (File licenseFile : licenseFiles) {
            final Collection<LicenseInfo> licenseInfoCollection = fParser.parseLicenseFile(licenseFile);
            if (fFilter.filterLicenseInfoCollection(licenseInfoCollection, lmgrLicense, fUserLoginName, fMachine)) {
                // The first entry is a fallback; the loop below replaces it with the first entry
                // that passes the filter on its own.
                LicenseInfo licenseInfo = licenseInfoCollection.iterator().next();
                for (LicenseInfo candidate : licenseInfoCollection) {
                    if (fFilter.filterLicenseInfoCollection(Collections.singleton(candidate), lmgrLicense, fUserLoginName, fMachine)) {
                        licenseInfo = candidate;
                        break;
                    }
                }
                final String licenseNumber = licenseInfo.getLicenseNumber();
                boolean duplicateLicenseNumber = false;
                // Case-insensitive match against everything listed so far; for example "abc" in a
                // later file is skipped when "ABC" is already listed.
                for (License licenseOnSearchPath : licensesOnSearchPath) {
                    if (licenseOnSearchPath.getLicenseNumber().equalsIgnoreCase(licenseNumber)) {
                        duplicateLicenseNumber = true;
                    }
                }
                if (!duplicateLicenseNumber) {
                    licensesOnSearchPath.add(LicenseUtil.createLicenseFromInfo(licenseInfo));
                }
            }

            // Runs for every file, even ones the filter rejected; when several entries share the
            // key, the last one's user locking string wins.
            for (LicenseInfo licenseInfo : licenseInfoCollection) {
                if (licenseInfo.getEncryptionKey().equalsIgnoreCase(fMatlabLicense.getEncryptionKey())) {
                    fMatlabLicense.overrideUserLockingString(licenseInfo.getUserLockingString());
                }
            }
        }
        return licensesOnSearchPath;
    }

}
