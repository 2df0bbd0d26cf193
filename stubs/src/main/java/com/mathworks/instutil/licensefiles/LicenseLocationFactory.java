/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseLocationFactory: names the
   license folders of an installation (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

public interface LicenseLocationFactory {

    /** The installation's shared license folder, {@code <matlabroot>/licenses}. */
    LicenseFileLocation getOtherUserLicenseLocation(String matlabRoot, String release, String licenseString);

    /** The user's own license folder for the release. */
    LicenseFileLocation getUserLicenseLocation(String archBinDir, String release, String licenseString);
}
