/*
 * Turns a stream of path/value events into table rows. field and nullField place values into row
 * arrays ordered by formatColumnPaths, and a repeated or out-of-order path starts a new row that
 * copies the preceding columns. Rows wait in a buffer until they are flushed to the
 * TableDataBuilder. A flush happens at endOfRecord once the last configured column has been seen,
 * and always at endOfTransaction, so startOfTransaction must come first and endOfTransaction last.
 * Flushed values are converted by column type, and an internal marker stands for null.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 *<p>結果データとして、テーブルデータを返すStructuredTextDataBuilder実装クラス。</p>
 * 
 */

public class DefaultDataBuilder implements StructuredTextDataBuilder {

    /**
     * Marks a column with no value or an explicit null; flush writes it as null, which keeps it
     * apart from a stored empty string.
     */
    private static final Object NULL_OBJECT = new Object();
    private static final int NOT_FOUND = -1;
    private static final int NOT_DEFINED = -1;

    private final TableDataBuilder builder;
    
    private final String[] formatColumnPaths;
    private final int[] columnTypes;

    private final LoggingContext log;
    
    /**
     * Paths seen since the last flush; endOfRecord flushes only once this holds the last
     * configured path.
     */
    private final Set<String> foundColumnPathList = new HashSet<String>();
    private final Set<String> prevFoundColumnPathList = new HashSet<String>();
    /**
     * Paths already written into currentOutputRecord; seeing one of them again starts a new row.
     */
    private final Set<String> currentRecordFoundColumnPathList = new HashSet<String>();
    
    /**
     * Rows built but not yet passed to the builder, in output order; earlier entries can still
     * receive trailing column values from field.
     */
    private final List<Object[]> bufferedOutputRecordList = new ArrayList<Object[]>();
    
    private final boolean readEmptyStringAsEmpty;
    
    private Object[] currentOutputRecord;
    
    /**
     * Index of the column written last; a field whose index is lower starts a new row.
     */
    private int currentColumnCursor = NOT_DEFINED;

    private int rowCount;

    public DefaultDataBuilder(final TableDataBuilder builder, final String[] formatColumnPaths, final boolean readEmptyStringAsEmpty, final LoggingContext log) {
        Assert.notNull(builder, "TableDataBuilder");
        Assert.notNull(formatColumnPaths, "FormatColumnPaths");
        Assert.notNull(log, "LoggingContext");
        
        this.builder = builder;
        // Types are read once here and indexed by column position in flush, so the builder must
        // report at least one type per format path.
        columnTypes = builder.getColumnTypes();
        this.formatColumnPaths = formatColumnPaths;
        this.readEmptyStringAsEmpty = readEmptyStringAsEmpty;
        this.log = log;
    }

    /**
     * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder#setProduserThreadException(java.lang.Throwable)
     */
    @Override
    public void setProduserThreadException(Throwable t) {
        builder.setProducerThreadException(t);
    }


    @Override
    public void startOfTransaction() throws Exception {
        builder.startConstruction();
    }

    @Override
    public void endOfTransaction() throws Exception {
        // Rows still buffered because the last column never appeared are emitted here, before
        // construction ends.
        flushBufferedOutputRecords();
        builder.endConstruction();
    }
    
    @Override
    public void startOfGroup() throws Exception {
        // nothing.
    }
    
    @Override
    public void endOfGroup() throws Exception {
        // nothing.
    }
    
    @Override
    public void startOfRecord() throws Exception {
        // nothing.
    }

    @Override
    public void endOfRecord() throws Exception {
        if (isLastFormatColumnFound()) {
            // 終端レベルのレコード処理が完了した時点でバッファレコードを反映する。
            flushBufferedOutputRecords();
        }
        
    }
    
    private void flushBufferedOutputRecords() throws Exception {
        for (final Object[] columns: bufferedOutputRecordList) {
            builder.startRow();
            for (int i = 0, length = columns.length; i < length; i++) {
                final Object column = columns[i];
                if (column == NULL_OBJECT) {
                    builder.column(null);
                } else if (column != null && ((String)column).equals("")) {
                    // Empty strings skip type conversion: they stay empty only when
                    // readEmptyStringAsEmpty is set, and otherwise become null.
                    builder.column(readEmptyStringAsEmpty ? "" : null);
                } else {
                    builder.column(TableDataTypeUtil.toValidTypeObject(columnTypes[i], (String)column));
                }
            }
            builder.endRow();
            rowCount++;
        }

        // After emitting, the found-path set is copied to prevFoundColumnPathList and emptied, so
        // the next endOfRecord waits for the last column again.
        bufferedOutputRecordList.clear();
        prevFoundColumnPathList.clear();
        prevFoundColumnPathList.addAll(foundColumnPathList);
        foundColumnPathList.clear();
    }
    
