/* Stand-in for MathWorks' com.mathworks.instutil.InstUtilResourceBundle: the localized texts of an
   installer application (see README, stubs/). */
package com.mathworks.instutil;

public interface InstUtilResourceBundle {

    String getString(String key);
}
