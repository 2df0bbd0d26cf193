/* Stand-in for MathWorks' com.mathworks.instwiz.proxy.ProxyUIFactory: makes the wizard's proxy
   settings dialog (see README, stubs/). */
package com.mathworks.instwiz.proxy;

import com.mathworks.instwiz.InstWizard;

public final class ProxyUIFactory {

    private ProxyUIFactory() {
    }

    public static ProxyDialog createProxyDialog(final InstWizard app) {
        return new ProxyDialog(app);
    }
}
