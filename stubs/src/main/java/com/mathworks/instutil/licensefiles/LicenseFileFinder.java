/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseFileFinder: finds license files
   (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import java.io.File;
import java.util.Collection;

public interface LicenseFileFinder {

    /** The license files this installation reads. */
    Collection<File> findCurrentLicenseFiles(LicenseLocationFactory folderFactory);

    /** Every license file on this machine that belongs to the installation. */
    Collection<File> findAllLicenseFiles(LicenseLocationFactory folderFactory);
}
