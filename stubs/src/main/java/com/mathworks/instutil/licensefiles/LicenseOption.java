/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.LicenseOption: the license option
   (LICENSE_OPTION= in a license file, e.g. Individual, Group), shown as text (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

public final class LicenseOption {

    private final String fLabel;

    private LicenseOption(final String label) {
        fLabel = label;
    }

    /** The option with this label; null or blank gives the "" option. */
    public static LicenseOption getLicenseOption(final String label) {
        return new LicenseOption(label == null ? "" : label.trim());
    }

    /** The display label; "" when there is none. */
    @Override
    public String toString() {
        return fLabel;
    }
}
