/*
 * Builds the list of licenses shown for the running MATLAB session. MATLAB's own license comes
 * first, then one entry for each current license file whose contents pass the filter, skipping any
 * license number already in the list. Files come from the finder and are parsed into entries; each
 * accepted file contributes the first entry that passes the filter on its own, or its first entry
 * if none does. While scanning, any entry whose encryption key matches MATLAB's own license
 * overwrites that license's locking data, so building the list also changes the shared adapter.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.instutil.licensefiles.LicenseLocationFactoryImpl;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.license.LicenseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class CurrentMatlabSearchPathLicenseFactory implements LicenseFactory
{

   private final Machine fMachine;

   private final LicenseFileFinder fFinder;

   private final LicenseFileParser fParser;

   private final LicenseFileFilter fFilter;

   private final NativeLmgrLicenseAdapter fMatlabLicense;

   private final String fUserLoginName;

   private final int fPasscodeVersion;

   CurrentMatlabSearchPathLicenseFactory(Machine machine, LicenseFileFinder finder, LicenseFileParser parser, LicenseFileFilter filter, NativeLmgrLicenseAdapter matlabLicense, String userLoginName, int passcodeVersion) {
      fMachine = machine;
      fParser = parser;
      fFinder = finder;
      fFilter = filter;
      fMatlabLicense = matlabLicense;
      fUserLoginName = userLoginName;
      fPasscodeVersion = passcodeVersion;
   }

   @Override
   public Collection<License> createLicenseList()
   {
      final LicenseLocationFactoryImpl locationFactory = new LicenseLocationFactoryImpl();
      final Collection<File> licenseFiles =
         fFinder.findCurrentLicenseFiles(locationFactory);

      final LicenseInfoAdapter licenseInfoAdapter = new LicenseInfoAdapter()
      {
         @Override
         public int getPasscodeVersion()
         {
            return fPasscodeVersion;
         }
      };

      final Collection<License> licenses = new ArrayList<License>();

      // Note that Matlab itself MUST be first.
      licenses.add(fMatlabLicense);
      // Files are visited in the finder's order. That order decides which file's entry is kept for
      // a duplicated license number, and which matching entry last overwrites MATLAB's locking
      // data.
      for (final File licenseFile : licenseFiles) {
         final Collection<LicenseInfo> licenseInfos = fParser.parseLicenseFile(licenseFile);
         if (fFilter.filterLicenseInfoCollection(licenseInfos, licenseInfoAdapter, fUserLoginName, fMachine))
         {
            // Falls back to the first entry when none passes alone; for example, entries A
            // (rejected alone) and B (accepted alone) give B.
            LicenseInfo infoToUse = licenseInfos.iterator().next();
            for (final LicenseInfo el : licenseInfos)
            {
               if (fFilter.filterLicenseInfoCollection(Collections.singleton(el), licenseInfoAdapter, fUserLoginName, fMachine))
               {
                  infoToUse = el;
                  break;
               }
            }
            final String licenseNumber = infoToUse.getLicenseNumber();

            // This is a case-insensitive match against every listed license, MATLAB's included, so
            // a file entry carrying MATLAB's own number is never added a second time.
            boolean found = false;
            for (final License el : licenses)
            {
               if (el.getLicenseNumber().equalsIgnoreCase(licenseNumber))
               {
                  found = true;
               }
            }

            if (!found)
            {
               licenses.add(LicenseUtil.createLicenseFromInfo(infoToUse));
            }
         }

         // Override Matlab's locking information with that of the entry
         // sharing its encryption key
         for (final LicenseInfo el : licenseInfos)
         {
            // Runs for every file, whether or not the filter accepted it; when several entries
            // match, the last one visited leaves its locking strings in place.
            if (el.getEncryptionKey().equalsIgnoreCase(fMatlabLicense.getEncryptionKey()))
            {
               fMatlabLicense.overrideUserLockingString(el.getUserLockingString());
               fMatlabLicense.setLockingStrings(el.getLockingStrings());
            }
         }
      }

      return licenses;
   }

}
