/*
 * Shows a modal dialog with a message label above an indeterminate progress bar while a task runs.
 * The window ignores its close button, so whoever opens it must also hide or dispose of it.
 * setMessage can change the text at any time.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.instutil.FontHandler;
import com.mathworks.instutil.FontHandlerImpl;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJProgressBar;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

class ProgressDialog extends MJDialog
{

   /**
    * Base dialog size, passed through the font handler before use.
    */
   private static final int DIALOG_WIDTH = 250;

   private static final int DIALOG_HEIGHT = 150;

   private JLabel fLabel;

   /**
    * Constructs a new ProgressDialog.
    *
    * @param f the Frame from which this dialog is displayed
    */
   ProgressDialog(Frame f)
   {
      super(f, "", true);

      initDialog(f);
   }

   /**
    * Constructs a new ProgressDialog.
    *
    * @param d the Dialog from which this dialog is displayed
    */
   ProgressDialog(Dialog d)
   {
      super(d, "", true);

      initDialog(d);
   }

   /**
    * Constructs a new ProgressDialog.
    *
    */
   ProgressDialog()
   {
      // With no owner, the dialog is made modal here, and setLocationRelativeTo(null) later
      // centers it on the screen.
      setModal(true);

      initDialog(null);
   }

   private void initDialog(Window w)
   {
      this.setName("com.mathworks.vrd.matlab.ProgressDlg");

      fLabel = new MJLabel();

      // cancel button does nothing - set it off
      final JButton cancelButton = new JButton();
      // Hidden because there is nothing to cancel.
      cancelButton.setVisible(false);
      add(cancelButton);

      final MJProgressBar pBar = new MJProgressBar();
      pBar.setIndeterminate(true);

      setLayout(new GridBagLayout());

      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1.0;
      constraints.insets = new Insets(10, 10, 10, 10);
      add(fLabel, constraints);
      // The label takes the first cell by default placement, and the bar goes to column 0, row 1,
      // below it; both stretch horizontally with 10-pixel margins.
      constraints.gridx = 0;
      constraints.gridy = 1;
      add(pBar, constraints);

      setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

      pack();

      final FontHandler fontHandler = new FontHandlerImpl();
      setSize(fontHandler.getSize(DIALOG_WIDTH), fontHandler.getSize(DIALOG_HEIGHT));

      setLocationRelativeTo(w);
   }

   void setMessage(String msg)
   {
      fLabel.setText(msg);
      // Keeps the accessible name in step with the visible text.
      fLabel.getAccessibleContext().setAccessibleName(msg);
   }

}
