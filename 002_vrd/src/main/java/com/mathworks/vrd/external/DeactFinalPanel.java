/*
 * Builds the closing wizard page that reports completion for a given license. The constructor
 * loads the heading and text from the resource bundle, fills the license string into the text
 * pattern, and stacks both labels at the top. A single finish button sits at the bottom.
 * postDisplay echoes a completion message in command-line mode and then calls doSilent. The finish
 * action hands control back to the wizard through done.
 */
package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIButton;
import com.mathworks.instwiz.WIFocusTraversalPolicy;
import com.mathworks.instwiz.WILabel;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

class DeactFinalPanel extends DeactivatePanel
{
    /**
     * Created in the constructor and returned by getNextButton; it is also passed as both buttons
     * to setDefaults.
     */
    private WIButton finishButton;

    DeactFinalPanel(final InstWizard app, final VRDModel model, final License license)
    {
        super(app, "complete", new BorderLayout());

        InstWizard wiApp = getApp();
        WIResourceBundle bundle = wiApp.getResources();
        finishButton = wiApp.getButtonFactory().createFinishButton(new FinishAction());

        String heading = bundle.getString("complete.heading");
        WILabel topMatter = new WILabel(heading);
        topMatter.setFont(getBoldFont());
        String textMsg = bundle.getString("complete.text");
        // The resource text is a MessageFormat pattern, and its argument {0} receives the license
        // string.
        MessageFormat text = new MessageFormat(textMsg);
        String licenseString = license.getLicenseString();
        String licenseText = text.format(new Object[]{licenseString});
        WILabel completeLabel = new WILabel(licenseText);
        
        WIFocusTraversalPolicy policy = (WIFocusTraversalPolicy) getFocusTraversalPolicy();
        // Registers the finish button in the panel's keyboard focus order.
        policy.addComponent(finishButton);

        JPanel main = new JPanel(new GridBagLayout());
        final int space = getSpace();
        final int mainSpace = space / 2;
        GridBagConstraints mainGbc = new GridBagConstraints();
        // The left inset equals the main image width, so the labels start to the right of the
        // image column; the right inset is half the standard spacing.
        mainGbc.insets = new Insets(space, getMainImageWidth(), space, mainSpace);
        mainGbc.gridheight = 5;
        mainGbc.anchor = GridBagConstraints.NORTHWEST;
        main.setOpaque(false);
        mainGbc.weightx = 1.0;
        mainGbc.gridheight = 1;
        // REMAINDER puts each added label on its own full-width row, so the heading sits above the
        // formatted text.
        mainGbc.gridwidth = GridBagConstraints.REMAINDER;
        mainGbc.fill = GridBagConstraints.BOTH;
        main.add(topMatter, mainGbc);
        main.add(completeLabel, mainGbc);
        mainGbc.fill = GridBagConstraints.NONE;
        mainGbc.anchor = GridBagConstraints.NORTHWEST;
        add(main, BorderLayout.NORTH);

        add(layoutButtons(new WIButton[]{finishButton}), BorderLayout.SOUTH);

        String title = bundle.getString("complete.title");
        setDefaults(finishButton, finishButton, title);
    }

    @Override
    public void postDisplay()
    {
        InstWizard app = getApp();
        // In command-line mode the completion message also goes to standard output, so a text-only
        // run still reports the outcome.
        if (app.isCommandLine())
        {
            String msg = app.getResources().getString("cl.complete");
            System.out.println(msg);
        }
        doSilent();
    }

    private class FinishAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Finishing the page returns control to the wizard through done.
            getApp().done();
        }
    }

    public WIButton getNextButton() 
    {
    	return finishButton;
    }
}
