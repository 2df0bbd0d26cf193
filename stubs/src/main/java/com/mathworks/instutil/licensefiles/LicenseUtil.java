/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseUtil: license search paths,
   and matching a license's locking to this user and machine (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.Machine;
import com.mathworks.mlwebservices.mwaws.MWAMachineAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class LicenseUtil {

    private LicenseUtil() {
    }

    /**
     * The license files on a search path (entries split at File.pathSeparator): a file stands for
     * itself, a folder for its *.lic files in name order; other entries (port@host) are skipped.
     */
    public static Collection<File> getLicenseFilesFromPath(final String licensePath) {
        final List<File> files = new ArrayList<File>();
        if (licensePath == null) {
            return files;
        }
        for (final String entry : licensePath.split(File.pathSeparator)) {
            if (entry.isBlank()) {
                continue;
            }
            final File file = new File(entry.trim());
            if (file.isFile()) {
                files.add(file);
            } else if (file.isDirectory()) {
                final File[] licFiles = file.listFiles(
                    f -> f.isFile() && f.getName().toLowerCase().endsWith(".lic"));
                if (licFiles != null) {
                    Arrays.sort(licFiles);
                    files.addAll(Arrays.asList(licFiles));
                }
            }
        }
        return files;
    }

    /**
     * The login name to act for: the user's own login when the user locking string lists it, else the
     * first name it lists; the user's login when it lists none.
     */
    public static String getMatchingUserLoginNameForUserLockingString(final String userLockingString,
                                                                      final String userLoginName) {
        if (userLockingString == null || userLockingString.isBlank()
            || listsName(userLockingString, userLoginName)) {
            return userLoginName;
        }
        return userLockingString.trim().split("\\s+")[0];
    }

    /**
     * The host id (hex digits) under which the license runs on this machine: the license's own host id
     * that is one of the machine's, or for HOSTID=ANY the machine's first host id; "" when the license
     * is locked to other machines only.
     */
    public static String getMatchingLockingStringForMachine(final Collection<String> lockingStrings,
                                                            final Machine machine) {
        if (lockingStrings == null || machine == null) {
            return "";
        }
        final MWAMachineAttribute[] attributes = machine.getMachineAttributes();
        for (final String lockingString : lockingStrings) {
            for (final MWAMachineAttribute attribute : attributes) {
                if (normalizeHostId(lockingString).equals(normalizeHostId(attribute.getValue()))) {
                    return normalizeHostId(lockingString);
                }
            }
        }
        for (final String lockingString : lockingStrings) {
            if (lockingString.equalsIgnoreCase("ANY") && attributes.length > 0) {
                return normalizeHostId(attributes[0].getValue());
            }
        }
        return "";
    }

    /** True when the space-separated list names the login (case ignored). */
    static boolean listsName(final String names, final String name) {
        if (names == null || name == null || name.isEmpty()) {
            return false;
        }
        for (final String listed : names.trim().split("\\s+")) {
            if (listed.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** A host id without ':' or '-' separators, in lower case. */
    private static String normalizeHostId(final String hostId) {
        return hostId.replace(":", "").replace("-", "").toLowerCase();
    }
}
