/* Stand-in for MathWorks' com.mathworks.instwiz.actions.PrintAction: prints an editor pane's text,
   reporting printer errors in an option pane (see README, stubs/). */
package com.mathworks.instwiz.actions;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIOptionPane;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;

public class PrintAction extends AbstractAction {

    private final InstWizard fApp;
    private final JEditorPane fPane;

    public PrintAction(final InstWizard app, final JEditorPane pane) {
        super("Print");
        fApp = app;
        fPane = pane;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        try {
            fPane.print();
        } catch (PrinterException ex) {
            fApp.logWarning("Printing failed: " + ex.getMessage());
            WIOptionPane.show(fApp, "Printing failed: " + ex.getMessage(), "Print",
                              WIOptionPane.ERROR_MESSAGE, WIOptionPane.DEFAULT_OPTION);
        }
    }
}
