/*
 * Creates the single LicenseActions lazily, on the first getInstance call, through class
 * initialization of the holder.
 */
package com.mathworks.vrd.matlab;

public class LicenseActionsFactory {

    private static class LazyHolder {
        static Object instance = new LicenseActions();
    }

    public static Object getInstance() {
        return LazyHolder.instance;
    }

}
