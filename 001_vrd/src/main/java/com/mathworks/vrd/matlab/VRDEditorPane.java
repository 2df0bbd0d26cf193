package com.mathworks.vrd.matlab;

import com.mathworks.mwswing.JEditorPaneHyperlinkHandler;
import com.mathworks.mwswing.MJEditorPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.RepaintManager;
import javax.swing.UIManager;

/**
 * An extension of {@link MJEditorPane} to give more functionality
 */
public class VRDEditorPane extends MJEditorPane implements Printable {
    
    /**
     * The user-desired width to set for this panel.
     */
    private int fWidth = 0;
    
    /**
     * The user-desired height to set for this panel.
     */
    private int fHeight = 0;

    /**
     * The previous double-buffered state. Keep it here so that we can restore.
     */
    private boolean fPreviousDoubleBufferingState;

    /**
     * Constructor that automatically deals with sizing and coloring.
     * 
     * @param string The string with which to populate the panel. This string will be wrapped in an HTML tag.
     */
    public VRDEditorPane(final String string) {
        super("text/html", "");
       
        // For a Color, hashCode equals its ARGB value. substring(2) drops the alpha byte, so
        // opaque black 0xFF000000 gives "ff000000" and then "#000000".
        final String colorHex = "#" + Integer.toHexString(UIManager.get("Label.foreground").hashCode()).substring(2);
        final Font paneFont = this.getFont();
        final Color background = (Color)UIManager.get("Panel.background");
        String stringText = "<html>";
        // The pane's own font family and point size are copied into CSS so the HTML renders in the
        // same font as the component.
        stringText += "<head><style type=\"text/css\">body { font-family: " + paneFont.getFamily()
                      + "; " + "font-size: " + paneFont.getSize() + "pt; }"
                      + "</style>" + "</head>" + "<body text=\"" + colorHex + "\">";
        // A bold pane font is reproduced by wrapping the whole body in <b>.
        if (paneFont.isBold()) {
            stringText = stringText.concat("<b>");
        }
        final StringBuffer html = new StringBuffer(stringText);
        
        /*
         * Insert a dummy tag after each backslash first, then after each
         * frontslash that does not follow a '<'.
         */
        final String taggedString = string.replaceAll("\\\\", "\\\\<dummy>")
                                          .replaceAll("([^<])/", "$1/<dummy>");
        // Example: "C:\dir/x" becomes "C:\<dummy>dir/<dummy>x". The "/" in a closing tag such as
        // "</b>" follows '<' and is left alone, so markup inside the string survives.
        html.append(taggedString);
        html.append("</html>");
        setText(html.toString());
        
        setBackground(background);
        setEditable(false);
        // The pane is initialized with a transparent background.
        setOpaque(false);
        // Let the pane know that users can click on internal/external links.
        new JEditorPaneHyperlinkHandler(this);
    }
    
    /**
     * Method to set the preferred size of this panel.
     * 
     * @param width The desired width.
     * @param height The desired height.
     */
    public void setPrefSize(final int width, final int height) {
        fWidth = width;
        fHeight = height;
    }
    
    @Override
    public Dimension getPreferredSize() {
        // Both values must be positive; setPrefSize(0, 0) or any non-positive value falls back to
        // the normal computed size.
        if (fWidth > 0 && fHeight > 0) {
            return new Dimension(fWidth, fHeight);
        } else {
            return super.getPreferredSize();
        }
    }

    /**
     * This method implements printing for this editor pane.
     *
     * Only the first page (pageIndex 0) is printed; the graphics are translated
     * to the imageable area of the page before painting.
     *
     * @param graphics The graphics context to use for any rendering.
     * @param pageFormat A PageFormat object that characterizes the type of paper that we are going to render to.
     * @param pageIndex An integer representing the page number starting at 0.
     * @throws PrinterException
     * @return PAGE_EXISTS if the page does exist; NO_SUCH_PAGE if not.
     */
    public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) 
        throws PrinterException {
       
        final Graphics2D g2d = (Graphics2D)graphics;
               
       // The top of the page is an offset of (0, 0) from the imageable area.
       // The y-axis is shifted by 'pageIndex x documentHeight' for the page's
       // graphics transform.
        
        final double documentHeight = pageFormat.getImageableHeight();
        final int pageExists;
        
        // Only page 0 exists; every later index reports NO_SUCH_PAGE so the print job stops after
        // one page.
        if (pageIndex >= 1) {
            pageExists = Printable.NO_SUCH_PAGE;
        } else {
            g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            // For page 0 this shift is zero, leaving the content at the top of the imageable area.
            g2d.translate(0, -pageIndex * documentHeight);
            // Temporarily disable double-buffering for faster printing.
            disableDoubleBufferingForFasterPrinting();
            // Painting happens between disabling and restoring, so the saved state is always the
            // one from just before this print call.
            paint(g2d);
            /* Restore double buffering. */
            restoreDoubleBuffering();
            pageExists = Printable.PAGE_EXISTS;
        }
        
        return pageExists;        
    }
    
    /**
     * Restores double buffering to what it was before disableDoubleBufferingForFasterPrinting() was called.
     */
    private void restoreDoubleBuffering() {
        getCurrentRepaintManager().setDoubleBufferingEnabled(fPreviousDoubleBufferingState);
    }

    /**
     * Disables the RepaintManager's double-buffered settings to have faster printing.
     */
    private void disableDoubleBufferingForFasterPrinting() {
        final RepaintManager currentRepaintManager = getCurrentRepaintManager();
        // restoreDoubleBuffering() relies on this saved value. If it ran without a prior disable,
        // it would apply the field's default of false.
        fPreviousDoubleBufferingState = currentRepaintManager.isDoubleBufferingEnabled();
        currentRepaintManager.setDoubleBufferingEnabled(false);
    }

    /**
     * Returns the current RepaintManager.
     *
     * @return The current RepaintManager.
     */
    private RepaintManager getCurrentRepaintManager() {
        return RepaintManager.currentManager(this);
    }

}
