/*
 * Shows licenses in a Swing table backed by Glazed Lists. One master event list feeds both the
 * table model, whose columns come from the given TableFormat, and an EventSelectionModel, whose
 * selected sublist backs getSelectedLicenses. Add, remove and update edit the master list and then
 * notify the ListDataListeners kept here, apart from the table model's own listeners.
 * formatChanged rebuilds the columns while keeping the selected rows, and autoSize widens columns
 * to fit their header and cells. Left and right arrows are disabled, and Tab and Shift-Tab move
 * focus out of the table.
 */
package com.mathworks.vrd.view;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Table representation of a collection of licenses.
 */
@SuppressWarnings("serial")
public
class LicenseTable extends JTable implements LicenseList
{
    /**
     * Create a table for displaying a list of license strings.
     * 
     * @param tableFormat the column format used to display each license
     * @param config the configuration for displaying/interacting with licenses
     */
    public
    LicenseTable(TableFormat<License> tableFormat, LicenseUIConfig config)
    {
        // Every license the table shows lives in this list, and both models below wrap it, so it
        // must be created first.
        fMasterLicenseList = new BasicEventList<License>();
        fSelectionModel = new EventSelectionModel<License>(fMasterLicenseList);
        // A live view of the selected elements that the selection model keeps in step.
        fSelectedLicenseList = fSelectionModel.getSelected();

        fLicenseTableModel = new EventTableModel<License>(fMasterLicenseList, tableFormat);
        
        // Replaces JTable's default models, so changes to the master list repaint rows and
        // selection follows list elements.
        setModel(fLicenseTableModel);
        setSelectionModel(fSelectionModel);

        getTableHeader().setReorderingAllowed(false);
        setRowSelectionAllowed(true);
        fSelectionModel.setSelectionMode(config.isMultiSelectSupported() ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                                                         : ListSelectionModel.SINGLE_SELECTION);

        // Disable left / right arrow key interaction with table, but leave up/down (next/previous) in table
        final InputMap inputMap = getInputMap();
        final ActionMap actionMap = getActionMap();

        // Mapping both arrows to a no-op action overrides the table's built-in left and right
        // navigation between cells.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "consume");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "consume");
        actionMap.put("consume", new AbstractAction()
                    {
                        public void actionPerformed(ActionEvent ae)
                        {
                            // Do nothing -- consume keystroke
                        }
                    });

        // Shift-Tab and Tab are rebound from moving between cells to moving keyboard focus to the
        // previous or next component.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "up");
        actionMap.put("up", new AbstractAction()
                    {
                        public void actionPerformed(ActionEvent ae)
                        {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
                        }
                    });

        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "down");
        actionMap.put("down", new AbstractAction()
                    {
                        public void actionPerformed(ActionEvent ae)
                        {
                            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
                        }
                    });

