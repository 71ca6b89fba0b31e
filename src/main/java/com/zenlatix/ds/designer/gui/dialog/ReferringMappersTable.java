/*
 * Table that lists referrers of a global custom logic item, one row per referrer, in five columns:
 * service or project, then script, mapper, layer and comment. The table model holds the referrer
 * array and the current sort column. The column model builds one column per column type. The enum
 * supplies each column's header text, cell value and comparator. Rows start sorted by the first
 * column with the other columns as tie-breakers. Clicking a header re-sorts by that column, and
 * the header renderer draws an arrow icon on the sorted column.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.DsClientUtil;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

class ReferringMappersTable extends JTable
{
    private final Icon ascendingIcon;
    
    private final Icon descendingIcon;
    
    private final boolean inServices;

    ReferringMappersTable
    (
        GlobalCustomLogicReferrer[] referrers,
        Icon ascendingIcon,
        Icon descendingIcon,
        boolean inServices
    )
    {
        super(new MapperTableModel(referrers, inServices));

        this.ascendingIcon = ascendingIcon;
        this.descendingIcon = descendingIcon;
        // Assigned before the column model is created, because that inner class reads inServices
        // in its constructor to pick SERVICE or PROJECT as the first column.
        this.inServices = inServices;
        
        MapperTableColumnModel columnModel = new MapperTableColumnModel();
        setColumnModel(columnModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(DsClientUtil.getRowHeight(getFont()));

        // Reordering is disabled so that a view column index taken from a click always equals the
        // model position that getMapperTableColumn(int) expects.
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().addMouseListener(new TableHeaderMouseListener());
        
        // Runs after the column model is installed, since it looks up the base column's
        // TableColumn to mark it as sorted.
        initialSort(columnModel);
    }
    
    
    private void initialSort(MapperTableColumnModel columnModel)
    {
        MapperTableModel tableModel = getMapperTableModel();
        ReferringColumnType baseColumn = inServices
            ? ReferringColumnType.SERVICE
            : ReferringColumnType.PROJECT;

        // Chained order: rows with equal project, for example, are compared by script, then
        // mapper, layer and comment. Keys are compared with String natural order, so every cell
        // value must be non-null for sorting to succeed.
        Comparator<GlobalCustomLogicReferrer> comparator =
                baseColumn.getComparator()
                .thenComparing(ReferringColumnType.SCRIPT.getComparator())
                .thenComparing(ReferringColumnType.MAPPER.getComparator())
                .thenComparing(ReferringColumnType.LAYER.getComparator())
                .thenComparing(ReferringColumnType.COMMENT.getComparator());
        // Sorts without firing a model event, because this runs inside the table constructor.
        tableModel.sort(comparator);
        
        MapperTableColumn column = columnModel.getMapperTableColumn(baseColumn);
        // Recording the base column as sorted ascending makes its header show the ascending icon,
        // and a first click on that header flips the order to descending.
        tableModel.setSortColumn(column);
        column.setAscending(true);
    }


    private void sort(int columnIndex)
    {
        MapperTableColumnModel columnModel = getMapperTableColumnModel();
        // columnIndex is a view index; it matches the column model position because reordering is
        // off.
        MapperTableColumn column = columnModel.getMapperTableColumn(columnIndex);
        
        MapperTableModel tableModel = getMapperTableModel();
        tableModel.sortWithColumn(column);
    }
    
    
    MapperTableModel getMapperTableModel()
    {
        return (MapperTableModel) super.getModel(); 
    }
    
    
    private MapperTableColumnModel getMapperTableColumnModel()
    {
        return (MapperTableColumnModel) super.getColumnModel(); 
    }
    
    
    /**
     * Read-only model over the referrer array whose cells come from each column type's getValue.
     * Sorting reorders the caller's array itself, since the constructor keeps that reference.
     */
    static class MapperTableModel extends AbstractTableModel
    {
        private final GlobalCustomLogicReferrer[] referrers;
        
        private final List<ReferringColumnType> columnTypes;

        /**
         * The column the rows are currently sorted by, compared by identity with columns from the
         * column model; the header renderer reads it to choose the icon.
         */
        private MapperTableColumn sortColumn;
        
        
        MapperTableModel(GlobalCustomLogicReferrer[] referrers, boolean inServices)
        {
            this.referrers = referrers;
            this.columnTypes = inServices
                ? ReferringColumnType.getTableColumnsForService()
                : ReferringColumnType.getTableColumnsForProject();
        }


        @Override
        public int getRowCount()
        {
            return this.referrers.length;
        }


        @Override
        public int getColumnCount()
        {
            return this.columnTypes.size();
        }


        @Override
        public Object getValueAt(int rowIndex, int columnIndex)
        {
            GlobalCustomLogicReferrer referrer = this.referrers[rowIndex];
            
            // columnIndex is a model index, and the column type lists are in index order 0 to 4,
            // so list position and getIndex agree.
            return this.columnTypes.get(columnIndex).getValue(referrer);
        }
        
        
        void sortWithColumn(MapperTableColumn column)
        {
            // A second click on the sorted column flips the direction; a click on another column
            // starts ascending. Example: after the initial project-ascending sort, clicking
            // Project sorts descending, then clicking Script sorts by script ascending and Project
            // loses its icon.
            if (column == this.sortColumn)
            {
                column.setAscending(!column.isAscending());
            }
            else
            {
                column.setAscending(true);
            }
            
            ReferringColumnType columnType = column.getColumnType();
            Comparator<GlobalCustomLogicReferrer> comparator =
                columnType.getComparator(column.isAscending());
            
            // Sorts by this single column only. Arrays.sort on objects is stable, so rows with
            // equal values keep their previous relative order as the tie-break.
            sort(comparator);
            this.sortColumn = column;
            
            // A whole-table change event makes the view reload every row after the reorder.
            fireTableChanged(new TableModelEvent(this));
        }


        void sort(Comparator<GlobalCustomLogicReferrer> comparator)
        {
            // Reorders the array in place and fires no event; callers that need a refresh must
            // fire one themselves.
            Arrays.sort(this.referrers, comparator);
        }
        
        
        MapperTableColumn getSortColumn()
        {
            return this.sortColumn;
        }
        

        void setSortColumn(MapperTableColumn sortColumn)
        {
            this.sortColumn = sortColumn;
        }
    }
    
    
    /**
     * Inner class that reads the outer table's inServices, so it can only be built after that
     * field is set.
     */
    private class MapperTableColumnModel extends DefaultTableColumnModel
    {
        MapperTableColumnModel()
        {
            List<ReferringColumnType> columnTypes = inServices
                ? ReferringColumnType.getTableColumnsForService()
                : ReferringColumnType.getTableColumnsForProject();
            columnTypes.forEach(columnType -> {
                MapperTableColumn column = new MapperTableColumn(columnType);
                column.setHeaderRenderer(new TableHeaderRenderer());
                // Each column gets its own header renderer and takes its model index from its
                // type, so column position i shows list entry i.
                addColumn(column);
            });
        }


        MapperTableColumn getMapperTableColumn(int columnIndex)
        {
            return (MapperTableColumn) super.getColumn(columnIndex);
        }


        MapperTableColumn getMapperTableColumn(ReferringColumnType type)
        {
            // SERVICE and PROJECT both have index 0, which works because only one of them appears
            // in each column list.
            return getMapperTableColumn(type.getIndex());
        }
    }
    
    
    private static class MapperTableColumn extends TableColumn
    {
        /**
         * Meaningful only for the current sort column. A stale value on another column is reset to
         * true when that column is next clicked.
         */
        private boolean ascending;
        
        private final ReferringColumnType columnType;
        
        
        MapperTableColumn(ReferringColumnType columnType)
        {
            // The type's index becomes the column's model index, which links it to the model
            // column at the same position.
            super(columnType.getIndex());
            this.columnType = columnType;
            setHeaderValue(columnType.getName());
        }
        
        
        void setAscending(boolean ascending)
        {
            this.ascending = ascending;
        }
        

        boolean isAscending()
        {
            return this.ascending;
        }


        ReferringColumnType getColumnType()
        {
            return this.columnType;
        }
    }
    
    
    enum ReferringColumnType
    {
        SERVICE(0)
        {
            @Override
            String getName()
            {
                return Messages.getString("ReferringMappersTable.Column.Service"); //$NON-NLS-1$
            }


            @Override
            String getValue(GlobalCustomLogicReferrer referrer)
            {
                return referrer.getService();
            }
        },
        
        PROJECT(0)
        {
            @Override
            String getName()
            {
                return Messages.getString("ReferringMappersTable.Column.Project"); //$NON-NLS-1$
            }
            
            @Override
            String getValue(GlobalCustomLogicReferrer referrer)
            {
                return referrer.getProject();
            }
        },
        
        SCRIPT(1)
        {
            @Override
            String getName()
            {
                return Messages.getString("ReferringMappersTable.Column.Script"); //$NON-NLS-1$
            }
            
            @Override
            String getValue(GlobalCustomLogicReferrer referrer)
            {
                return referrer.getScript();
            }
        },
        
        MAPPER(2)
        {
            @Override
            String getName()
            {
                return Messages.getString("ReferringMappersTable.Column.Mapper"); //$NON-NLS-1$
            }
            
            @Override
            String getValue(GlobalCustomLogicReferrer referrer)
            {
                return referrer.getMapper();
            }
        },
        
        LAYER(3)
        {
            @Override
            String getName()
            {
                return Messages.getString("ReferringMappersTable.Column.Layer"); //$NON-NLS-1$
            }
            
            @Override
            String getValue(GlobalCustomLogicReferrer referrer)
            {
                return referrer.getLayer();
            }
        },
        
        COMMENT(4)
        {
            @Override
            String getName()
            {
                return Messages.getString("ReferringMappersTable.Column.Comment"); //$NON-NLS-1$
            }
            
            @Override
            String getValue(GlobalCustomLogicReferrer referrer)
            {
                return referrer.getComment();
            }
        };
        
        private final int index;
        
        
        ReferringColumnType(int index)
        {
            this.index = index;
        }
        
        
        int getIndex()
        {
            return this.index;
        }


        abstract String getName();


        abstract String getValue(GlobalCustomLogicReferrer referrer);
        
        
        /**
         * Both lists are fixed-size and ordered so that each entry's position equals its getIndex.
         */
        static List<ReferringColumnType> getTableColumnsForService()
        {
            return Arrays.asList(SERVICE, SCRIPT, MAPPER, LAYER, COMMENT);
        }
        
        
        static List<ReferringColumnType> getTableColumnsForProject()
        {
            return Arrays.asList(PROJECT, SCRIPT, MAPPER, LAYER, COMMENT);
        }


        Comparator<GlobalCustomLogicReferrer> getComparator()
        {
            return Comparator.comparing(referrer -> getValue(referrer));
        }
        
        
        /**
         * Descending is the ascending comparator reversed, so equal values stay equal and keep
         * their order under the stable sort.
         */
        Comparator<GlobalCustomLogicReferrer> getComparator(boolean ascending)
        {
            Comparator<GlobalCustomLogicReferrer> comparator = getComparator();
            if (ascending)
            {
                return comparator;
            }
            
            return comparator.reversed();
        }
    }
    
    
    /**
     * Draws each header through the table header's default renderer, then adds the sort icon.
     */
    private class TableHeaderRenderer extends DefaultTableCellRenderer
    {
        @Override
        public Component getTableCellRendererComponent
        (
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column
        )
        {
            TableCellRenderer renderer = getTableHeader().getDefaultRenderer();
            // Expects the default header renderer to return a JLabel, and places the text left of
            // the icon with a 5 pixel gap.
            JLabel label = (JLabel) renderer.getTableCellRendererComponent
                (table, value, isSelected, hasFocus, row, column);
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            label.setIconTextGap(5);
            
            MapperTableModel tableModel = getMapperTableModel();
            MapperTableColumn tableColumn =
                getMapperTableColumnModel().getMapperTableColumn(column);
            
            if (tableColumn == tableModel.getSortColumn())
            {
                label.setIcon(tableColumn.isAscending() ? ascendingIcon : descendingIcon);
            }
            else
            {
                // The label from the default renderer can be the same component for every header,
                // so the icon is cleared explicitly for columns that are not sorted.
                label.setIcon(null);
            }

            return label;
        }
    }
    
    
    private class TableHeaderMouseListener extends MouseAdapter
    {
        @Override
        public void mouseClicked(MouseEvent e)
        {
            // getColumnIndexAtX returns -1 when the click is outside every column, such as to the
            // right of the last one.
            int columnIndex = getColumnModel().getColumnIndexAtX(e.getX());
            if (columnIndex < 0)
            {
                return;
            }
            
            sort(columnIndex);
            // The model event refreshes the rows but not the header, so the header is repainted to
            // update the sort icons.
            getTableHeader().repaint();
        }
    }
}
