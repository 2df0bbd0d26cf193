package com.mathworks.vrd.matlab;

import com.mathworks.instutil.SystemEnvironment;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseFileFinderDefault;
import com.mathworks.instutil.licensefiles.LicenseLocationFactory;
import com.mathworks.instutil.licensefiles.LicenseUtil;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.lmgr.NativeLmgr;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Finds license files on the system
 */
class NativeLmgrLicenseFileFinder implements LicenseFileFinder {

    private final NativeLmgr fLmgr;
    private final LicenseFileFinder fDefaultFinder;

    /**
     * Constructor
     * @param lmgr  The native license manager
     * @param release       The MATLAB release
     */
    NativeLmgrLicenseFileFinder(NativeLmgr lmgr, String release) {
        fLmgr = lmgr;
        // The default finder is tied to the MATLAB root that is current when this object is built.
        fDefaultFinder = new LicenseFileFinderDefault(Matlab.matlabRoot(),
                                                      release,
                                                      new SystemEnvironment());
    }

    /**
     * Gets the current list of license files MATLAB will search for
     * @param licLoc    Impl returned location of files
     * @return          Collection of File objects
     */
    public Collection<File> findCurrentLicenseFiles(LicenseLocationFactory licLoc) {
        // The LinkedHashSet puts files from the license manager's path first, in their order. A
        // file the default finder also returns is kept once, at its first position. Files are
        // matched by path, so two spellings of the same file both stay.
        Collection<File> files = new LinkedHashSet<File>();

        files.addAll(LicenseUtil.getLicenseFilesFromPath(fLmgr.getLicensePath()));

        files.addAll(fDefaultFinder.findCurrentLicenseFiles(licLoc));
        
        return files;
    }

    /**
     * Gets all the license files on the machine
     * @param licLoc    Impl returned location of files
     * @return          Collection of File objects
     */
    public Collection<File> findAllLicenseFiles(LicenseLocationFactory licLoc) {
        Collection<File> files = new LinkedHashSet<File>();

        // Same ordering and duplicate rules as findCurrentLicenseFiles.
        files.addAll(LicenseUtil.getLicenseFilesFromPath(fLmgr.getLicensePath()));

        files.addAll(fDefaultFinder.findAllLicenseFiles(licLoc));
        
        return files;
    }
}
