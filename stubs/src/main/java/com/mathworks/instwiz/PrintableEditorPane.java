/* Stand-in for MathWorks' com.mathworks.instwiz.PrintableEditorPane: the wizard's read-only HTML
   pane whose text is printed by PrintAction (see README, stubs/). */
package com.mathworks.instwiz;

public class PrintableEditorPane extends WIEditorPane {

    public PrintableEditorPane(final InstWizard app, final String text) {
        super(app, text);
    }
}
