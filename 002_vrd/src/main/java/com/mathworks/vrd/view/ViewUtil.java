/*
 * Sizes each column of a JTable to its widest rendered content by asking the header and cell
 * renderers for their preferred widths.
 */
package com.mathworks.vrd.view;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class ViewUtil {

    public static void sizeTableColumnsToContents(JTable table)
    {
        TableModel model = table.getModel();

        TableCellRenderer headerRenderer = table.getTableHeader().getDefaultRenderer();
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            TableColumn col = table.getColumnModel().getColumn(i);
            Object headerValue = col.getHeaderValue();
            // The header is measured with a null table and row 0, since it belongs to no data row.
            Component headerComp =
                headerRenderer.getTableCellRendererComponent(null,
                                                             headerValue,
                                                             true, true, 0, i);
            int headerMax = headerComp.getPreferredSize().width;
            int dataMax = 0;
            // Every row is rendered for every column, so cost grows with rows times columns; with
            // zero rows dataMax stays 0 and the header alone sets the width.
            for (int row = 0; row < table.getRowCount(); row++) {
                // The renderer is chosen by the model's column class, so each cell is measured
                // with the table's default renderer for that type.
                TableCellRenderer cellRend =
                    table.getDefaultRenderer(model.getColumnClass(i));
                Object datum = model.getValueAt(row, i);
                Component dataComp =
                    cellRend.getTableCellRendererComponent(table, datum,
                                                           true, true,
                                                           row, i);
                dataMax = Math.max(dataMax,
                                   dataComp.getPreferredSize().width);
            }
            // Adds 20 pixels of padding, e.g. a header of 60 and a widest cell of 85 give a
            // preferred width of 105.
            int width = Math.max(headerMax, dataMax) + 20;
            // Only the preferred width is set; the table's auto-resize mode still decides the
            // final width.
            col.setPreferredWidth(width);
        }
    }
}