    @Override
    public void field(final String path, final String content) throws Exception {
        final int formatColumnIndex = getFormatColumnIndex(path, content);
        if (formatColumnIndex == NOT_FOUND) return;

        // In-order case: the path is new to the current row and its column is not before the
        // cursor.
        if (currentRecordFoundColumnPathList.contains(path) == false
                && formatColumnIndex >= currentColumnCursor) {
            // 1回目のフィールドが識別されたときの処理
            if (currentOutputRecord == null) {
                currentOutputRecord = new Object[formatColumnPaths.length];
                Arrays.fill(currentOutputRecord, NULL_OBJECT);
                bufferedOutputRecordList.add(currentOutputRecord);
            }
            
            // A value for a later column is copied into every buffered row whose last filled
            // column lies before it, and a row with nothing filled counts as ending at index 0.
            // With columns [a,b], the events a=1, a=2, b=x give the rows [1,x] and [2,x].
            for (final Object[] columns: bufferedOutputRecordList) {
                int lastIndex = 0;
                for (int i=columns.length-1; 0<=i; i--) {
                    if (columns[i] != NULL_OBJECT) {
                        lastIndex = i;
                        break;
                    }
                }

                if (lastIndex < formatColumnIndex) {
                    columns[formatColumnIndex] = content;
                }
            }
        } else {
            // 2回目以降のフィールドが識別された場合
            for (int i=0, length=formatColumnIndex; i<length; i++) {
                if (currentOutputRecord[i] != NULL_OBJECT) {
                    foundColumnPathList.add(formatColumnPaths[i]);
                }
            }
            
            // For a repeated or backward path, the new row keeps the columns before this index
            // from the current row and leaves the rest unset. With columns [g,a], the events g=G,
            // a=1, a=2 start the second row as [G, unset], which then becomes [G,2].
            final Object[] prevCurrentFormatRecord = currentOutputRecord;
            currentOutputRecord = new Object[formatColumnPaths.length];
            
            Arrays.fill(currentOutputRecord, NULL_OBJECT);
            System.arraycopy(prevCurrentFormatRecord, 0, currentOutputRecord, 0, formatColumnIndex);
            bufferedOutputRecordList.add(currentOutputRecord);
            currentRecordFoundColumnPathList.clear();
            currentColumnCursor = NOT_DEFINED;
        }
        
        currentColumnCursor = formatColumnIndex;
        currentOutputRecord[formatColumnIndex] = content;
        currentRecordFoundColumnPathList.add(path);
        foundColumnPathList.add(path);
    }

    @Override
    public void nullField(final String path) throws Exception {
        final int formatColumnIndex = getFormatColumnIndex(path, null);
        if (formatColumnIndex == NOT_FOUND) return;
        
        // A first or repeated field starts a row through field, and the slot is then reset to
        // the marker.
        if (currentOutputRecord == null || currentRecordFoundColumnPathList.contains(path)) {
            field(path, null);
        }
        currentColumnCursor = formatColumnIndex;
        // Unlike field, the marker goes only into the current row and not into other buffered
        // rows; a path whose column lies before the cursor but is not yet in this row also stays
        // in the current row.
        currentOutputRecord[formatColumnIndex] = NULL_OBJECT;
        currentRecordFoundColumnPathList.add(path);
        foundColumnPathList.add(path);
    }

    /**
     * 識別されたカラムパスに対応する出力カラムインデックスを返す。
     *
     * @param columnPath
     * @param colimnContent
     * @return formatColumnIndex
     */
    private int getFormatColumnIndex(final String columnPath, final String colimnContent) {
        // Linear search that returns the first match, so a duplicated path maps to its first
        // column; paths that are not configured give NOT_FOUND and are ignored by both callers.
        for (int i=0, length=formatColumnPaths.length; i<length; i++) {
            if (formatColumnPaths[i].equals(columnPath)) {
                return i;
            }
        }
        return NOT_FOUND;
    }

    @Override
    public int getRowCount() throws Exception {
        // Counts only rows already flushed to the builder, not those still buffered.
        return rowCount;
    }

    @Override
    public Object getResult() throws Exception {
        return builder.getResult();
    }
    
    /**
     * 最終カラムが識別されたかを確認する。
     *
     * @return 最終カラムが識別されたかどうか
     */
    private boolean isLastFormatColumnFound() {
        // The last entry of formatColumnPaths decides when a record is complete; an empty array
        // makes getLast throw NoSuchElementException.
        return foundColumnPathList.contains(new LinkedList<String>(Arrays.asList(formatColumnPaths)).getLast());
    }

    /**
     * @see com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder#getFormatColumnPaths()
     */
    @Override
    public String[] getFormatColumnPaths() {
        return formatColumnPaths;
    }
}
