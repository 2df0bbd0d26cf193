/* Stand-in for MathWorks' com.mathworks.util.NativeJavaSwitch: whether native libraries load
   automatically. The stand-ins load none, so the setting changes nothing (see README, stubs/). */
package com.mathworks.util;

public final class NativeJavaSwitch {

    private NativeJavaSwitch() {
    }

    public static void setLoadingEnabled(final boolean enabled) {
    }
}
