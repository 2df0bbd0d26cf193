/*
 * Decides whether license data matches a template LicenseInfo plus a user login name and machine,
 * either from an already parsed collection of entries or from a license file the implementation
 * parses itself.
 */
package com.mathworks.vrd.license;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseInfo;

import java.io.File;
import java.util.Collection;

public interface LicenseFileFilter {

    boolean filterLicenseInfoCollection(Collection<LicenseInfo> licenseInfoCollection,
                                        LicenseInfo licenseInfo,
                                        String userLoginName,
                                        Machine machine);

    boolean filterLicenseFile(File licenseFile,
                              LicenseInfo licenseInfo,
                              String userLoginName,
                              Machine machine);
}
