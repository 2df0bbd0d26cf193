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

/**
 * JEditorPane wrapper used to display HTML text styled like a label.  
 * Also handles hyperlink clicks.  
 */
public class VRDEditorPane extends MJEditorPane implements Printable
{
	private int fWidth = 0;
	private int fHeight = 0;

	public VRDEditorPane( String text )
	{
		// Starts as empty HTML; the styled text is set once it has been built below.
		super( "text/html", "" );

		String colString = getNiceColor();
		// Family, size and bold weight come from the label font so the pane looks like a label.
		FontUIResource font = ( FontUIResource )UIManager.get("Label.font");
        
		int    fontSize = font.getSize();
                
		String htmlStart = "<html><head>" +
							"<style type=\"text/css\">" + 
							"body { font-family: " + font.getFamily() + "; " +
									"font-size: " + fontSize + "pt; }" + 
							"</style>" +
							"</head>" +
						   "<body text=\"" + colString + "\">";

		if ( font.isBold() )
			htmlStart = htmlStart + "<b>";

		StringBuffer buf = new StringBuffer( htmlStart );
		// Adds "<dummy>" after each backslash and after each slash not preceded by '<'. For
		// example, "a/b" becomes "a/<dummy>b" and "C:\x" becomes "C:\<dummy>x", while "</a>" keeps
		// its "</".
		String textStr = text.replaceAll( "\\\\", "\\\\<dummy>" );
		textStr = textStr.replaceAll( "([^<])/", "$1/<dummy>" );
		buf.append( textStr );
		buf.append( "</html>" );
		
		setText( buf.toString() );
		setBackground( ( Color )UIManager.get( "Panel.background"  ) );

        setEditable( false );
        setOpaque( false );

        new JEditorPaneHyperlinkHandler( this );
	}
	
	private String getNiceColor()
	{
		Object labelForeground = UIManager.get( "Label.foreground" );
		// hex RGB of the label color, with the leading alpha byte dropped
		String colString = "#" + Integer.toHexString( labelForeground.hashCode() ).substring(2);
		
		return colString;
	}
	
	public void setPrefSize ( int width, int height )
	{
		fWidth = width;
		fHeight = height;
		
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize()
	{
		// The override applies only when both dimensions are positive; setPrefSize(0, 50) falls
		// back to the computed size.
		if ((fWidth > 0) && (fHeight > 0))
		{
			return new Dimension (fWidth, fHeight);
		}
		else
		{
			return super.getPreferredSize();
		}
	}
	
	/**
	 * Allows pane to be printed
	 * @param gra graphics 
	 * @param format Page format 
	 * @param pageIndex page index 
	 */
	public int print( Graphics gra, PageFormat format, int pageIndex )
	throws PrinterException
	{
		Graphics2D g2 = (Graphics2D)gra;
		int retVal;
		RepaintManager manager = RepaintManager.currentManager( this );
		boolean doubleBuffered = manager.isDoubleBufferingEnabled();
		// Double buffering is off while painting to the printer and restored to its earlier
		// setting before returning.
		manager.setDoubleBufferingEnabled( false );
		double imageableHeight = format.getImageableHeight();
		
		// Only page 0 exists, so dy below is always 0 and the second translate moves nothing.
		if ( pageIndex >= 1 )
			retVal = Printable.NO_SUCH_PAGE;
		else
		{
			//translate the origin to be at the top, left corner of the
   			//imageable area
			g2.translate( format.getImageableX(), format.getImageableY() );
			
			//translate the origin so that we print the correct part of the document
			double dy = -pageIndex * imageableHeight;
			g2.translate( 0.0, dy );
			
			//render the document
			paint( g2 );
			
			//indicate page where document printed successfully
            retVal =  PAGE_EXISTS;
		}
		manager.setDoubleBufferingEnabled( doubleBuffered );
		
		return retVal;	
	}
}
