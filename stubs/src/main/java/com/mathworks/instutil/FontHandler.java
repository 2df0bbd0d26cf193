/* Stand-in for MathWorks' com.mathworks.instutil.FontHandler: scales a size in pixels from the
   12-point font it was designed for to the Swing look and feel's label font (see README, stubs/). */
package com.mathworks.instutil;

import java.awt.Font;

import javax.swing.UIManager;

public class FontHandler {

    private static final float DESIGN_FONT_SIZE = 12f;

    /** The size scaled to the current font; unchanged when there is no font. */
    public int getSize(final int size) {
        final Font font = UIManager.getFont("Label.font");
        if (font == null) {
            return size;
        }
        return Math.round(size * font.getSize2D() / DESIGN_FONT_SIZE);
    }
}
