/*
 * Finds license files by merging two sources: the files named on the native license manager's
 * license path, and those the default finder locates for MATLAB's root folder and the given
 * release. A LinkedHashSet keeps the path files first, in path order, and drops files already
 * added, so each file is returned once. Both find methods follow this scheme, one for current
 * files and one for all files.
 */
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

class NativeLmgrLicenseFileFinder implements LicenseFileFinder
{
   private final NativeLmgr fLmgr;

   private final LicenseFileFinder fDefaultFinder;

   NativeLmgrLicenseFileFinder(NativeLmgr lmgr, String release)
   {
      fLmgr = lmgr;

      fDefaultFinder = new LicenseFileFinderDefault(Matlab.matlabRoot(),
         release,
         new SystemEnvironment());
   }

   @Override
   public Collection<File> findCurrentLicenseFiles(LicenseLocationFactory folderFactory)
   {
      // Insertion order is kept, so callers scanning the result see license path files before the
      // default locations.
      final Collection<File> licenseFiles = new LinkedHashSet<File>();

      licenseFiles.addAll(LicenseUtil.getLicenseFilesFromPath(fLmgr.getLicensePath()));
      licenseFiles.addAll(fDefaultFinder.findCurrentLicenseFiles(folderFactory));

      return licenseFiles;
   }

   @Override
   public Collection<File> findAllLicenseFiles(LicenseLocationFactory folderFactory)
   {
      final Collection<File> licenseFiles = new LinkedHashSet<File>();

      licenseFiles.addAll(LicenseUtil.getLicenseFilesFromPath(fLmgr.getLicensePath()));
      licenseFiles.addAll(fDefaultFinder.findAllLicenseFiles(folderFactory));

      return licenseFiles;
   }

}
