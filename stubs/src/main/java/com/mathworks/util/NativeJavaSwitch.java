/* Stand-in for MathWorks' com.mathworks.util.NativeJavaSwitch: whether native libraries load
   automatically. The stand-ins load none, so it only keeps the setting (see README, stubs/). */
package com.mathworks.util;

public final class NativeJavaSwitch {

    private static volatile boolean fLoadingEnabled = true;

    private NativeJavaSwitch() {
    }

    public static void setLoadingEnabled(final boolean enabled) {
        fLoadingEnabled = enabled;
    }
}
