/* Stand-in for MathWorks' com.mathworks.services.lmgr.NativeLmgr: MATLAB's license manager. The
   license path is LM_LICENSE_FILE, else <matlabroot>/licenses; MATLAB runs under the first license
   entry in the license files on that path, and the getters report its values (see README, stubs/). */
package com.mathworks.services.lmgr;

import com.mathworks.instutil.SystemEnvironment;
import com.mathworks.instutil.licensefiles.LicenseFileParserImpl;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseUtil;

import java.io.File;
import java.util.Collection;

public class NativeLmgr {

    private final String fLicensePath;
    private final LicenseInfo fLicense;

    /**
     * @param archBinDir the installation's {@code <matlabroot>/bin/<arch>} folder
     * @throws JNIException when the license path holds no license
     */
    public NativeLmgr(final String archBinDir) throws JNIException {
        final String envPath = new SystemEnvironment().getVariable("LM_LICENSE_FILE");
        if (!envPath.isBlank()) {
            fLicensePath = envPath;
        } else {
            fLicensePath = new File(matlabRoot(new File(archBinDir)), "licenses").getPath();
        }
        fLicense = firstLicense(fLicensePath);
        if (fLicense == null) {
            throw new JNIException("No license found on the license path " + fLicensePath);
        }
    }

    /** The folder two levels above {@code <matlabroot>/bin/<arch>}. */
    private static File matlabRoot(final File archBinDir) throws JNIException {
        final File binDir = archBinDir.getAbsoluteFile().getParentFile();
        if (binDir == null || binDir.getParentFile() == null) {
            throw new JNIException("No MATLAB root above " + archBinDir);
        }
        return binDir.getParentFile();
    }

    private static LicenseInfo firstLicense(final String licensePath) {
        final LicenseFileParserImpl parser = new LicenseFileParserImpl();
        for (final File file : LicenseUtil.getLicenseFilesFromPath(licensePath)) {
            final Collection<LicenseInfo> infos = parser.parseLicenseFile(file);
            if (!infos.isEmpty()) {
                return infos.iterator().next();
            }
        }
        return null;
    }

    public String getLicensePath() {
        return fLicensePath;
    }

    public String getLicenseNumber() {
        return fLicense.getLicenseNumber();
    }

    public int getValidationInterval() {
        return fLicense.getValidationInterval();
    }

    public String getEncryptionKey() {
        return fLicense.getEncryptionKey();
    }

    public boolean isSNULicense() {
        return fLicense.getActivationType().isSNU();
    }

    public boolean isNetworkLicense() {
        return fLicense.getActivationType().isNetwork();
    }

    public String getEntitlementId() {
        return String.valueOf(fLicense.getEntitlementId());
    }

    /** The activation type's code (its ordinal, see ActivationType). */
    public String getActivationType() {
        return String.valueOf(fLicense.getActivationType().ordinal());
    }

    public String getLicenseOption() {
        return fLicense.getLicenseOption().toString();
    }

    public String getUserLockingString() {
        return fLicense.getUserLockingString();
    }
}
