package com.mathworks.vrd.license;

import com.mathworks.instutil.Machine;
import com.mathworks.instutil.licensefiles.ActivationType;
import com.mathworks.instutil.licensefiles.LicenseFileParser;
import com.mathworks.instutil.licensefiles.LicenseInfo;

import java.io.File;
import java.util.Collection;

/**
 * Matches parsed license lines against a model LicenseInfo. An empty string, a value of zero or
 * less, or UNRECOGNIZED in the model means the field is not checked.
 */
public class LicenseFileFilterImpl implements LicenseFileFilter {

    private final LicenseFileParser fParser;
    public LicenseFileFilterImpl(final LicenseFileParser parser) {
        fParser = parser;
    }

    /** Filters the license file contents against the model values according to the following rules:
     *  1) Fileter only if model value is "truthy"
     *  2) If model does not contain a known activation type ( ie. UNRECOGNIZED ) filter on other values only
     *  @param lines the contents of a particular license file
     *  @param model the LicenseInfo object used as the search parameters/model
     *  @param userLoginName current user name, pass an empty string if not sure
     *  @param machine current machine instance -- contains lock code methods
     *  @return true if the license file matched all license requirements
     */
    public boolean filterLicenseInfoCollection(final Collection<LicenseInfo> lines,
                                            final LicenseInfo model,
                                            final String userLoginName,
                                            final Machine machine) {
        final String      feature           = model.getFeatureName();
        final String      licenseNumber     = model.getLicenseNumber();
        final int         entitlementId     = model.getEntitlementId();
        final String      encryptKey        = model.getEncryptionKey();
        final int         passcodeVersion   = model.getPasscodeVersion();

        // The loop stops at the first line that passes every check. True therefore means at least
        // one line matched, and an empty collection returns false.
        boolean passedFilter = false;

        // On a mismatch, continue moves to the next line with passedFilter false. It stays false
        // if that was the last line.
        for (final LicenseInfo info : lines) {
            passedFilter = true;

            // Filter on the feature
            if (!feature.equals("")) {
                // Strings compare case-insensitively. The model's strings must be non-null, since
                // equals("") is called on them.
                if (!feature.equalsIgnoreCase(info.getFeatureName())) {
                    passedFilter = false;
                    continue;
                }
            }
            // Filter on the license number
            if (!licenseNumber.equals("")) {
                if (!licenseNumber.equalsIgnoreCase(info.getLicenseNumber())) {
                    passedFilter = false;
                    continue;
                }
            }

            // Entitlement id and passcode version are checked only when the model value is above
            // zero.
            if (entitlementId > 0) {
                if (entitlementId != (info.getEntitlementId())) {
                    passedFilter = false;
                    continue;
                }
             }

            if (!encryptKey.equals("")) {
                if (!encryptKey.equalsIgnoreCase(info.getEncryptionKey())) {
                    passedFilter = false;
                    continue;
                }
            }

            if (passcodeVersion > 0) {
                if ( passcodeVersion !=(int)(info.getPasscodeVersion() )) {
                    passedFilter = false;
                    continue;
                }
            }

            // Filter on username if this is a user
            // locked license and username is not empty
            if (!userLoginName.equals("")) {
                // The user lock applies only to SNU lines, and only when a login name is given.
                if ( info.isSNULicense() ) {
                    if (!info.isLockedToUserLoginName(userLoginName)) {
                        passedFilter = false;
                        continue;
                    }
                }
            }

            // A null machine skips the machine-lock check.
            if (machine != null) {
                if (!info.isLockedToMachine(machine)) {
                    passedFilter = false;
                    continue;
                }
            }

            // An UNRECOGNIZED model type accepts any activation type.
            if (model.getActivationType() != ActivationType.UNRECOGNIZED) {
                if (info.getActivationType() != model.getActivationType()) {
                    passedFilter = false;
                    continue;
                }
            }

            // Break out of the loop
            break;
        }

        return passedFilter;
    }


    /** Filters a license file, specified by File, and checks it against the model
     *  @param file location of a particular license file
     *  @param model the LicenseInfo object used as the search parameters/model
     *  @param userLoginName current user name, pass an empty string if not sure
     *  @param machine current machine instance -- contains lock code methods
     *  @return true if the license file matched all license requirements
     */
    public boolean filterLicenseFile(final File file, final LicenseInfo model,
                                     final String userLoginName, final Machine machine) {

         // Parses the file, then applies the same rules as filterLicenseInfoCollection.
         final Collection<LicenseInfo> lines = fParser.parseLicenseFile(file);

         return filterLicenseInfoCollection(lines, model, userLoginName, machine);
    }


}
