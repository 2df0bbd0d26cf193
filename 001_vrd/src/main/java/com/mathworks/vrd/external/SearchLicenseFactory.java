/*
 * Builds the list of licenses this machine can deactivate by searching the file system. The finder
 * supplies every license file it locates, the parser turns each one into license entries, and the
 * filter keeps only files with an entry that matches a default LicenseInfoAdapter reference and
 * this machine. One entry per kept file becomes a License, with duplicates across files dropped by
 * license number. The model then decides which of those licenses are returned. The model, machine,
 * finder, parser and filter are all supplied by the caller, and this class only reads them.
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

/**
 * Search the file system for licenses to activate and deactivate.
 */
class SearchLicenseFactory implements LicenseFactory {
    
    /**
     * Asked at the end of the search whether each found license can be deactivated.
     */
    private final VRDModel fModel;
    /**
     * Passed to every filter call so that only entries locked to this machine pass.
     */
    private final Machine fMachine;
    private final LicenseFileFinder fFinder;
    private final LicenseFileParser fParser;
    private final LicenseFileFilter fFilter;
    
    SearchLicenseFactory(
            final VRDModel vrdModel,
            final Machine machine,
            final LicenseFileFinder finder,
            final LicenseFileParser parser,
            final LicenseFileFilter filter) {
        
        fModel = vrdModel;
        fMachine = machine;
        fParser = parser;
        fFinder = finder;
        fFilter = filter;
    }
    
    /**
     * Works in two passes: it first collects unique licenses from all kept files in file order,
     * then copies only the deactivatable ones into a new list. The result may be empty but is
     * never null.
     */
    public Collection<License> createLicenseList() {
        // The location factory tells the finder where to look, and the finder returns the files
        // found there.
        final LicenseLocationFactoryImpl factory = new LicenseLocationFactoryImpl();
        final Collection<File> files = fFinder.findAllLicenseFiles(factory);
        // One reference object is shared by every filter call in this search, and an empty user
        // name is passed with it, so the filter never applies its user-login check here.
        final LicenseInfoAdapter filterInfo = new LicenseInfoAdapter();
        final Collection<License> licenseList = new ArrayList<License>();
        for (final File file : files) {
            final Collection<LicenseInfo> infoList = fParser.parseLicenseFile(file);
            // Passes when at least one entry in the file matches. A file that parses to no entries
            // is skipped, because the filter returns false for an empty collection.
            if (fFilter.filterLicenseInfoCollection(infoList, filterInfo, "", fMachine)) {
                if (!infoList.isEmpty()) {
                    // The first entry is the fallback. The loop below replaces it with the first
                    // entry that passes the filter when tested on its own.
                    LicenseInfo info = infoList.iterator().next();
                    for (final LicenseInfo candidate : infoList) {
                        if (fFilter.filterLicenseInfoCollection(
                                Collections.singleton(candidate), filterInfo, "", fMachine)) {
                            info = candidate;
                            break;
                        }
                    }
                    final String licenseNumber = info.getLicenseNumber();
                    // Make sure we don't add the same license twice since the filter
                    // will add all licenses in the file.  Two license files loaded at
                    // the same time could potentially list the same license.
                    boolean contains = false;
                    // The loop scans the whole list without stopping early. The license from the
                    // earliest file wins, so a later "ab12" is dropped when "AB12" is already
                    // present.
                    for (final License license : licenseList) {
                        // Comparing the license number to the license strings will
                        // fail when the license strings are case sensitive.
                        if (license.getLicenseNumber().equalsIgnoreCase(licenseNumber)) {
                            contains = true;
                        }
                    }
                    if (!contains) {
                        final License license = LicenseUtil.createLicenseFromInfo(info);
                        licenseList.add(license);
                    }
                }
            }
        }
        // The second pass keeps the first pass's order and asks the model about each license only
        // once.
        final Collection<License> list = new ArrayList<License>();
        for (final License license : licenseList) {
            // Ensure we only add deactivatable licenses.
            if (fModel.canDeactivate(license)) {
                list.add(license);
            }
        }
        return list;
    }
    
}
