/*
 * Read-only HTML pane that renders a text value in the look and feel's label font and colour on a
 * transparent background, with hyperlink handling attached. It can be pinned to a fixed preferred
 * size and prints itself as a single page.
 */
package com.mathworks.vrd.matlab;

import com.mathworks.mwswing.JEditorPaneHyperlinkHandler;
import com.mathworks.mwswing.MJEditorPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.RepaintManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class VRDEditorPane extends MJEditorPane implements Printable {
    private int fWidth;
    private int fHeight;

    public VRDEditorPane(final String value) {
        super("text/html", "");

        fWidth = 0;
        fHeight = 0;

        // If the UI default is a java.awt.Color, its hash code is its ARGB value. For example, an
        // opaque 0xff333333 gives "ff333333", and dropping two characters leaves the RGB part
        // "333333".
        final String hexColor = "#" +
                Integer.toHexString(UIManager.get("Label.foreground").hashCode()).substring(2);
        final FontUIResource font = (FontUIResource) UIManager.get("Label.font");
        final String fontName = font.getFontName();
        final int fontSize = font.getSize();

        // A "<dummy>" tag is placed after every backslash and after every slash
        // that does not follow a '<'.

        String tmp = "<html><head><style type=\"text/css\">body {font-size:" + fontSize + "pt}" +
                     "</style></head>" +
                     "<body text=\"" + hexColor + "\">" +
                     "<font face=" + fontName + ">";
        // A bold label font is shown by putting the value inside a b tag.
        if (font.isBold()) {
            tmp = tmp.concat("<b>");
        }

        final StringBuffer textContent = new StringBuffer(tmp);
        // In the pattern and the replacement, each doubled backslash in the Java string stands for
        // one backslash. For example, a\b/c becomes a\<dummy>b/<dummy>c, while the slash in </b>
        // follows '<' and is left alone.
        textContent.append(value.replaceAll("\\\\", "\\\\<dummy>").
                                 replaceAll("([^<])/", "$1/<dummy>"));
        textContent.append("</html>");

        setText(textContent.toString());
        setBackground( (Color) UIManager.get("Panel.background") );
        setEditable(false);
        setOpaque(false);

        new JEditorPaneHyperlinkHandler(this);
    }

    /**
     * Sets a fixed preferred size, used when both values are positive.
     * @param width The preferred width of the component.
     * @param height The preferred height of the component.
     */
    public void setPrefSize(final int width, final int height) {
        fWidth = width;
        fHeight = height;
    }

    @Override
    public Dimension getPreferredSize() {
        // A zero or negative value in either dimension, which is the initial state, falls back to
        // the normal HTML-based size.
        if (fWidth > 0 && fHeight > 0) {
            return new Dimension(fWidth, fHeight);
        } else {
            return super.getPreferredSize();
        }
    }
    
    @Override
    public int print(final Graphics graphics, final PageFormat pageFormat,
                     final int page) throws PrinterException {
        final Graphics2D g2d = (Graphics2D) graphics;
        final RepaintManager repaintManager = RepaintManager.currentManager(this);
        final boolean doubleBuffered = repaintManager.isDoubleBufferingEnabled();
        // Double buffering is switched off while painting into the printer graphics and restored
        // to its previous setting before returning.
        repaintManager.setDoubleBufferingEnabled(false);
        
        int result;
        double height = pageFormat.getImageableHeight();
        
        // Only page 0 is printed, so the translate by -page * height moves by zero.
        if( page >= 1 ) {
            result = Printable.NO_SUCH_PAGE;
        } else {
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            g2d.translate(0f, -page * height);
            paint(g2d);
            result = Printable.PAGE_EXISTS;
        }
        repaintManager.setDoubleBufferingEnabled(doubleBuffered);
        
        return result;
    }
}
