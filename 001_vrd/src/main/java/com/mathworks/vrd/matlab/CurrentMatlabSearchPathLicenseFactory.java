/*
 * Builds the license list for the running MATLAB: the native license adapter always comes first,
 * then at most one license per found license file that passes the filter. Files come from the
 * finder and are parsed into LicenseInfo entries. Each collection of entries is checked against
 * the user login name, the machine and a passcode version. Any parsed entry whose encryption key
 * matches the native license's key also copies its locking strings onto that shared adapter,
 * whether or not the filter accepted its file, so each call to createLicenseList changes the
 * adapter's state.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.license.LicenseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class CurrentMatlabSearchPathLicenseFactory implements LicenseFactory {

    private final Machine                  fMachine;
    private final LicenseFileFinder        fFinder;
    private final LicenseFileParser        fParser;
    private final LicenseFileFilter        fFilter;
    /**
     * Shared adapter for the license MATLAB is running under; it is always the first list entry
     * and can have its locking strings overwritten below.
     */
    private final NativeLmgrLicenseAdapter fMatlabLicense;
    private final String                   fUserLoginName;
    private final int                      fPasscodeVersion;

    CurrentMatlabSearchPathLicenseFactory(Machine m, LicenseFileFinder finder, LicenseFileParser parser,
                                          LicenseFileFilter filter,
                                          NativeLmgrLicenseAdapter matlabLicense, String userLoginName,
                                          int passcodeVersion) {
        fMachine = m;
        fParser = parser;
        fFinder = finder;
        fFilter = filter;
        fMatlabLicense = matlabLicense;
        fUserLoginName = userLoginName;
        fPasscodeVersion = passcodeVersion;
    }

    public Collection<License> createLicenseList() {
        final LicenseLocationFactoryImpl licLoc = new LicenseLocationFactoryImpl();
        Collection<File> licenseFiles = fFinder.findCurrentLicenseFiles(licLoc);
        // Filter reference info that supplies only the passcode version; every other getter keeps
        // LicenseInfoAdapter's behavior.
        LicenseInfo filterInfo = new LicenseInfoAdapter() {
            public int getPasscodeVersion() {
                return fPasscodeVersion;
            }
        };
        Collection<License> licenses = new ArrayList<License>();
        // Added first so that a file entry with the same license number is treated as a duplicate
        // of it.
        licenses.add(fMatlabLicense);
        for (File licFile : licenseFiles) {
            Collection<LicenseInfo> licInfos = fParser.parseLicenseFile(licFile);
            // A file counts only when the filter accepts its whole entry collection; rejected
            // files add no license but still take part in the locking-string copy below.
            if (fFilter.filterLicenseInfoCollection(licInfos, filterInfo, fUserLoginName, fMachine)) {
                // Falls back to the file's first entry when no single entry passes the filter
                // alone; otherwise the first entry that passes on its own is used.
                LicenseInfo info = licInfos.iterator().next();
                for (LicenseInfo candidate : licInfos) {
                    if (fFilter.filterLicenseInfoCollection(Collections.singleton(candidate), filterInfo, fUserLoginName, fMachine)) {
                        info = candidate;
                        break;
                    }
                }
                String licNumber = info.getLicenseNumber();
                boolean found = false;
                // License numbers compare case-insensitively, so "AB12" and "ab12" from two files
                // yield one list entry.
                for (License l : licenses) {
                    if (l.getLicenseNumber().equalsIgnoreCase(licNumber)) {
                        found = true;
                    }
                }
                if (!found) {
                    licenses.add(LicenseUtil.createLicenseFromInfo(info));
                }
            }
            
            // Runs for every parsed entry, so when several files hold entries with the native key,
            // the last one read decides the adapter's locking strings.
            for (LicenseInfo licenseInfo : licInfos) {
                if (licenseInfo.getEncryptionKey().equalsIgnoreCase(fMatlabLicense.getEncryptionKey())) {
                    fMatlabLicense.overrideUserLockingString(licenseInfo.getUserLockingString());
                    fMatlabLicense.setLockingStrings(licenseInfo.getLockingStrings());
                }
            }
        }

        return licenses;
    }
}
