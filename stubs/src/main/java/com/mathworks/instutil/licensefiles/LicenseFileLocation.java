/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseFileLocation: a license folder
   and the name of a license file in it (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

public final class LicenseFileLocation {

    private final String fLocation;
    private final String fName;

    LicenseFileLocation(final String location, final String name) {
        fLocation = location;
        fName = name;
    }

    /** The folder. */
    public String getLicenseLocation() {
        return fLocation;
    }

    /** The file name inside the folder. */
    public String getLicenseName() {
        return fName;
    }
}
