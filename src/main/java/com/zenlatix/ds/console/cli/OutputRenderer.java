/*
 * Renders command results as console text: print picks a layout from the runtime type of the value
 * and writes it through the given console. A table is built as three strings (header, body and
 * footer), each padded to per-column widths that getLengthInfo computes once per table from the
 * header descriptions, the cells and the footer descriptions. Plain arrays and single-row tables
 * are flowed into 20-character tab stops and wrapped at 80 characters by sprintArray. All methods
 * are static and share no mutable state.
 */
package com.zenlatix.ds.console.cli;

import com.zenlatix.ds.console.Header;
import com.zenlatix.ds.console.TableData;
import com.zenlatix.ds.console.TableDataMetaData;

public class OutputRenderer {

    static final String TAB = "\t";
    static final String SPACE = " ";
    /**
     * The platform line separator, so line endings follow the host system.
     */
    static final String SEPARATOR = System.getProperty("line.separator");

    /**
     * Wrap width for the flowed array layout, with COLUMN_SIZE as its tab-stop spacing; table
     * columns are sized from their content instead.
     */
    static final int LINE_MAXIMUM_LENGTH = 80;
    static final int COLUMN_SIZE = 20;

    private OutputRenderer() {
    }

    /**
     * Nothing is printed for null or for a value whose toString is empty. TableData[] must be
     * tested before Object[], because a TableData array is also an Object[] and would otherwise be
     * flowed as the tables' toString values.
     */
    public static void print(Object obj, CliConsole console) {
        if(obj == null || obj.toString().equals("")) {
            return;
        }
        
        if (obj instanceof TableData[]) {
            printTableDataArray((TableData[])obj, console);
        } else if (obj instanceof TableData) {
            printTableData((TableData)obj, console);
        } else if (obj instanceof Object[]) {
            printArray((Object[])obj, console);
        } else if (obj instanceof More) {
            ((More)obj).more(console);
        } else {
            console.println(String.valueOf(obj));
        }
    }
    
    //////////////////////////////////////////////////////////////
    // Table
    static void printTableDataArray(TableData[] data, CliConsole console) {
        if(data == null) {
            return;
        }
        if(console == null) {
            return;
        }
        
        // A blank line separates consecutive tables; none comes before the first or after the
        // last.
        for(int i = 0; i < data.length; i++) {
            if(i > 0) {
                console.println();
            }
            printTableData(data[i], console);
        }     
    }
    
    static void printTableData(TableData data, CliConsole console) {
        if(data == null) {
            return;
        }
        if(console == null) {
            return;
        }
    
        StringBuffer buf = new StringBuffer(1024);
    
        TableDataMetaData meta = data.getTableDataMetaData();
        int row = meta.getRowCount();
        int column = meta.getColumnCount();
        // Widths are computed before any part is built because header, body and footer all pad
        // against this one array, which keeps their columns aligned.
        int[] lengthInfo = getLengthInfo(data);
        Object header = meta.getHeader();
        Object footer = meta.getFooter();
        
        buf.append(sprintTableHeader(header, column, lengthInfo));
        buf.append(sprintTableBody(header, row, column, lengthInfo, data));
        buf.append(sprintTableFooter(footer, column, lengthInfo));
        
        console.println(buf.toString());
    }
    
    /**
     * Emits an optional line of bracketed header data, then one line of descriptions separated by
     * tabs, each padded to its column width except in the last column. A header that is not a
     * Header is shown as "[ value ]" on its own line, and a null header yields an empty string.
     */
    private static String sprintTableHeader(Object header, int column, int[] lengthInfo) {
        StringBuilder buf = new StringBuilder();
        
        if(header == null) {
            return buf.toString();
        }
        
        if(header instanceof Header) {
            Header h = (Header)header;
            String headerDataString = getHeaderDataString(h.getData());
            if(headerDataString != null) {
                buf.append(headerDataString);
                buf.append(SEPARATOR);  
            }
            
            if(h.getDescriptionSize() > 0) {                    
                for(int i = 0; i < h.getDescriptionSize(); i++) {
                    if(i > 0) {
                        buf.append(TAB);
                    }
                    // lengthInfo has as many entries as the larger of the column count and the
                    // description count, so every description index has a width.
                    int maxLength = lengthInfo[i];
                    Object obj = h.getDescriptionOf(i);
                    if(obj == null) {
                        if(i != column - 1) {
                            buf.append(getSpaces(maxLength - 0));
                        }
                        continue;
                    }
                    buf.append(obj.toString());
                    if(i != column - 1) {
                        // Width is counted in bytes of the platform default encoding, the same
                        // measure getMaxColumnLength uses; with width 8, "Name" gets 4 trailing
                        // spaces.
                        buf.append(getSpaces(maxLength - obj.toString().getBytes().length));
                    }
                }
                buf.append(SEPARATOR);
            }                
            
        } else {
            buf.append("[ ").append(header).append(" ]");
            buf.append(SEPARATOR);  
        }
        return buf.toString();
    }
    
