/*
 * Reads one column of the current row of a table-to-table conversion and converts it to whatever
 * type a caller requests. The first argument is parsed into a declared type code and the second
 * into the column index. Each getter fetches the row's column data, parses it from text when the
 * declared code is 9, and otherwise converts it by its Java class. Incompatible classes raise
 * CannotConnectException with the data's code and the requested code, and text that will not parse
 * raises CannotConvertException.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;

public final class ColumnExpression implements IExpression {

	/**
	 * The cast makes the constructor fail with ClassCastException when it is given any other kind
	 * of context.
	 */
	private final Table2TableConverterContext context;

	/**
	 * The declared type code; the getters branch on it only to detect code 9.
	 */
	private final int realType;
	private final int returnType;
	/**
	 * Stored as given; getName displays it one higher.
	 */
	private final int index;

	public ColumnExpression(Context context, String[] args) {
		this.context = (Table2TableConverterContext)context;

		this.realType = TableDataTypeUtil.parseType(args[0]);
		
		this.returnType = calculateReturnType(realType);
		// A non-numeric second argument fails here with NumberFormatException.
		this.index = Integer.parseInt(args[1]);
	}

	/**
	 * Only codes 0 and 1 are remapped: for example, 1 returns 2, while 5 and 9 return themselves.
	 */
	private int calculateReturnType(int realType) {
		int result;

		// byte and short columns are returned as int
		if (0 <= realType && realType < 2) {
			result = 2;
		} else {
			result = realType;
		}

		return result;
	}
	
	public int getType() {
		return returnType;
	}

	/**
	 * Unlike the value getters, this reports a missing row or column as null instead of failing.
	 */
	public boolean isNull() {
		Row currentRow = this.context.getCurrentRecord();

		if (currentRow != null) {
			Column column = currentRow.getColumn(this.index);
			// A column that exists but holds null data also counts as null.
			if (column != null) {
				return (column.getData() == null);
			}
		}

		return true;
	}

	/**
	 * Callers are expected to check isNull first, because the getters dereference the row and
	 * column directly. Null data with code 9 fails on toString, and null data of any other code
	 * reaches the final IllegalStateException. Narrowing truncates toward zero and keeps low-order
	 * bits, so text "12.7" gives 12, Double -2.5 gives -2, and Long 4294967297 gives 1.
	 */
	public int getIntValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();
		
		// Code 9 columns are parsed from their text whatever their Java class, so this check must
		// stay ahead of the instanceof chain.
		if (realType == 9) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.intValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 2, e);
			}
		}
		
		if (data instanceof Byte) {
			return (Byte) data;
		} else if (data instanceof Short) {
			return (Short) data;
		} else if (data instanceof Integer) {
			return (Integer) data;
		} else if (data instanceof Long) {
			return ((Long) data).intValue();
		} else if (data instanceof Float) {
			return ((Float) data).intValue();
		} else if (data instanceof Double) {
			return ((Double) data).intValue();
		} else if (data instanceof BigDecimal) {
			return ((BigDecimal) data).intValue();
		} else if (data instanceof String) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.intValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 2, e);
			}
		} else if (data instanceof Boolean) {
			// Classes that cannot become numbers fail at once; for example, a Boolean reports
			// codes 7 and 2.
			throw new CannotConnectException(this, 7, 2);
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 2);
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 2);
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Follows the same conversion rules as getIntValue with long as the target; Float and Double
	 * are cast, so fractions are dropped and out-of-range values saturate at the long limits.
	 */
	public long getLongValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();
		
		if (realType == 9) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.longValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 3, e);
			}
		}
		
		if (data instanceof Byte) {
			return (Byte) data;
		} else if (data instanceof Short) {
			return (Short) data;
		} else if (data instanceof Integer) {
			return (Integer) data;
		} else if (data instanceof Long) {
			return (Long) data;
		} else if (data instanceof Float) {
			return ((Float) data).longValue();
		} else if (data instanceof Double) {
			return ((Double) data).longValue();
		} else if (data instanceof BigDecimal) {
			return ((BigDecimal) data).longValue();
		} else if (data instanceof String) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.longValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 3, e);
			}
		} else if (data instanceof Boolean) {
			throw new CannotConnectException(this, 7, 3);
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 3);
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 3);
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Integral data widens to float and may round; for example, Integer 16777217 becomes
	 * 16777216.0.
	 */
	public float getFloatValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();
		
		if (realType == 9) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.floatValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 4, e);
			}
		}
		
		if (data instanceof Byte) {
			return (Byte) data;
		} else if (data instanceof Short) {
			return (Short) data;
		} else if (data instanceof Integer) {
			return (Integer) data;
		} else if (data instanceof Long) {
			return (Long) data;
		} else if (data instanceof Float) {
			return (Float) data;
		} else if (data instanceof Double) {
			return ((Double) data).floatValue();
		} else if (data instanceof BigDecimal) {
			return ((BigDecimal) data).floatValue();
		} else if (data instanceof String) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.floatValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 4, e);
			}
		} else if (data instanceof Boolean) {
			throw new CannotConnectException(this, 7, 4);
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 4);
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 4);
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Long values above 2^53 may round; for example, 9007199254740993 becomes 9007199254740992.0.
	 */
	public double getDoubleValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();

		if (realType == 9) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.doubleValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 5, e);
			}
		}
		
		if (data instanceof Byte) {
			return (Byte) data;
		} else if (data instanceof Short) {
			return (Short) data;
		} else if (data instanceof Integer) {
			return (Integer) data;
		} else if (data instanceof Long) {
			return (Long) data;
		} else if (data instanceof Float) {
			return (Float) data;
		} else if (data instanceof Double) {
			return (Double) data;
		} else if (data instanceof BigDecimal) {
			return ((BigDecimal) data).doubleValue();
		} else if (data instanceof String) {
			try {
				BigDecimal bigDecimal = new BigDecimal(data.toString());
				return bigDecimal.doubleValue();
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 5, e);
			}
		} else if (data instanceof Boolean) {
			throw new CannotConnectException(this, 7, 5);
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 5);
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 5);
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Float and Double go through the double constructor and keep their exact binary value, so
	 * Float 0.1 gives 0.100000001490116119384765625; code 9 and String data keep the decimal text
	 * exactly.
	 */
	public BigDecimal getBigDecimalValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();
		
		if (realType == 9) {
			try {
				return new BigDecimal(data.toString());
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 6, e);
			}
		}
		
		if (data instanceof Byte) {
			return new BigDecimal((Byte) data);
		} else if (data instanceof Short) {
			return new BigDecimal((Short) data);
		} else if (data instanceof Integer) {
			return new BigDecimal((Integer) data);
		} else if (data instanceof Long) {
			return new BigDecimal((Long) data);
		} else if (data instanceof Float) {
			return new BigDecimal((Float) data);
		} else if (data instanceof Double) {
			return new BigDecimal((Double) data);
		} else if (data instanceof BigDecimal) {
			return (BigDecimal) data;
		} else if (data instanceof String) {
			try {
				return new BigDecimal(data.toString());
			} catch (NumberFormatException e) {
				throw new CannotConvertException(this, 9, 6, e);
			}
		} else if (data instanceof Boolean) {
			throw new CannotConnectException(this, 7, 6);
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 6);
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 6);
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Delegates to the column's own text form without the code-9 or class checks, and wraps any
	 * failure, including a missing row or column, in IllegalStateException.
	 */
	public String getStringValue() {
		try{
			return this.context.getCurrentRecord().getColumn(index).getStringValue();
		}
		catch(Exception e){
			throw new IllegalStateException("can't get value", e);
		}
	}

	/**
	 * Only code 9, String and Boolean data yield a result. Text is true only when it equals "true"
	 * ignoring case, so "yes" or "1" gives false rather than an error.
	 */
	public boolean getBooleanValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();

		if (realType == 9) {
			return Boolean.valueOf(data.toString()).booleanValue();
		}
		
		if (data instanceof Byte) {
			throw new CannotConnectException(this, 0, 7);
		} else if (data instanceof Short) {
			throw new CannotConnectException(this, 1, 7);
		} else if (data instanceof Integer) {
			throw new CannotConnectException(this, 2, 7);
		} else if (data instanceof Long) {
			throw new CannotConnectException(this, 3, 7);
		} else if (data instanceof Float) {
			throw new CannotConnectException(this, 4, 7);
		} else if (data instanceof Double) {
			throw new CannotConnectException(this, 5, 7);
		} else if (data instanceof BigDecimal) {
			throw new CannotConnectException(this, 6, 7);
		} else if (data instanceof String) {
			return Boolean.valueOf(data.toString()).booleanValue();
		} else if (data instanceof Boolean) {
			return ((Boolean) data).booleanValue();
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 7);
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 7);
		}

		throw new IllegalStateException("can't get value");
	}

	public Date getDateValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();
		
		// Unlike the String branch below, this reads the column's string form and wraps any
		// exception, not just ParseException.
		if (realType == 9) {
			try {
				return TableDataTypeUtil.parseDate(context.getCurrentRecord().getColumn(index).getStringValue());
			} catch (Exception e) {
				throw new CannotConvertException(this, 9, 10, e);
			}
		}
		
		// Date data is returned as is, String data is parsed with TableDataTypeUtil, and every
		// other class is rejected.
		if (data instanceof Byte) {
			throw new CannotConnectException(this, 0, 10);
		} else if (data instanceof Short) {
			throw new CannotConnectException(this, 1, 10);
		} else if (data instanceof Integer) {
			throw new CannotConnectException(this, 2, 10);
		} else if (data instanceof Long) {
			throw new CannotConnectException(this, 3, 10);
		} else if (data instanceof Float) {
			throw new CannotConnectException(this, 4, 10);
		} else if (data instanceof Double) {
			throw new CannotConnectException(this, 5, 10);
		} else if (data instanceof BigDecimal) {
			throw new CannotConnectException(this, 6, 10);
		} else if (data instanceof String) {
			try {
				return TableDataTypeUtil.parseDate(data.toString());
			} catch (ParseException e) {
				throw new CannotConvertException(this, 9, 10, e);
			}
		} else if (data instanceof Boolean) {
			throw new CannotConnectException(this, 7, 10);
		} else if (data instanceof Date) {
			return (Date) data;
		} else if (data instanceof byte[]) {
			throw new CannotConnectException(this, 11, 10);
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Code 9 and String data are parsed by TableDataTypeUtil, and byte[] data is returned as the
	 * same array.
	 */
	public byte[] getByteArrayValue() {
		Object data = context.getCurrentRecord().getColumn(index).getData();

		if (realType == 9) {
			try {
				return TableDataTypeUtil.parseByteArray(data.toString());
			} catch (ParseException e) {
				throw new CannotConvertException(this, 9, 11, e);
			}
		}
		
		if (data instanceof Byte) {
			throw new CannotConnectException(this, 0, 11);
		} else if (data instanceof Short) {
			throw new CannotConnectException(this, 1, 11);
		} else if (data instanceof Integer) {
			throw new CannotConnectException(this, 2, 11);
		} else if (data instanceof Long) {
			throw new CannotConnectException(this, 3, 11);
		} else if (data instanceof Float) {
			throw new CannotConnectException(this, 4, 11);
		} else if (data instanceof Double) {
			throw new CannotConnectException(this, 5, 11);
		} else if (data instanceof BigDecimal) {
			throw new CannotConnectException(this, 6, 11);
		} else if (data instanceof String) {
			try {
				return TableDataTypeUtil.parseByteArray(data.toString());
			} catch (ParseException e) {
				throw new CannotConvertException(this, 9, 11, e);
			}
		} else if (data instanceof Boolean) {
			throw new CannotConnectException(this, 7, 11);
		} else if (data instanceof Date) {
			throw new CannotConnectException(this, 10, 11);
		} else if (data instanceof byte[]) {
			return (byte[]) data;
		}

		throw new IllegalStateException("can't get value");
	}

	/**
	 * Builds a localized label from the one-based column number; for example, index 0 is shown as
	 * column 1.
	 */
	String getName() {
		Object[] args = new Object[] { index + 1 };
		return Messages.getString("ColumnExpression.Name", args); //$NON-NLS-1$
	}
}
