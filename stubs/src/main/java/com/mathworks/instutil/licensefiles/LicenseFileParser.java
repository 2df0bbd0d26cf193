/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseFileParser: reads the license
   entries of a license file (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import java.io.File;
import java.util.Collection;

public interface LicenseFileParser {

    /** One LicenseInfo per license entry, in file order; empty when the file can't be read. */
    Collection<LicenseInfo> parseLicenseFile(File file);
}
