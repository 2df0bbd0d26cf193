/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseFileFinderDefault: the license
   files are those named by LM_LICENSE_FILE, then the *.lic files in <matlabroot>/licenses and in the
   user's license folder (LicenseLocationFactory). It knows no other places, so "all" and "current"
   give the same files (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.MachineInfo;
import com.mathworks.instutil.SystemEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

public class LicenseFileFinderDefault implements LicenseFileFinder {

    private final String fMatlabRoot;
    private final String fArchBinDir;
    private final String fRelease;
    private final SystemEnvironment fEnvironment;

    public LicenseFileFinderDefault(final String matlabRoot, final String release,
                                    final SystemEnvironment environment) {
        this(matlabRoot, matlabRoot + File.separator + "bin" + File.separator + MachineInfo.getArch(),
             release, environment);
    }

    public LicenseFileFinderDefault(final String matlabRoot, final String archBinDir, final String release,
                                    final SystemEnvironment environment) {
        fMatlabRoot = matlabRoot;
        fArchBinDir = archBinDir;
        fRelease = release;
        fEnvironment = environment;
    }

    @Override
    public Collection<File> findCurrentLicenseFiles(final LicenseLocationFactory folderFactory) {
        final Collection<File> files = new LinkedHashSet<File>();
        files.addAll(LicenseUtil.getLicenseFilesFromPath(fEnvironment.getVariable("LM_LICENSE_FILE")));
        files.addAll(LicenseUtil.getLicenseFilesFromPath(
            folderFactory.getOtherUserLicenseLocation(fMatlabRoot, fRelease, "").getLicenseLocation()));
        files.addAll(LicenseUtil.getLicenseFilesFromPath(
            folderFactory.getUserLicenseLocation(fArchBinDir, fRelease, "").getLicenseLocation()));
        return new ArrayList<File>(files);
    }

    @Override
    public Collection<File> findAllLicenseFiles(final LicenseLocationFactory folderFactory) {
        return findCurrentLicenseFiles(folderFactory);
    }
}