    /**
     * With exactly one row the cells are flowed like an array rather than aligned, and that text
     * has no trailing line separator; otherwise each row becomes one tab-separated line, and zero
     * rows give an empty body.
     */
    private static String sprintTableBody(Object header, int row, int column, int[] lengthInfo, TableData data) {
        StringBuilder buf = new StringBuilder();
        
        if(row == 1) {
            Object[] array = new Object[column];
            for(int i = 0; i < column; i++) {
                array[i] = data.getData(0, i);
            }
            buf.append(sprintArray(array));
        } else {
            for(int i = 0; i < row; i++) {
                for(int j = 0; j < column; j++) {
                    if(j > 0) {
                        buf.append(TAB);
                    }
                    int maxLength = lengthInfo[j];
                    Object obj = data.getData(i, j);
                    // A null cell keeps its column by writing the full width in spaces, except in
                    // the last column, where nothing is written.
                    if(obj == null) {
                        if(j != column - 1) {
                            buf.append(getSpaces(maxLength - 0));
                        }
                        continue;
                    }
                    // add space front of it if object is number
                    if(obj instanceof Number) {
                        // Numbers are right-aligned and padded even in the last column, while
                        // other values are left-aligned and left unpadded in the last column; with
                        // width 6, 42 becomes four spaces then "42".
                        buf.append(getSpaces(maxLength - obj.toString().getBytes().length));
                        buf.append(obj.toString());
                    } else {
                        buf.append(obj.toString());
                        if(j != column - 1) {
                            buf.append(getSpaces(maxLength - obj.toString().getBytes().length));
                        }
                    }
                }
                buf.append(SEPARATOR);
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Same layout as the header, except that numeric descriptions are right-aligned as in the
     * body; a null footer yields an empty string.
     */
    private static String sprintTableFooter(Object footer, int column, int[] lengthInfo) {
        StringBuilder buf = new StringBuilder();
        if(footer != null) {
            if(footer instanceof Header) {
                Header f = (Header)footer;
                String headerDataString = getHeaderDataString(f.getData());
                if(headerDataString != null) {
                    buf.append(headerDataString);
                    buf.append(SEPARATOR);  
                }
                
                if(f.getDescriptionSize() > 0) {                        
                    for(int i = 0; i < f.getDescriptionSize(); i++) {
                        if(i > 0) {
                            buf.append(TAB);
                        }
                        int maxLength = lengthInfo[i];
                        Object obj = f.getDescriptionOf(i);
                        if(obj == null) {
                            if(i != column - 1) {
                                buf.append(getSpaces(maxLength - 0));
                            }
                            continue;
                        }
                        // add space front of it if object is number
                        if(obj instanceof Number) {
                            buf.append(getSpaces(maxLength - obj.toString().getBytes().length));
                            buf.append(obj.toString());
                        } else {
                            buf.append(obj.toString());
                            if(i != column - 1) {
                                buf.append(getSpaces(maxLength - obj.toString().getBytes().length));
                            }
                        }
                    }
                    buf.append(SEPARATOR);
                }
                
            } else {
                buf.append("[ ").append(footer).append(" ]");
                buf.append(SEPARATOR);  
            }
        }
        return buf.toString();
    }
    
    ////////////////////////////////////////////////////////
    // Array
    
    static void printArray(Object[] array, CliConsole console) {
        // A null or empty array prints an empty line, since sprintArray returns "" for both.
        console.println(sprintArray(array));
    }
    
    /**
     * position tracks the output column on the current line. Before each element it moves to the
     * next multiple of COLUMN_SIZE; if that stop is at or beyond 80, no spaces are written and
     * position is set there so the element below starts a new line. Trace: "abc" at 0 writes "abc
     * " (position 4), then 16 spaces bring the next element to column 20.
     */
    private static String sprintArray(Object[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        
        StringBuffer buf = new StringBuffer(1024);
    
        int position = 0;
        
        for (int i = 0; i < array.length; i++) {
            Object obj = array[i];
            
            int nextPosition = getNextPosition(position);
            if ( nextPosition < LINE_MAXIMUM_LENGTH) {
                int tabspaces = nextPosition - position;
                buf.append(getSpaces(tabspaces));
                position += tabspaces;
            } else { // start from new line
                position = nextPosition;
            }
            
            // A null element writes nothing itself, but the tab-stop padding before it has already
            // been appended, so it leaves an empty column.
            if (obj != null) {
                int length = obj.toString().getBytes().length;
                
                // An element that would pass column 80 starts a new line; one longer than 80 is
                // still written whole, and position may then exceed the limit.
                if(LINE_MAXIMUM_LENGTH < position + length) { 
                    
                    // start from new line
                    buf.append(SEPARATOR);
                    
                    buf.append(obj.toString());
                    buf.append(SPACE);
                    
                    position = length + SPACE.length();
                    
                } else if(LINE_MAXIMUM_LENGTH < position + length + SPACE.length()) {
                    
                    // add column and go to next line
                    buf.append(obj.toString());
                    
                    // Reached only when position plus length is exactly 80, so the trailing space
                    // is dropped and the next non-empty element starts a new line.
                    position = position + length;
                    
                } else {
                    buf.append(obj.toString());
                    buf.append(SPACE);
                    
                    position = position + length + SPACE.length();
                }
            }
        }
        
        return buf.toString();
    }
    
    /**
     * Returns the smallest multiple of COLUMN_SIZE not below currentPosition, so a position
     * already on a stop is returned unchanged: 4 gives 20 and 40 gives 40.
     */
    private static int getNextPosition(int currentPosition) {
        for (int i = 0; i < COLUMN_SIZE; i++) {
            int position = currentPosition + i;
            if ( (position % COLUMN_SIZE) == 0 ) {
                return position;
            }
        }
        throw new IllegalStateException("Can not get next position.");
    }
    
    
    //////////////////////////////////////////////////////////
    // Util Methods
    
    private static int[] getLengthInfo(TableData data) {
        // Sized to the larger of the metadata column count and the header description count, so
        // header labels beyond the data columns still get a width.
        TableDataMetaData meta = data.getTableDataMetaData();
        int columnCount1 = meta.getColumnCount();
        int columnCount2 = 0;
        
        Object headerObj = meta.getHeader();
        if(headerObj instanceof Header) {
            Header header = (Header)headerObj;
            columnCount2 = header.getDescriptionSize();
        }
        
        int count = (columnCount1 > columnCount2) ? columnCount1 : columnCount2; 
        int[] lengthInfo = new int[count];
        
        for(int i = 0; i < count; i++) {
            lengthInfo[i] = getMaxColumnLength(data, i);
        }
        return lengthInfo;
    }
    
    /**
     * Width of one column: the longest byte length among that column's header description, its
     * cells in rows long enough to have this index, and its footer description. Nulls add nothing,
     * so an all-null column gets width 0.
     */
    private static int getMaxColumnLength(TableData data, int index) {
        int maxLength = 0;
        TableDataMetaData meta = data.getTableDataMetaData();
        Object headerObj = meta.getHeader();
        Object footerObj = meta.getFooter();
        int rowCount = meta.getRowCount();
        
        if(headerObj != null && headerObj instanceof Header) {
            Header header = (Header)headerObj;
            
            if(index < header.getDescriptionSize()) {
                Object descObj = header.getDescriptionOf(index);
                if(descObj != null) {
                    int length = descObj.toString().getBytes().length;
                        if(maxLength < length) {
                            maxLength = length;
                        }
                }
            }
        }
        
        
        for(int i = 0; i < rowCount; i++) {
            Object[] rowData = data.getRowData(i);
     
            // Rows may be shorter than the column count; rows without this index are skipped
            // instead of read.
            if(index < rowData.length) {
                Object columnData = data.getData(i, index);
                if(columnData != null) {
                    int length = columnData.toString().getBytes().length;

                    if(maxLength < length) {
                        maxLength = length;
                    }
                }
                    
            }
        }

        if(headerObj != null && headerObj instanceof Header) {
            Header header = (Header)headerObj;
            
            if(index < header.getDescriptionSize()) {
                Object descObj = header.getDescriptionOf(index);
                if(descObj != null) {
                    int length = descObj.toString().getBytes().length;
                        if(maxLength < length) {
                            maxLength = length;
                        }
                }
            }
        }
        
        if(footerObj != null && footerObj instanceof Header) {
            Header footer = (Header)footerObj;
            
            if(index < footer.getDescriptionSize()) {
                Object descObj = footer.getDescriptionOf(index);
                if(descObj != null) {
                    int length = descObj.toString().getBytes().length;
                        if(maxLength < length) {
                            maxLength = length;
                        }
                }
            }
        }        
        
        return maxLength;
    }
    
    /**
     * Returns an empty string for zero or negative counts, so callers can pass a width difference
     * without checking its sign.
     */
    private static String getSpaces(int number) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < number; i++) {
            buf.append(SPACE);
        }
        return buf.toString();
    }

    /**
     * For an array, each non-null element is written as "[ x ]" back to back; any other value
     * becomes a single "[ x ]". Null returns null so the caller skips the line, while an empty
     * array returns "", which still produces an empty line.
     */
    private static String getHeaderDataString(Object headerData) {
        if(headerData == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(128);
        
        if(headerData instanceof Object[]) {
            Object[] objArray = (Object[])headerData;
            for(int i = 0; i < objArray.length; i++) {
                Object obj = objArray[i];
                if(obj != null) {
                    buf.append("[ ").append(obj.toString()).append(" ]");
                }
            }
        } else {
            buf.append("[ ").append(headerData.toString()).append(" ]");
        }
        return buf.toString(); 
    }

}
