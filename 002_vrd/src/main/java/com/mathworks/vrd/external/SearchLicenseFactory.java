/*
 * Produces the licenses offered for deactivation from license files found on disk. Each file the
 * finder returns is parsed, and a file counts only if the filter accepts its parsed entries for
 * this machine. One entry is chosen from such a file and turned into a License, skipping license
 * numbers already collected. The collected list is then narrowed to the licenses the model reports
 * as deactivatable, and that new list is returned.
 */
package com.mathworks.vrd.external;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.LicenseFileFinder;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;
import com.mathworks.instutil.licensefiles.LicenseInfoAdapter;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.license.LicenseFactory;
import com.mathworks.vrd.license.LicenseFileFilter;
import com.mathworks.vrd.license.LicenseUtil;
import com.mathworks.vrd.model.VRDModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

class SearchLicenseFactory implements LicenseFactory
{
    private final Machine fMachine;
    private final LicenseFileFinder fFinder;
    private final LicenseFileParser fParser;
    private final LicenseFileFilter fFilter;
    private final VRDModel fModel;

    SearchLicenseFactory(VRDModel iModel,
                         Machine iMachine,
                         LicenseFileFinder iFinder,
                         LicenseFileParser iParser,
                         LicenseFileFilter iFilter)
    {
        fModel = iModel;
        fMachine = iMachine;
        fParser = iParser;
        fFinder = iFinder;
        fFilter = iFilter;
    }

    /**
     * @see LicenseFactory#createLicenseList()
     */
    public Collection<License> createLicenseList()
    {
        Collection<File> lAllLicenseFiles = fFinder.findAllLicenseFiles();

        LicenseInfoAdapter lLIAdapter = new LicenseInfoAdapter();
        Collection<License> lLicenseList = new ArrayList<License>();

        for (File lFile : lAllLicenseFiles) {
            Collection<LicenseInfo> lInfoList = fParser.parseLicenseFile(lFile);
            // The whole parsed collection must pass the filter before any single entry is
            // examined.
            if (fFilter.filterLicenseInfoCollection(lInfoList, lLIAdapter, "", fMachine)) {
                // Defaults to the first parsed entry, which is used when no entry passes the
                // filter on its own.
                LicenseInfo lLI = lInfoList.iterator().next();
                for (LicenseInfo lInfo : lInfoList) {
                    // Each entry is tested alone by wrapping it in a one-element set, and the
                    // first entry that passes is used.
                    if (fFilter.filterLicenseInfoCollection(Collections.singleton(lInfo), lLIAdapter, "", fMachine)) {
                        lLI = lInfo;
                        break;
                    }
                }
                String lLicenseNum = lLI.getLicenseNumber();
                boolean lIDExists = false;
                // check for duplicates
                for (License lLic : lLicenseList) {
                    if (lLic.getLicenseNumber().equalsIgnoreCase(lLicenseNum)) {
                        lIDExists = true;
                    }
                }
                if (!lIDExists) {
                    lLicenseList.add(LicenseUtil.createLicenseFromInfo(lLI));
                }
            }
        }

        return filterLicenses(lLicenseList);
    }

    /**
     * Filter out licenses that cannot be deactivated
     * @param iLicenseList licenses to check
     * @return List of deactivatable licenses
     */
    private Collection<License> filterLicenses(Collection<License> iLicenseList)
    {
        Collection<License> lList = new ArrayList<License>();
        boolean lAdd = false;

        for (Iterator<License> lIt = iLicenseList.iterator(); lIt.hasNext(); lAdd = false) {
            License lLIC = lIt.next();

            // Only the model decides whether a license can be deactivated; rejected licenses are
            // dropped and the input order is kept.
            lAdd = fModel.canDeactivate(lLIC);

            if (lAdd) {
                lList.add(lLIC);
            }
        }

        return lList;
    }
}
