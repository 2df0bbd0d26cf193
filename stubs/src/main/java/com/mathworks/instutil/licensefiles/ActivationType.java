/* Stand-in for MathWorks' com.mathworks.instutil.licensefiles.ActivationType: how a license is
   activated. The code of a type (ACTIVATION_TYPE= in a license file, NativeLmgr.getActivationType())
   is its ordinal: 0 unrecognized, 1 standalone named user (SNU), 2 designated computer,
   3 network concurrent user, 4 network named user (see README, stubs/). */
package com.mathworks.instutil.licensefiles;

public enum ActivationType {

    UNRECOGNIZED("", false, false),
    STANDALONE_NAMED_USER("Standalone Named User", true, false),
    DESIGNATED_COMPUTER("Designated Computer", false, false),
    NETWORK_CONCURRENT("Network Concurrent User", false, true),
    NETWORK_NAMED_USER("Network Named User", false, true);

    private final String fLabel;
    private final boolean fSNU;
    private final boolean fNetwork;

    ActivationType(final String label, final boolean snu, final boolean network) {
        fLabel = label;
        fSNU = snu;
        fNetwork = network;
    }

    /** The type with this code; UNRECOGNIZED for an unknown code. */
    public static ActivationType getActivationType(final int code) {
        final ActivationType[] types = values();
        return code >= 0 && code < types.length ? types[code] : UNRECOGNIZED;
    }

    /** True for a license locked to named users of a standalone computer. */
    public boolean isSNU() {
        return fSNU;
    }

    /** True for a license served by a license server. */
    public boolean isNetwork() {
        return fNetwork;
    }

    /** The display label; "" for UNRECOGNIZED. */
    @Override
    public String toString() {
        return fLabel;
    }
}
