/* Stand-in for MathWorks' com.mathworks.instwiz.InstWizardIntf: what a wizard panel may ask of its
   wizard (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;

public interface InstWizardIntf {

    InstUtilResourceBundle getResources();

    boolean isCommandLine();
}
