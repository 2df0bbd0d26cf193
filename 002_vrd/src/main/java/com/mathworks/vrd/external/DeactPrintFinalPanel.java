/*
 * Builds an alternative final wizard page that shows completion text in a printable, scrolling
 * pane. The text contains the license string and a deactivation string obtained from the model.
 * The page has Print and Finish buttons. Print sends the editor pane to PrintAction, and Finish
 * returns control to the wizard through done. If the model cannot supply the deactivation string,
 * the word "unknown" appears in its place. postDisplay behaves like the plain final page: it
 * echoes a completion message in command-line mode, then calls doSilent.
 */
package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.PrintableEditorPane;
import com.mathworks.instwiz.WIButton;
import com.mathworks.instwiz.WIButtonFactory;
import com.mathworks.instwiz.WIFocusTraversalPolicy;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.instwiz.actions.PrintAction;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class DeactPrintFinalPanel extends DeactivatePanel
{
    private WIButton finishButton;

    DeactPrintFinalPanel(InstWizard app, final VRDModel model, final License license)
    {
        super(app, "complete", new BorderLayout());

        InstWizard wiApp = getApp();
        WIResourceBundle bundle = wiApp.getResources();
        WIButtonFactory buttons = wiApp.getButtonFactory();
        String msg = bundle.getString("complete.local.msg");
        MessageFormat msgForm = new MessageFormat(msg);
        String licenseString = license.getLicenseString();
        // Fallback kept when getDeactivationString throws, so the page still renders, showing
        // "unknown" instead of the string.
        String deactivationString = "unknown";
        try
        {
        	deactivationString = model.getDeactivationString(license);
        }
        catch (Exception e)
        {
            // Do nothing
        }
        // The pattern receives the license string as {0} and the deactivation string as {1}.
        String finishText = msgForm.format(new Object[]{licenseString, deactivationString});
        PrintableEditorPane ep = new PrintableEditorPane(wiApp, finishText);
        JScrollPane sp = new JScrollPane(ep);
        // A zero preferred viewport size stops the text's full length from dictating the panel
        // size; the scroll pane instead takes the space the GridBag weights give it.
        sp.getViewport().setPreferredSize(new Dimension(0, 0));

        String printString = bundle.getString("button.print");
        String printMnemonic = bundle.getString("button.print.mnemonic");
        // The mnemonic is the hashCode of the resource string; for a one-character string that
        // equals the character's code, so "P" gives 80.
        WIButton print = buttons.createButton(printString, printMnemonic.hashCode(), new PrintAction(wiApp, ep));

        finishButton = buttons.createFinishButton(new FinishAction());

        WIFocusTraversalPolicy policy = (WIFocusTraversalPolicy) getFocusTraversalPolicy();
        // Print comes before Finish in the focus order, matching their order in the button row.
        policy.addComponents(new WIButton[]{print, finishButton});

        JPanel main = new JPanel(new GridBagLayout());
        final int space = getSpace();
        final int mainSpace = space / 2;
        GridBagConstraints mainGbc = new GridBagConstraints();
        mainGbc.insets = new Insets(space, getMainImageWidth(), space, mainSpace);
        mainGbc.gridheight = 5;
        mainGbc.anchor = GridBagConstraints.NORTHWEST;
        main.setOpaque(false);
        // The scroll pane is laid out with a full standard space as its right margin.
        mainGbc.insets = new Insets(space, getMainImageWidth(), space, space);
        mainGbc.fill = GridBagConstraints.BOTH;
        // Both weights at 1.0, combined with fill BOTH, make the scroll pane absorb all extra
        // space in the center region.
        mainGbc.weightx = 1.0;
        mainGbc.weighty = 1.0;
        main.add(sp, mainGbc);       
        mainGbc.fill = GridBagConstraints.NONE;
        mainGbc.anchor = GridBagConstraints.NORTHWEST;
        add(main, BorderLayout.CENTER);

        add(layoutButtons(new WIButton[]{print, finishButton}), BorderLayout.SOUTH);

        String title = bundle.getString("complete.local.title");
        // Print is passed as both setDefaults buttons here, while getNextButton still returns the
        // finish button.
        setDefaults(print, print, title);        
    }

    @Override
    public void postDisplay()
    {
        InstWizard wiApp = getApp();
        if (wiApp.isCommandLine())
        {
            String msg = wiApp.getResources().getString("cl.complete");
            System.out.println(msg);
        }
        doSilent();
    }

    public WIButton getNextButton() 
    {
    	return finishButton;
    }
  
    private class FinishAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            getApp().done();
        }
    }
}