        // Row height is the font's line height plus two pixels of padding.
        setRowHeight(getFontMetrics(getFont()).getHeight() + 2);
    }
    
    // Methods from LicenseList    

    /**
     * {@inheritDoc}
     */
    public void updateLicense(License license)
    {
        // indexOf relies on License equality, so a license not in the list is ignored and no event
        // is fired.
        final int index = fMasterLicenseList.indexOf(license);
        if (index >= 0) {
            // set stores the passed object in place of the equal one already held, so its new
            // state is what the table shows.
            fMasterLicenseList.set(index, license);
            
            for (ListDataListener ldl : fListDataListeners) {
                ldl.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index));
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeLicense(License val, boolean selectNext)
    {
        // The index is read before removal, because afterwards the following license has moved
        // into that slot.
        final int index = fMasterLicenseList.indexOf(val);

        fMasterLicenseList.remove(val);

        // Selecting the same index picks the license that followed the removed one; for example,
        // removing row 2 of 4 selects the former row 3. When the last row is removed, index equals
        // the new size and nothing is selected.
        if (selectNext && index < fMasterLicenseList.size()) {
            fSelectionModel.addSelectionInterval(index, index);
        }

        for (ListDataListener ldl : fListDataListeners) {
            ldl.intervalRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addLicense(License val, boolean selectAdded)
    {
        fMasterLicenseList.add(val);
        // indexOf returns the first equal element, so a new license gets size minus one, but an
        // equal license already present yields that earlier position.
        final int index = fMasterLicenseList.indexOf(val);

        if (selectAdded) {
            fSelectionModel.addSelectionInterval(index, index);
        }

        for (ListDataListener ldl : fListDataListeners) {
            ldl.intervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setFocus()
    {
        // requestFocusInWindow only asks for focus, and the request can be refused.
        requestFocusInWindow();
    }

    /**
     * {@inheritDoc}
     */
    public void autoSize()
    {
        final TableModel model = getModel();
        final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        // Each column's width is the larger of its header width and its widest cell, plus 20
        // pixels. For example, a header of 60 and a widest cell of 140 give 160.
        for (int col = 0; col < getColumnCount(); col++) {
            final TableColumn column = getColumnModel().getColumn(col);
            final Object value = column.getHeaderValue();
            
            final int headerWidth =
                    headerRenderer.getTableCellRendererComponent(this, value, true, true, 0, col)
                                  .getPreferredSize().width;

            int maxContentWidth = 0;
            for (int row = 0; row < getRowCount(); row++) {
                // Cells are measured with the table's default renderer for the model's column
                // class, not with any renderer set on the column.
                final TableCellRenderer renderer = getDefaultRenderer(model.getColumnClass(col));
                maxContentWidth = Math.max(maxContentWidth,
                        renderer.getTableCellRendererComponent(this, model.getValueAt(row, col), true, true, row, col)
                                .getPreferredSize().width);
            }

            // Only the preferred width is set, so the width actually shown still depends on the
            // table's auto-resize mode.
            column.setPreferredWidth(Math.max(headerWidth, maxContentWidth) + 20);
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isEmpty()
    {
        return fMasterLicenseList.isEmpty();
    }
    
    /**
     * {@inheritDoc}
     */
    public Collection<License> getSelectedLicenses()
    {
        // A copy is returned, so changing it does not touch the selection, and it stays fixed
        // while the selection changes.
        return new ArrayList<License>(fSelectedLicenseList);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addListSelectionListener(ListSelectionListener lsl)
    {
        fSelectionModel.addListSelectionListener(lsl);
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeListSelectionListener(ListSelectionListener lsl)
    {
        fSelectionModel.removeListSelectionListener(lsl);
    }
    
    /**
     * {@inheritDoc}
     */
    public void addListDataListener(ListDataListener ldl)
    {
        // These listeners receive only the events fired by add, remove and update, not the table
        // model's own change events.
        fListDataListeners.add(ldl);
    }
    
    /**
     * {@inheritDoc}
     */
    public void removeListDataListener(ListDataListener ldl)
    {
        fListDataListeners.remove(ldl);
    }
    
    /**
     * {@inheritDoc}
     */
    public void formatChanged()
    {        
        // Note the selected licenses so they can be reselected after the table structure changes
        fSelectionModel.setValueIsAdjusting(true);
        // Rows are captured before fireTableStructureChanged, which makes JTable rebuild its
        // columns and clear the selection.
        int[] selectedRows = getSelectedRows();
        
        // Table structure has changed -- recreate
        fLicenseTableModel.fireTableStructureChanged();
        
        // Restore selection
        fSelectionModel.setValueIsAdjusting(false);
        // Rows are restored one by one; for example, rows 0 and 3 come back as two single-row
        // intervals.
        for (int row : selectedRows) {
            fSelectionModel.addSelectionInterval(row, row);
        }
    }

    /**
     * The single source of rows, and every structural change goes through it.
     */
    private final EventList<License> fMasterLicenseList;
    private final EventSelectionModel<License> fSelectionModel;
    private final EventList<License> fSelectedLicenseList;
    private final EventTableModel<License> fLicenseTableModel;
    
    /**
     * An ArrayList, so a listener added twice is notified twice and needs two removals.
     */
    private final Collection<ListDataListener> fListDataListeners = new ArrayList<ListDataListener>();
}
