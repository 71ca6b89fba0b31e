/*
 * Wraps a TableDataBuilder so that, when row clearing is on, the values of a row are held in an
 * array and handed to the delegate only at endRow. This lets clearRow drop a partly built row.
 * With clearing off, every call passes straight through. In clearing mode startRow is withheld
 * from the delegate and sent at endRow instead, so a row cleared before endRow never reaches the
 * delegate.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;

import java.util.Arrays;

/**
 * Table data builder that can buffer the columns of a row and pass them
 * to the delegate when the row ends.
 */
final class RowClearableTableDataBuilder implements TableDataBuilder {

	private final TableDataBuilder _delegate;
	private final boolean _rowClearable;
	/**
	 * Read once from the delegate at construction; these types fix the buffer size and choose the
	 * unboxing in endRow.
	 */
	private final int[] _columnTypes;
	private Object[] _columnData;

	/**
	 * Next slot in _columnData; more column calls in a row than there are column types overflow
	 * the array with an ArrayIndexOutOfBoundsException.
	 */
	private int columnIndex = 0;
	
	/**
	 * Constructor.
	 * @param builder
	 */
	public RowClearableTableDataBuilder(TableDataBuilder builder,
			boolean rowClearable) {
		
		_delegate = builder;
		_rowClearable = rowClearable;
		_columnTypes = builder.getColumnTypes();
		
		_columnData = new Object[_columnTypes.length];
	}

	/********************************************************************************
	 * TableDataBuilder
	 ********************************************************************************/

	public void column(boolean data) throws Exception {
		if(_rowClearable) {
			// The primitive is autoboxed into the buffer and unboxed again in endRow according to
			// the column type.
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(byte data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(double data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(float data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(int data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(long data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(short data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void column(Object data) throws Exception {
		if(_rowClearable) {
			_columnData[columnIndex++] = data;
		} else {
			_delegate.column(data);
		}
	}

	public void endConstruction() throws Exception {
		_delegate.endConstruction();
	}

	public void endRow() throws Exception {
		
		if(_rowClearable) {
			// The delegate sees startRow, then all buffered values in column order, then endRow,
			// just as without buffering.
			_delegate.startRow();
			int length = _columnTypes.length;
			for(int i=0; i<length; i++) {
				// column type codes of TableDataBuilder
				switch(_columnTypes[i]) {
					case 7:
						// Each cast must match the boxed type stored by the column call; a
						// mismatched or missing (null) value throws here.
						_delegate.column(((Boolean)_columnData[i]).booleanValue());
						break;					
					case 0:
						_delegate.column(((Byte)_columnData[i]).byteValue());
						break;
					case 5:
						_delegate.column(((Double)_columnData[i]).doubleValue());
						break;
					case 4:
						_delegate.column(((Float)_columnData[i]).floatValue());
						break;
					case 2:
						_delegate.column(((Integer)_columnData[i]).intValue());
						break;
					case 3:
						_delegate.column(((Long)_columnData[i]).longValue());
						break;
					case 1:
						_delegate.column(((Short)_columnData[i]).shortValue());
						break;
					default:
						_delegate.column(_columnData[i]);
						break;
				}
			}
			// The buffer is emptied before the delegate's endRow, so the next row starts again at
			// index 0.
			clearRow();
		}
		_delegate.endRow();
	}

	public int[] getColumnTypes() {
		return _delegate.getColumnTypes();
	}

	public Object getResult() {
		return _delegate.getResult();
	}

	public void setProducerThreadException(Throwable t) {
		_delegate.setProducerThreadException(t);
	}

	public void startConstruction() throws Exception {
		_delegate.startConstruction();
	}

	public void startRow() throws Exception {
		if(!_rowClearable) {
			_delegate.startRow();
		}
	}
	
	/**
	 * Drops buffered values without sending them, so a row can be discarded before endRow.
	 */
	void clearRow() {
		Arrays.fill(_columnData, null);
		columnIndex = 0;
	}
}
