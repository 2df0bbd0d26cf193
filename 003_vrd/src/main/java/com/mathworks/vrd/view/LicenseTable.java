/*
 * Shows licenses in a Swing table backed by a single Glazed Lists event list; both the table model
 * and the selection model are built on it, so rows and selection stay in step. Callers add, update
 * and remove licenses through the LicenseList methods. These edit the list and then separately
 * notify the registered ListDataListeners with the affected row. Column layout comes from the
 * supplied TableFormat. After the format changes its column count, formatChanged must be called to
 * rebuild the columns, and autoSize to refit their widths. Key bindings are replaced so that Left
 * and Right do nothing and Tab moves focus out of the table.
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

    /**
     * Holds every row in display order. The table model and the selection model both observe it,
     * so edits here appear in the table.
     */
    private final EventList<License> fMasterLicenseList;
    private final EventSelectionModel<License> fSelectionModel;
    /**
     * A live list of the selected elements kept by the selection model; getSelectedLicenses copies
     * it before handing it out.
     */
    private final EventList<License> fSelectedLicenseList;
    private final EventTableModel<License> fLicenseTableModel;
    /**
     * Notified only by this class's add, update and remove methods, with the table as the event
     * source. These listeners are separate from the Glazed Lists events.
     */
    private final Collection<ListDataListener> fListDataListeners = new ArrayList<ListDataListener>();

    public LicenseTable(final TableFormat<License> tableFormat, final LicenseUIConfig licenseUIConfig) {
        super();
        fMasterLicenseList = new BasicEventList<License>();
        fSelectionModel = new EventSelectionModel<License>(fMasterLicenseList);
        fSelectedLicenseList = fSelectionModel.getSelected();
        fLicenseTableModel = new EventTableModel<License>(fMasterLicenseList, tableFormat);
        this.setModel(fLicenseTableModel);
        // Replaces JTable's default selection model, so selection indices map directly onto the
        // master list.
        this.setSelectionModel(fSelectionModel);

        // configuration behavior
        this.getTableHeader().setReorderingAllowed(false);
        this.setRowSelectionAllowed(true);
        // Configs that support multi-select get multiple-interval selection; all others get one
        // row at a time.
        fSelectionModel.setSelectionMode(
                licenseUIConfig.isMultiSelectSupported()
                        ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                        : ListSelectionModel.SINGLE_SELECTION
        );

        final InputMap inputMap = this.getInputMap();
        final ActionMap actionMap = this.getActionMap();

        // Disable the left and right arrow key bindings
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), "consume");
        // JTable binds Left and Right to moving the cell focus across columns. Both keys are
        // mapped here to an action that does nothing, so the lead stays on the row.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), "consume");
        // This action is registered under the same key name as the arrow bindings, so those
        // bindings resolve to it.
        actionMap.put("consume", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                // do nothing
            }
        });

        // Add the proper binding for TAB and SHIFT+TAB
        // implement the up and down Tab actions
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "up");
        // JTable's default Tab moves to the next cell. These bindings instead move keyboard focus
        // to the previous or next component, so Tab and Shift+Tab leave the table.
        actionMap.put("up", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            }
        });
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "down");
        actionMap.put("down", new AbstractAction() {
            public void actionPerformed(final ActionEvent e) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////
    //                       INTERFACE METHODS                       //
    ///////////////////////////////////////////////////////////////////
    public void updateLicense(final License license) {
        // The row is looked up by equality. A license that is not in the list is ignored, and no
        // listener is notified.
        final int row = fMasterLicenseList.indexOf(license);
        if (row >= 0) {
            // Setting the element back into its own slot makes the event list fire an update, so
            // the row redraws with the license's current state.
            fMasterLicenseList.set(row, license);
            for (final ListDataListener listener : fListDataListeners) {
                listener.contentsChanged(new ListDataEvent(this,
                        ListDataEvent.CONTENTS_CHANGED,
                        row,
                        row));
            }
        }
    }

    /**
     * Remove License from the list. If select is true and a row remains at the removed
     * index, select that row. Otherwise perform no selection.
     *
     * @param license license to remove
     * @param select  whether to select the new item at the removed row.
     */
    public void removeLicense(final License license, final boolean select) {
        // The index is captured before removal, so the follow-up selection and the listeners get
        // the removed row's position.
        final int row = fMasterLicenseList.indexOf(license);
        fMasterLicenseList.remove(license);
        // Later rows shift up into that index. Removing row 2 of 4, for example, leaves 3 rows and
        // selects the license that was row 3 and is now row 2. Removing the last row leaves row
        // equal to the list size, so nothing is selected.
        if (select && (row < fMasterLicenseList.size())) {
            fSelectionModel.addSelectionInterval(row, row);
        }
        for (final ListDataListener listener : fListDataListeners) {
            listener.intervalRemoved(new ListDataEvent(this,
                    ListDataEvent.INTERVAL_REMOVED,
                    row,
                    row));
        }
    }

    public void addLicense(final License license, final boolean select) {
        fMasterLicenseList.add(license);
        // The row is read back after adding; indexOf returns the position of the first element
        // equal to the license.
        final int row = fMasterLicenseList.indexOf(license);
        if (select) {
            fSelectionModel.addSelectionInterval(row, row);
        }
        for (final ListDataListener listener : fListDataListeners) {
            listener.intervalAdded(new ListDataEvent(this,
                    ListDataEvent.INTERVAL_ADDED,
                    row,
                    row));
        }
    }

    public void setFocus() {
        // Only requests focus; Swing may decline, and no result is reported to the caller.
        requestFocusInWindow();
    }

    /**
     * Sets each column's preferred width to the widest of its header and all its cells as
     * rendered, plus 20 pixels of padding. For example, a header of 60 with cells of 45 and 110
     * gives 130. Widths are not tracked automatically, so call this after rows or columns change.
     */
    public void autoSize() {
        final TableModel tableModel = this.getModel();
        // Header width comes from the header renderer; each cell is measured with the default
        // renderer for its column's class.
        final TableCellRenderer headerCellRenderer = this.getTableHeader().getDefaultRenderer();
        for (int i = 0; i < this.getColumnCount(); i++) {
            final TableColumn col = this.getColumnModel().getColumn(i);

            // Find the maximum required width
            int width = headerCellRenderer.getTableCellRendererComponent(
                    this, col.getHeaderValue(), true, true, 0, i
            ).getPreferredSize().width;

            for (int j = 0; j < this.getRowCount(); j++) {
                // Get the preferred width for the current row and column.
                final TableCellRenderer cellRenderer = this.getDefaultRenderer(
                        tableModel.getColumnClass(i)
                );

                final int cellWidth = cellRenderer.getTableCellRendererComponent(
                        this, tableModel.getValueAt(j, i), true, true, j, i
                ).getPreferredSize().width;

                width = Math.max(width, cellWidth);
            }
            // Leave a slight padding.
            width += 20;
            col.setPreferredWidth(width);
        }
    }

    public boolean isEmpty() {
        return fMasterLicenseList.isEmpty();
    }

    public Collection<License> getSelectedLicenses() {
        // Returns a snapshot, so callers such as SerialAction can iterate while their commands
        // update rows.
        return new ArrayList<License>(fSelectedLicenseList);
    }

    public void addListSelectionListener(final ListSelectionListener listSelectionListener) {
        // Selection listeners go to the selection model, not to the ListDataListener collection.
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
        // Preserve the row selection across the structure change.
        fSelectionModel.setValueIsAdjusting(true);
        final int[] selectedRows = this.getSelectedRows();
        // In Swing, a structure change makes JTable rebuild its columns from the model, which
        // picks up a changed column count, and also clear the selection. That is why the selected
        // rows are captured first and selected again afterwards.
        fLicenseTableModel.fireTableStructureChanged();
        fSelectionModel.setValueIsAdjusting(false);
        for (final int row : selectedRows) {
            fSelectionModel.addSelectionInterval(row, row);
        }
    }


    ////////////////////////////////////////
    //                EXTRAS              //
    ////////////////////////////////////////

    private static class LicenseComparator implements Comparator<License> {
        public int compare(final License l1, final License l2) {
            return l1.getLicenseString().compareTo(l2.getLicenseString());
        }
    }

}
