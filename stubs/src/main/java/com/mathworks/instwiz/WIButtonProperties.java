/* Stand-in for MathWorks' com.mathworks.instwiz.WIButtonProperties: the wizard's own buttons; the
   stand-in has their English texts built in (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;

public enum WIButtonProperties implements ButtonProperties {

    OK("OK", 'O'),
    DEACTIVATENOW("Deactivate Now", 'D'),
    ADVANCED("Advanced...", 'A');

    private final String fText;
    private final char fMnemonic;

    WIButtonProperties(final String text, final char mnemonic) {
        fText = text;
        fMnemonic = mnemonic;
    }

    @Override
    public String getText(final InstUtilResourceBundle resources) {
        return fText;
    }

    @Override
    public int getMnemonic(final InstUtilResourceBundle resources) {
        return fMnemonic;
    }

    @Override
    public String getAccessibleName(final InstUtilResourceBundle resources) {
        return fText;
    }
}
