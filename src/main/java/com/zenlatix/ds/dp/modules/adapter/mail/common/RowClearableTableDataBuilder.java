/*
 * Wraps a TableDataBuilder so that, with row holding on, the values of one row are kept in an
 * array and passed to the delegate only at endRow, together with the delegate's startRow. With
 * holding off, every call goes straight through to the delegate. A caller that hits an error
 * mid-row can call clearRow to discard the held values, so the delegate never sees that row.
 * Column types are read once from the delegate in the constructor and size the holding array.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

import java.util.Arrays;

/**
 * TableDataBuilderに対して、行を一時保留保持して確定するようにするためのTableDataBuilderです。
 * 行保留が有効な場合、1行分のカラム値を保持しておき、行の終了時にまとめて委譲先へ書き込みます。
 * これにより、行の途中で例外が発生しても、委譲先に不完全な行が書き込まれることはありません。
 */
/*package*/  final class RowClearableTableDataBuilder implements TableDataBuilder {

    /** デリゲート */
    private final TableDataBuilder delegatee;
    /** 行保留の可否 */
    private final boolean rowClearable;
    /** カラムタイプ */
    private final int[] columnTypes;
    /** 一時保存カラムデータ */
    private final Object[] columnData;
    /** カラムインデックス */
    private int columnIndex = 0;

    /**
     * コンストラクタ
     * @param delegatee デリゲート元TableDataBuilder
     * @param rowClearable 行保留の可否
     */
    public RowClearableTableDataBuilder(final TableDataBuilder delegatee, final boolean rowClearable){
        this.delegatee = delegatee;
        this.rowClearable = rowClearable;
        // The held array has one slot per column type, so a row may not supply more columns than
        // the delegate declares.
        this.columnTypes = delegatee.getColumnTypes();
        this.columnData = new Object[this.columnTypes.length];
    }

    @Override
    public void column(boolean data) throws Exception {
        if(rowClearable){
            // Each value is boxed into the next slot, and endRow later unboxes it by the column's
            // type code, so the overload used must match the declared type or the cast there
            // fails.
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }

    }

    @Override
    public void column(byte data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void column(double data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void column(float data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void column(int data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void column(long data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void column(short data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void column(Object data) throws Exception {
        if(rowClearable){
            columnData[columnIndex++] = data;
        } else {
            delegatee.column(data);
        }
    }

    @Override
    public void endConstruction() throws Exception {
        delegatee.endConstruction();
    }

    @Override
    public void endRow() throws Exception {
        // The held row is replayed in column order: first the delegate's startRow, then each slot
        // through the overload chosen by its type code, with code 6 and unknown codes going
        // through the Object overload. The slots are cleared before the delegate's endRow. An
        // unset column of a primitive type holds null and cannot be unboxed, so each such column
        // must be supplied in every row.
        if(rowClearable){
            delegatee.startRow();
            int length = columnTypes.length;
            for(int i = 0; i < length; i++){
                switch(columnTypes[i]){
                case 0://BYTE:
                    delegatee.column(((Byte)columnData[i]).byteValue());
                    break;
              case 1://SHORT:
                  delegatee.column(((Short)columnData[i]).shortValue());
                  break;
              case 2://INT:
                  delegatee.column(((Integer)columnData[i]).intValue());
                  break;
              case 3://LONG:
                  delegatee.column(((Long)columnData[i]).longValue());
                  break;
              case 4://FLOAT:
                  delegatee.column(((Float)columnData[i]).floatValue());
                  break;
              case 5://DOUBLE:
                  delegatee.column(((Double)columnData[i]).doubleValue());
                  break;
              case 7://BOOLEAN:
                  delegatee.column(((Boolean)columnData[i]).booleanValue());
                  break;
                default:
                    delegatee.column(columnData[i]);
                }
            }
            clearRow();
        }
        delegatee.endRow();
    }

    @Override
    public int[] getColumnTypes(){
        return delegatee.getColumnTypes();
    }

    @Override
    public Object getResult(){
        return delegatee.getResult();
    }

    @Override
    public void setProducerThreadException(Throwable e){
        delegatee.setProducerThreadException(e);
    }

    @Override
    public void startConstruction() throws Exception {
        delegatee.startConstruction();
    }

    @Override
    public void startRow() throws Exception {
        // With holding on, the delegate's startRow is deferred to endRow so that a discarded row
        // leaves no trace in the delegate.
        if(!rowClearable){
            delegatee.startRow();
        }
    }

    /*package*/ void clearRow(){
        // Resets the slots and the index so the next row starts at column 0; endRow calls this
        // after each replay.
        Arrays.fill(columnData, null);
        this.columnIndex = 0;
    }

}
