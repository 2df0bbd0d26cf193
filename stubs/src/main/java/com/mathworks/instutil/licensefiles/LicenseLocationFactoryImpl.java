/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl: the shared
   folder is <matlabroot>/licenses, the user's folder <user.home>/.matlab/<release>_licenses; a license
   file in either is named license_<license>_<release>.lic (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import java.io.File;

public class LicenseLocationFactoryImpl implements LicenseLocationFactory {

    public LicenseLocationFactoryImpl() {
    }

    @Override
    public LicenseFileLocation getOtherUserLicenseLocation(final String matlabRoot, final String release,
                                                           final String licenseString) {
        return new LicenseFileLocation(new File(matlabRoot, "licenses").getPath(),
                                       fileName(release, licenseString));
    }

    /** @param archBinDir the installation's bin folder, where the real class finds the user's folder */
    @Override
    public LicenseFileLocation getUserLicenseLocation(final String archBinDir, final String release,
                                                      final String licenseString) {
        final File matlabDir = new File(System.getProperty("user.home"), ".matlab");
        return new LicenseFileLocation(new File(matlabDir, release + "_licenses").getPath(),
                                       fileName(release, licenseString));
    }

    private static String fileName(final String release, final String licenseString) {
        return "license_" + licenseString + "_" + release + ".lic";
    }
}
