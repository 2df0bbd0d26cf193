/* Stand-in for MathWorks' com.mathworks.instwiz.WIButtonFactory: makes the wizard's buttons, with
   texts from ButtonProperties or given (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instutil.InstUtilResourceBundle;
import com.mathworks.instwiz.resources.ComponentName;

import javax.swing.Action;

public class WIButtonFactory implements ButtonFactory {

    private final InstWizard fApp;

    WIButtonFactory(final InstWizard app) {
        fApp = app;
    }

    @Override
    public WIButton createButton(final ButtonProperties properties, final Action action,
                                 final ComponentName name) {
        final InstUtilResourceBundle resources = fApp.getResources();
        final WIButton button = new WIButton(properties.getText(resources),
                                             properties.getMnemonic(resources), action);
        button.getAccessibleContext().setAccessibleName(properties.getAccessibleName(resources));
        button.setName(name.toString());
        return button;
    }

    public WIButton createButton(final String text, final int mnemonic, final Action action) {
        return new WIButton(text, mnemonic, action);
    }

    public WIButton createFinishButton(final Action action) {
        return new WIButton("Finish", 'F', action);
    }
}
