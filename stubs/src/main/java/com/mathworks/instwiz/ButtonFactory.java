/* Stand-in for MathWorks' com.mathworks.instwiz.ButtonFactory: makes wizard buttons
   (see README, stubs/). */
package com.mathworks.instwiz;

import com.mathworks.instwiz.resources.ComponentName;

import javax.swing.Action;
import javax.swing.JButton;

public interface ButtonFactory {

    JButton createButton(ButtonProperties properties, Action action, ComponentName name);
}
