package com.mathworks.vrd.external;

import com.mathworks.instwiz.InstWizard;
import com.mathworks.instwiz.WIResourceBundle;
import com.mathworks.vrd.license.License;
import com.mathworks.vrd.model.VRDModel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.ListSelectionModel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This class represents
 * a <code>JTable</code> object that has been specifically designed
 * to show a list of licenses.  This is the main interface for selecting
 * a license to deactivate.
 */
class DeactivateTable extends JTable
{
    /**
     * The wizard supplies the resources for the column labels and the Graphics used to measure
     * text in setLicenses.
     */
    private final InstWizard wizard;
    /**
     * Maps column index to header label. getValueAt picks a column's content by comparing labels
     * ignoring case, so the two resource labels must differ; otherwise both columns show the
     * license number.
     */
    private final Map<Integer, String> fColumnMap = new HashMap<Integer, String>();
    private License[] fLicenses;
    private String fLicenseNumberColumnLabel;
    private LicenseSelectionPanel fParentPanel;
    private final VRDModel fModel;
    private String fLicenseOptionColumnLabel;

    /**
     * The order matters: the labels are mapped first, then the listener is added, then setLicenses
     * runs. The model takes its column count from fColumnMap, and a single license is
     * auto-selected, which needs the listener to enable the Next button.
     */
    DeactivateTable(InstWizard wizard, Collection<License> licenses, VRDModel model, LicenseSelectionPanel parentPanel)
    {
        this.wizard = wizard;
        this.fParentPanel = parentPanel;
        this.fModel = model;

        WIResourceBundle resources = wizard.getResources();
        int columnNumber = 0;

        fLicenseNumberColumnLabel = resources.getString("license.column0");
        fColumnMap.put(columnNumber++, fLicenseNumberColumnLabel);

        fLicenseOptionColumnLabel = resources.getString("license.column1");
        fColumnMap.put(columnNumber++, fLicenseOptionColumnLabel);

        getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent iEvent)
                    {
                        // enable the button only while there is a selection
                        fParentPanel.getNextButton().setEnabled(getSelectedRow() > -1);
                        repaint();
                    }
                }
            );

        // justify col header values to LHS
        JLabel lHeaderRenderer = (JLabel)getTableHeader().getDefaultRenderer();
        // This cast relies on the default header renderer being a JLabel, as Swing's default one
        // is.
        lHeaderRenderer.setHorizontalAlignment(JLabel.LEFT);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setLicenses(licenses);
    }

    /**
     * Tracks the viewport width only while the viewport is wider than
     * the preferred width of the table.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        boolean lReturnValue = false;

        // Returns true only with auto-resize on and a viewport wider than the table. A narrower
        // viewport scrolls horizontally instead of squeezing the columns.
        if (this.autoResizeMode != JTable.AUTO_RESIZE_OFF) {
            if (getParent() instanceof JViewport) {
                lReturnValue = (((JViewport)getParent()).getWidth() >
                                this.getPreferredSize().width);
            }
        }

        return lReturnValue;
    }

    /**
     * Overridden method, returns <code>getMinimumSize</code>, if the table is
     * wider than its viewport
     * @return <code>java.awt.Dimension</code>.
     */
    public Dimension getPreferredSize()
    {
        Container lParent = this.getParent();
        Dimension lSize = super.getPreferredSize();
        // The full preferred width is wider than the viewport, so this reports the minimum size,
        // which setLicenses sets to the content-sized column widths.
        if (lParent instanceof JViewport &&
            lParent.getWidth() < super.getPreferredSize().width) {
            lSize = getMinimumSize();
        }
        return lSize;
    }

    final void setLicenses(Collection<License> licenses)
    {
        setModel(new LicenseTableModel());

        // initialize the goods
        fLicenses = licenses.toArray(new License[0]);

        // first, since the sizes of the rows is defined by the table header
        // determine the font used by the table header
        Graphics2D lScreenGraphics2D = (Graphics2D)wizard.getGraphics();
        // The header and the cells use different fonts, so each needs its own metrics. The
        // Graphics is only for measuring and is disposed straight after.
        FontMetrics lTableHeaderFontMetrics = lScreenGraphics2D.getFontMetrics((FontUIResource)UIManager.get("TableHeader.font"));
        // determine the font used by the table
        FontMetrics lTableFontMetrics = lScreenGraphics2D.getFontMetrics((FontUIResource)UIManager.get("Table.font"));
        lScreenGraphics2D.dispose();
        // get the model
        TableModel lTableModel = this.getModel();

        // determine the dimensions of a cell header
        Border lBorder = (Border)UIManager.get("TableHeader.cellBorder");
        // get the border insets
        Insets lBorderInsets = lBorder.getBorderInsets(tableHeader);
        // set the row height to fit the font
        setRowHeight(lTableHeaderFontMetrics.getHeight() + lBorderInsets.top + lBorderInsets.bottom);

        // determine max cell width required for each column
        for (int lColumnIndex = 0;
            lColumnIndex < this.getColumnCount();
            lColumnIndex++) {

            // acquire the column for which the preferred width is to be sized
            TableColumn lColumn = this.columnModel.getColumn(lColumnIndex);

            // start with the width needed by the column header
            lColumn.setPreferredWidth(lTableHeaderFontMetrics.stringWidth(fColumnMap.get(lColumnIndex)) +
                                      lBorderInsets.left + lBorderInsets.right);

            // The column width becomes the widest of the header and all cell strings, each padded
            // by the left and right insets. Example: header 60, cells 90 and 40, insets 3 and 3
            // give 96.
            for (int lRowIndex = 0;
                lRowIndex < this.getRowCount();
                lRowIndex++) {

                // acquire cell value
                Object lValue = lTableModel.getValueAt(lRowIndex, lColumnIndex);
                // if cell value is not null, calculate according to cell contents
                if (lValue != null) {
                    // consider how much space is required by the value string
                    int lCellWidth = lTableFontMetrics.stringWidth(lValue.toString()) +
                                           lBorderInsets.left + lBorderInsets.right;
                    if (lCellWidth > lColumn.getPreferredWidth()) {
                        // if this cell require more space the earlier columns, save it
                        lColumn.setPreferredWidth(lCellWidth);
                    }
                    // add a cell renderer
                    lColumn.setCellRenderer(new LicenseRenderer());
                }
            }
            // Pinning the minimum width to the content width keeps columns from shrinking below
            // their text.
            lColumn.setMinWidth(lColumn.getPreferredWidth());

        }

        // select the only item in the table
        if (this.fLicenses.length == 1) {
            // Selecting the only row fires the selection listener, which enables the Next button.
            this.setRowSelectionInterval(0,0);
        }
    }

    /**
     * Returns null while no row is selected.
     */
    public License getSelectedLicense()
    {
        License lReturnValue = null;
        int lSelectedRow = this.getSelectedRow();
        if (lSelectedRow > -1) {
            // return selected row
            lReturnValue = this.fLicenses[lSelectedRow];
        }

        return lReturnValue;
    }

    /**
     * @see <code>DefaultTableCellRenderer</code>
     */
    private class LicenseRenderer extends DefaultTableCellRenderer
    {
        LicenseRenderer()
        {
        }

        /**
         * set the string representing this object on the parent
         * <code>JLabel</code>
         */
        public void setValue(Object iValue)
        {
            // A null value renders as an empty cell.
            setText((iValue == null) ? "" : iValue.toString());
        }
    }

    private final class LicenseTableModel extends AbstractTableModel
    {
        public String getColumnName(int iColumnIndex)
        {
            return fColumnMap.get(iColumnIndex);
        }

        public int getRowCount()
        {
            return fLicenses.length;
        }

        public int getColumnCount()
        {
            return fColumnMap.size();
        }

        /**
         * populate the columns for each license in the table
         */
        public Object getValueAt(int iRowIndex, int iColumnIndex)
        {
            License lLicense = fLicenses[iRowIndex];
            String lColLabel = fColumnMap.get(iColumnIndex);
            String lLabelValue = null;

            if (lColLabel.equalsIgnoreCase(fLicenseNumberColumnLabel)) {
                lLabelValue = lLicense.getLicenseString();
            }
            else if (lColLabel.equalsIgnoreCase(fLicenseOptionColumnLabel)) {
                StringBuffer lLabelStr = new StringBuffer();
                // Each part is shown only when its toString is non-empty.
                String lActivationType = lLicense.getActivationType().toString();
                String lLicenseOption = lLicense.getLicenseOption().toString();
                // if both parameters are present
                if (!"".equals(lActivationType) && !"".equals(lLicenseOption)) {
                    // With both parts, the option comes first, e.g. option "A" and type "B" give
                    // "A - B". With neither part the cell is empty.
                    lLabelStr.append(lLicenseOption).append(" - ").append(lActivationType);
                }
                // if only activation type is present
                else if (!"".equals(lActivationType)) {
                    lLabelStr.append(lActivationType);
                }
                // if only lic option is present
                else if (!"".equals(lLicenseOption)) {
                    lLabelStr.append(lLicenseOption);
                }
                lLabelValue = lLabelStr.toString();
            }
            return lLabelValue;
        }

        public Class<?> getColumnClass(int iColIndex)
        {
            Class<?> lColClass = null;
            // The column class is taken from row 0, or from the superclass default when that value
            // is null.
            Object lClassObject = getValueAt(0, iColIndex);
            if (lClassObject != null) {
                lColClass = lClassObject.getClass();
            } else {
                lColClass = super.getColumnClass(iColIndex);
            }
            return lColClass;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // The table is read-only; rows are only selected.
            return false;
        }
    }
}
