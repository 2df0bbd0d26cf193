/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseFileParserImpl: reads plain
   FLEXlm-style license files (see README, stubs/). The form it reads:

     # comment line
     INCREMENT <feature> <vendor> <version> <expiry> <count> <key> NAME=value ... \
         NAME="value with spaces" ...

   A line ending in '\' goes on in the next line. Each INCREMENT line is one license entry; other
   lines (SERVER, VENDOR, ...) are skipped. The names read (all optional):
     HOSTID=ANY | HOSTID=<id> | HOSTID="<id> <id> ..."   host ids (MAC, 12 hex digits) it is locked to
     USER=<login> | USER="<login> <login> ..."          login names it is locked to
     LICENSE_NUMBER, ENTITLEMENT_ID, PASSCODE_VERSION, VALIDATION_INTERVAL (days),
     ACTIVATION_TYPE (code, see ActivationType), LICENSE_OPTION (label, e.g. Individual).
   SNU and network come from the activation type. Without ACTIVATION_TYPE it follows from the line:
   a counted entry (<count> a number > 0, served by a license server) is NETWORK_CONCURRENT, an
   uncounted one with USER= is STANDALONE_NAMED_USER, any other is UNRECOGNIZED. */
package com.mathworks.instutil.licensefiles;

import com.mathworks.instutil.Machine;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LicenseFileParserImpl implements LicenseFileParser {

    public LicenseFileParserImpl() {
    }

    @Override
    public Collection<LicenseInfo> parseLicenseFile(final File file) {
        final List<LicenseInfo> infos = new ArrayList<LicenseInfo>();
        final List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return infos;
        }
        final StringBuilder statement = new StringBuilder();
        for (final String line : lines) {
            final String text = line.strip();
            if (statement.length() == 0 && (text.isEmpty() || text.startsWith("#"))) {
                continue;
            }
            if (text.endsWith("\\")) {
                statement.append(text, 0, text.length() - 1).append(' ');
                continue;
            }
            statement.append(text);
            addEntry(statement.toString(), infos);
            statement.setLength(0);
        }
        addEntry(statement.toString(), infos);
        return infos;
    }

    private static void addEntry(final String statement, final List<LicenseInfo> infos) {
        final List<String> tokens = tokenize(statement);
        if (tokens.isEmpty() || !tokens.get(0).equalsIgnoreCase("INCREMENT")) {
            return;
        }
        final List<String> fields = new ArrayList<String>();
        final Map<String, String> values = new HashMap<String, String>();
        for (final String token : tokens) {
            final int eq = token.indexOf('=');
            if (eq > 0) {
                values.put(token.substring(0, eq).toUpperCase(), token.substring(eq + 1).trim());
            } else if (values.isEmpty()) {
                fields.add(token);
            }
        }
        infos.add(new ParsedLicenseInfo(fields, values));
    }

    /** Splits at white space; double quotes group words and are dropped. */
    private static List<String> tokenize(final String statement) {
        final List<String> tokens = new ArrayList<String>();
        final StringBuilder token = new StringBuilder();
        boolean quoted = false;
        boolean inToken = false;
        for (final char c : statement.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                inToken = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inToken) {
                    tokens.add(token.toString());
                    token.setLength(0);
                    inToken = false;
                }
            } else {
                token.append(c);
                inToken = true;
            }
        }
        if (inToken) {
            tokens.add(token.toString());
        }
        return tokens;
    }

    /** One INCREMENT entry. */
    private static final class ParsedLicenseInfo implements LicenseInfo {

        private final String fFeature;
        private final String fKey;
        private final String fLicenseNumber;
        private final int fEntitlementId;
        private final int fPasscodeVersion;
        private final int fValidationInterval;
        private final String fUserLockingString;
        private final List<String> fLockingStrings;
        private final ActivationType fActivationType;
        private final LicenseOption fLicenseOption;

        ParsedLicenseInfo(final List<String> fields, final Map<String, String> values) {
            fFeature = field(fields, 1);
            fKey = field(fields, 6);
            fLicenseNumber = values.getOrDefault("LICENSE_NUMBER", "");
            fEntitlementId = number(values.get("ENTITLEMENT_ID"));
            fPasscodeVersion = number(values.get("PASSCODE_VERSION"));
            fValidationInterval = number(values.get("VALIDATION_INTERVAL"));
            fUserLockingString = values.getOrDefault("USER", "");
            final String hostIds = values.getOrDefault("HOSTID", "");
            fLockingStrings = hostIds.isEmpty()
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(Arrays.asList(hostIds.split("\\s+")));
            fLicenseOption = LicenseOption.getLicenseOption(values.get("LICENSE_OPTION"));
            if (values.containsKey("ACTIVATION_TYPE")) {
                fActivationType = ActivationType.getActivationType(number(values.get("ACTIVATION_TYPE")));
            } else if (field(fields, 5).matches("[1-9][0-9]*")) {
                fActivationType = ActivationType.NETWORK_CONCURRENT;
            } else if (!fUserLockingString.isEmpty()) {
                fActivationType = ActivationType.STANDALONE_NAMED_USER;
            } else {
                fActivationType = ActivationType.UNRECOGNIZED;
            }
        }

        private static String field(final List<String> fields, final int index) {
            return index < fields.size() ? fields.get(index) : "";
        }

        private static int number(final String value) {
            try {
                return value == null ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public String getFeatureName() {
            return fFeature;
        }

        @Override
        public String getLicenseNumber() {
            return fLicenseNumber;
        }

        @Override
        public int getEntitlementId() {
            return fEntitlementId;
        }

        @Override
        public String getEncryptionKey() {
            return fKey;
        }

        @Override
        public String getUserLockingString() {
            return fUserLockingString;
        }

        @Override
        public Collection<String> getLockingStrings() {
            return fLockingStrings;
        }

        @Override
        public int getPasscodeVersion() {
            return fPasscodeVersion;
        }

        @Override
        public int getValidationInterval() {
            return fValidationInterval;
        }

        @Override
        public boolean isSNULicense() {
            return fActivationType.isSNU();
        }

        @Override
        public boolean isLockedToUserLoginName(final String userLoginName) {
            return LicenseUtil.listsName(fUserLockingString, userLoginName);
        }

        @Override
        public boolean isLockedToMachine(final Machine machine) {
            return !LicenseUtil.getMatchingLockingStringForMachine(fLockingStrings, machine).isEmpty();
        }

        @Override
        public ActivationType getActivationType() {
            return fActivationType;
        }

        @Override
        public LicenseOption getLicenseOption() {
            return fLicenseOption;
        }
    }
}
