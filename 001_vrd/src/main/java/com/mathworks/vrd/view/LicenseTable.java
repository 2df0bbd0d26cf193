/*
 * Shows licenses in a Swing table backed by a Glazed Lists event list, so adding, removing or
 * replacing an element in the master list updates the table model and selection model
 * automatically. Each mutating method then also sends a matching ListDataEvent to listeners kept
 * in this class, which JTable has no notion of. Column layout comes from the supplied TableFormat,
 * and single or multiple selection comes from the config. Key bindings stop the arrow keys from
 * moving across cells and make Tab leave the table.
 */
package com.mathworks.vrd.view;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.config.LicenseUIConfig;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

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

public class LicenseTable extends JTable implements LicenseList {
    private final EventList<License> fMasterLicenseList;
    private final EventSelectionModel<License> fSelectionModel;
    /**
     * Live view of the currently selected elements, kept up to date by the selection model;
     * callers get a copy through getSelectedLicenses.
     */
    private final EventList<License> fSelectedLicenseList;
    private final EventTableModel<License> fLicenseTableModel;
    
    /**
     * Notified by hand from updateLicense, removeLicense and addLicense with the index of the
     * affected row.
     */
    private final Collection<ListDataListener> fListDataListeners;
    
    public LicenseTable(final TableFormat<License> tableFormat, final LicenseUIConfig config) {
        super();
        
        fListDataListeners = new ArrayList<ListDataListener>();
        
        fMasterLicenseList    = new BasicEventList<License>();
        // Wraps the same master list as the table model, so selected indices line up with the rows
        // shown.
        fSelectionModel       = new EventSelectionModel<License>(fMasterLicenseList);
        fSelectedLicenseList  = fSelectionModel.getSelected();
        fLicenseTableModel    = new EventTableModel<License>(fMasterLicenseList, tableFormat);

        setModel(fLicenseTableModel);

        // prevents the user from reordering the columns
        getTableHeader().setReorderingAllowed(false);

        setRowSelectionAllowed(true);
        fSelectionModel.setSelectionMode(config.isMultiSelectSupported() ?
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
        setSelectionModel(fSelectionModel);
        
        final InputMap  inputMap  = getInputMap();
        final ActionMap actionMap = getActionMap();
        // Left and Right are bound to an action that does nothing, so the keys are swallowed
        // instead of moving between cells.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "consume");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "consume");
        actionMap.put("consume", new AbstractAction() {
            public void actionPerformed(ActionEvent e) { /* do nothing */ }
        });
        // Tab and Shift-Tab move keyboard focus to the next or previous component rather than to
        // another cell.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "up");
        actionMap.put("up", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "down");
        actionMap.put("down", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            }
        });

        // Row height is the current font height plus 2 pixels; e.g. a 15-pixel font height gives
        // 17-pixel rows.
        setRowHeight(getFontMetrics(getFont()).getHeight()+2);
    }
    
    public void updateLicense(final License license) {
        // Lookup uses equals, so an updated License equal to the stored one replaces it in place,
        // and setting the element makes the table model redraw that row. A license not in the list
        // is ignored and no event is sent.
        final int index = fMasterLicenseList.indexOf(license);
        if (index >= 0) {
            fMasterLicenseList.set(index, license);
            
            for (ListDataListener listener : fListDataListeners) {
                listener.contentsChanged(new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index, index));
            }
        }
    }
    
    public void removeLicense(final License license, final boolean setSelected) {
        // The index is taken before removal because the event reports the old position. When
        // selection is requested, the row that slides into that index is selected afterwards, and
        // nothing is selected if the last row was removed.
        final int index = fMasterLicenseList.indexOf(license);
        
        fMasterLicenseList.remove(license);
        if (setSelected && index < fMasterLicenseList.size()) {
            fSelectionModel.addSelectionInterval(index, index);
        }
        
        for (ListDataListener listener : fListDataListeners) {
            listener.intervalRemoved(new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, index, index));
        }
    }
    
    public void addLicense(final License license, final boolean setSelected) {
        fMasterLicenseList.add(license);
        // The index is found by equals after appending, so if an equal license was already
        // present, the selection and the event refer to the earlier entry.
        final int index = fMasterLicenseList.indexOf(license);
        
        if (setSelected) {
            fSelectionModel.addSelectionInterval(index, index);
        }
        
        for (ListDataListener listener : fListDataListeners) {
            listener.intervalAdded(new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, index, index));
        }
    }
    
    public void setFocus() {
        requestFocusInWindow();
    }
    
    public void autoSize() {
        final TableModel model  = getModel();
        final TableCellRenderer headerRenderer = getTableHeader().getDefaultRenderer();
        
        // Each column's preferred width is the widest of its header and every cell as rendered,
        // plus a 20-pixel margin; e.g. a header of 60 and a widest cell of 110 give 130.
        for (int column = 0; column < getColumnCount(); column++) {
            final TableColumn col = getColumnModel().getColumn(column);
            Component      comp   = null;
            int            width  = 0;
            
            // Width of the header
            comp  = headerRenderer.getTableCellRendererComponent(this, col.getHeaderValue(), true, true, 0, column);
            width = comp.getPreferredSize().width;
            
            // Widths of the columns's content
            for (int row = 0; row < getRowCount(); row++) {
                comp  = getDefaultRenderer(model.getColumnClass(column)).getTableCellRendererComponent(this, model.getValueAt(row, column), true, true, row, column);
                width = Math.max(width, comp.getPreferredSize().width);
            }
            
            // Add a margin to the preferred width
            width += 20;
            
            col.setPreferredWidth(width);
        }
    }
    
    public boolean isEmpty() {
        return fMasterLicenseList.isEmpty();
    }
    
    public Collection<License> getSelectedLicenses() {
        // Copied so the caller's collection stays fixed while the live selection changes.
        return new ArrayList<License>(fSelectedLicenseList);
    }
    
    public void addListSelectionListener(final ListSelectionListener listSelectionListener) {
        fSelectionModel.addListSelectionListener(listSelectionListener);
    }
    
    public void removeListSelectionListener(final ListSelectionListener listSelectionListener) {
        fSelectionModel.removeListSelectionListener(listSelectionListener);
    }
    
    public void addListDataListener(final ListDataListener listDataListener) {
        fListDataListeners.add(listDataListener);
    }
    
    public void removeListDataListener(final ListDataListener listDataListener) {
        fListDataListeners.remove(listDataListener);
    }
    
    public void formatChanged() {
        // Selected rows are captured before the structure change and restored after it, because
        // rebuilding the columns makes JTable clear its selection; the adjusting flag is set while
        // the selection is read and the change is fired.
        fSelectionModel.setValueIsAdjusting(true);
        final int[]     rows    = getSelectedRows();
        
        fLicenseTableModel.fireTableStructureChanged();
        
        fSelectionModel.setValueIsAdjusting(false);
        for (int row : rows) {
            // addSelectionInterval keeps rows already selected, so in multiple selection mode
            // every previously selected row is reselected.
            fSelectionModel.addSelectionInterval(row, row);
        }
    }
    
    private static class LicenseComparator implements Comparator<License> {
        public int compare(final License l1, final License l2) {
            return l1.getLicenseString().compareTo(l2.getLicenseString());
        }
    }
}
