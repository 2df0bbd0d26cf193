/* Stand-in for MathWorks' com.mathworks.instwiz.ButtonProperties: text, mnemonic and accessible
   name of a wizard button (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;

public interface ButtonProperties {

    String getText(InstUtilResourceBundle resources);

    int getMnemonic(InstUtilResourceBundle resources);

    String getAccessibleName(InstUtilResourceBundle resources);
}
