/*
 * Builds the list of licenses that can be deactivated on this machine. The finder locates license
 * files, the parser turns each file into LicenseInfo lines, and the filter keeps files that have a
 * line locked to fMachine. The model then decides which of the resulting licenses are
 * deactivatable. All collaborators are injected into final fields, so each call to
 * createLicenseList rescans the files from scratch.
 */
package com.mathworks.vrd.external;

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
import com.mathworks.vrd.model.VRDModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

class SearchLicenseFactory implements LicenseFactory {

    private final VRDModel                  fModel;
    private final Machine                   fMachine;
    private final LicenseFileFinder         fFinder;
    private final LicenseFileParser         fParser;
    private final LicenseFileFilter         fFilter;

    SearchLicenseFactory(VRDModel model, Machine machine, LicenseFileFinder finder,
                         final LicenseFileParser parser, final LicenseFileFilter filter) {
        fModel = model;
        fMachine = machine;
        fParser = parser;
        fFinder = finder;
        fFilter = filter;
    }

    public Collection<License> createLicenseList() {

        // Find the license files, build one license per license number and keep the deactivatable ones

        final LicenseLocationFactoryImpl licenseLocFac = new LicenseLocationFactoryImpl();
        final Collection<File> fileList = fFinder.findAllLicenseFiles(licenseLocFac);
        final LicenseInfoAdapter adapter = new LicenseInfoAdapter();
        final Collection<License> allLicenses = new ArrayList<License>();

        for (File currentLicenseFile : fileList) {
            final Collection<LicenseInfo> licenseInfoCollection =
                fParser.parseLicenseFile(currentLicenseFile);
            // An empty login makes LicenseFileFilterImpl skip its user-name check, so only the
            // machine lock and the adapter's fields decide the match. That filter returns true as
            // soon as any single line passes.
            final boolean matched = fFilter.filterLicenseInfoCollection(
                licenseInfoCollection, adapter, "" /*login*/, fMachine);
            if (matched && !licenseInfoCollection.isEmpty()) {

                // Start with the first line, then take the first line that passes the filter on
                // its own. With LicenseFileFilterImpl, that is the line that made the whole file
                // match.
                LicenseInfo infoToUse = licenseInfoCollection.iterator().next();
                for (LicenseInfo info : licenseInfoCollection) {
                    if (fFilter.filterLicenseInfoCollection(Collections.singleton(info), adapter, "", fMachine)) {
                        infoToUse = info;
                        break;
                    }
                }
                final String licenseNumber = infoToUse.getLicenseNumber();
                boolean found = false;

                // License numbers are compared ignoring case, so "abc" found after "ABC" adds no
                // license. The first file found for a number wins.
                for (License currentLic : allLicenses) {
                    if (currentLic.getLicenseNumber().equalsIgnoreCase(licenseNumber)) {
                        found = true;
                    }
                }

                if (!found) {
                    final License newActLicense = LicenseUtil.createLicenseFromInfo(infoToUse);
                    allLicenses.add(newActLicense);
                }
            }
        }

        // Duplicates were dropped above, so each license number appears at most once here. No
        // files gives an empty list, not null.
        final ArrayList<License> deactivatableLicenses = new ArrayList<License>();

        for (License currentLic : allLicenses) {
            if (fModel.canDeactivate(currentLic)) {
                // Deactivateable
                deactivatableLicenses.add(currentLic);
            }
        }
        return deactivatableLicenses;
    }

}
