/* Stand-in for MathWorks' com.mathworks.instwiz.SwingComponentFactory: makes named wizard
   components (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instwiz.resources.ComponentName;

public class SwingComponentFactory {

    SwingComponentFactory() {
    }

    public WIEditorPane createWIEditorPane(final InstWizard app, final String text,
                                           final ComponentName name) {
        final WIEditorPane pane = new WIEditorPane(app, text);
        pane.setName(name.toString());
        return pane;
    }
}
