/*
 * Swing table backed by a Glazed Lists event list of licenses, with a selection model tied to that
 * list so the selected licenses can be read back directly. It implements LicenseList: add, update
 * and remove change the master list and then notify the table's own ListDataListeners by hand,
 * because those listeners are kept in a separate collection. Keyboard handling is changed so that
 * the left and right arrows do nothing and Tab and Shift-Tab move focus out of the table instead
 * of between cells. formatChanged rebuilds the columns after the table format changes and keeps
 * the selected rows.
 */
package com.mathworks.vrd.matlab.view;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.mathworks.vrd.license.License;
import com.mathworks.vrd.view.LicenseList;
import com.mathworks.vrd.view.ViewUtil;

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

class LicenseTable extends JTable implements LicenseList {
    
    // ----------------------------------------------------------------------------------
    private static class LicenseComparator implements Comparator< License > {
        /**
         * Compares license strings in case-sensitive lexicographic order.
         */
        public int compare( final License lic1, final License lic2 ) {
            final String key1 = lic1.getLicenseString();
            final String key2 = lic2.getLicenseString();
            return key1.compareTo( key2 );
        }
    }
    
    /**
     * Single source of rows; the table model and the selection model both read from this list.
     */
    private final EventList< License > fMasterLicenseList = 
        new BasicEventList< License >();

    private final EventSelectionModel< License > fSelectionModel =
        new EventSelectionModel< License >( fMasterLicenseList );
    
    /**
     * Live list of the selected licenses, kept up to date by the selection model.
     */
    private final EventList< License > fSelectedLicenseList = fSelectionModel.getSelected();

    private final EventTableModel< License > fLicenseTableModel;

    /**
     * These listeners are told about changes only by the LicenseList methods below, not by the
     * table model's own events.
     */
    private final Collection< ListDataListener > fListDataListeners = new ArrayList< ListDataListener >();
    

    LicenseTable( final TableFormat< License > format ) {
        fLicenseTableModel = new EventTableModel< License >( fMasterLicenseList, format );
        this.setModel( fLicenseTableModel );
        this.setSelectionModel( fSelectionModel );
        
        getTableHeader().setReorderingAllowed( false );
        setRowSelectionAllowed( true );

        // Default state is single select.
        fSelectionModel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        // Customise keys for tab navigation.
        final InputMap inputMap = this.getInputMap();
        final ActionMap actionMap = this.getActionMap();
        
        // Left and right arrow keys do nothing.
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_LEFT, 0 ), "consume" );
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_RIGHT, 0 ), "consume" );
        // A do-nothing action is bound so the arrow keys never move the focused cell.
        actionMap.put( "consume", new AbstractAction() {
            public void actionPerformed( final ActionEvent event ) {} 
        });
        
        // Tab and Shift-Tab leave the table instead of moving between cells, which JTable does
        // with them by default.
        inputMap.put( 
            KeyStroke.getKeyStroke( KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK ), 
            "up" );
        actionMap.put( "up", new AbstractAction() {
            public void actionPerformed( final ActionEvent event ) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            } 
        });
        
        inputMap.put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0 ), "down" );
        actionMap.put( "down", new AbstractAction() {
            public void actionPerformed( final ActionEvent event ) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            } 
        });
    }

    
    // LicenseList interface methods.
    public void updateLicense( final License license ) {
        // indexOf matches with equals; a license that is not in the list leaves everything
        // unchanged, and no event is sent.
        final int index = fMasterLicenseList.indexOf( license );
        if( index >= 0 ) {
            fMasterLicenseList.set( index, license );
            for( final ListDataListener listener : fListDataListeners ) {
                listener.contentsChanged( new ListDataEvent( this, ListDataEvent.CONTENTS_CHANGED, index, index ));
            }
        }
    }

    
    public void removeLicense( final License license, final boolean updateSelection ) {
        // The index is taken before removal, so with updateSelection the row that shifts up into
        // the gap gets selected. For example, removing row 1 of 3 selects the former row 2, which
        // is now row 1.
        final int selectedIndex = fMasterLicenseList.indexOf( license );
        fMasterLicenseList.remove( license );
        
        if( updateSelection ) {
            // When the last row is removed, the old index equals the new size, so nothing is
            // selected.
            if( selectedIndex < fMasterLicenseList.size() ) {
                fSelectionModel.addSelectionInterval( selectedIndex, selectedIndex );
            }
        }
        for( final ListDataListener listener : fListDataListeners ) {
            listener.intervalRemoved( new ListDataEvent( this, ListDataEvent.INTERVAL_REMOVED, selectedIndex, selectedIndex ));
        }
    }
    

    public void addLicense( final License license, final boolean autoSelect ) {
        fMasterLicenseList.add( license );
        if( autoSelect ) {
            // indexOf returns the first equal element, so if an equal license is already present,
            // the selection and the event go to that earlier row.
            final int selectedIndex = fMasterLicenseList.indexOf( license );
            fSelectionModel.addSelectionInterval( selectedIndex, selectedIndex );
        }        
        final int index = fMasterLicenseList.indexOf( license );
        for( final ListDataListener listener : fListDataListeners ) {
            listener.intervalAdded( new ListDataEvent( this, ListDataEvent.INTERVAL_ADDED, index, index ));
        }
    }
    
    
    public void setFocus() {
        this.requestFocusInWindow();
    }
    
    
    public void autoSize() {
        ViewUtil.sizeTableColumnsToContents( this );
    }

    
    /**
     * The factory calls this before adding rows, so the autoSelect choice for each row sees the
     * final mode.
     */
    public void setMultiSelectEnabled( final boolean multiSelect ) {
        fSelectionModel.setSelectionMode( multiSelect ? 
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION :
                    ListSelectionModel.SINGLE_SELECTION ); 
    }

    
    public boolean isMultiSelectEnabled() {
        // Only MULTIPLE_INTERVAL_SELECTION counts as multi-select; the single-interval mode would
        // report false.
        return fSelectionModel.getSelectionMode() == 
            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }

    
    public boolean isEmpty() {
        return fMasterLicenseList.isEmpty();
    }

    
    public Collection< License > getSelectedLicenses() {
        // Returns a copy, so later selection changes do not alter what the caller holds.
        return new ArrayList< License >( fSelectedLicenseList );
    }

    
    public void addListSelectionListener( final ListSelectionListener listener ) {
        fSelectionModel.addListSelectionListener( listener );
    }

    
    public void removeListSelectionListener( final ListSelectionListener listener ) {
        fSelectionModel.removeListSelectionListener( listener );
    }


    public void addListDataListener( final ListDataListener listener ) {
        fListDataListeners.add( listener );
    }


    public void removeListDataListener( final ListDataListener listener ) {
        fListDataListeners.remove( listener );
    }


    public void formatChanged() {
        // Refresh the table structure and restore the previous selection.
        fSelectionModel.setValueIsAdjusting( true );
        // The structure change clears the table's selection, so the selected rows are read first
        // and added back afterwards while the model is marked as adjusting.
        final int[] selectedRows = getSelectedRows();
        fLicenseTableModel.fireTableStructureChanged();
        fSelectionModel.setValueIsAdjusting( false );
        
        // Rows are re-added one at a time because they need not form one interval; row indices
        // stay valid since no rows change here.
        for( final int row : selectedRows ) {
            fSelectionModel.addSelectionInterval( row, row );
        }
    }
}
