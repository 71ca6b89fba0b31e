/*
 * Writes one typed column to the context's table builder each time execute runs. arguments[0]
 * names the column type and arguments[1] is the value expression. init parses both only in EXECUTE
 * or EXECUTE_COLLECTION mode. getType and execute act only in EXECUTE mode. Each type case writes
 * either the value converted to that type or a null of that type.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.math.BigDecimal;
import java.util.Date;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

public final class ValueOutput implements IOutput
{
	private final ExpressionInputConverterContext context;
	/**
	 * Kept raw so parsing can wait until init, when the mode is known.
	 */
	private final String[] arguments;
	private int type;
	private IExpression value;

	public ValueOutput( Context context, String[] arguments )
	{
		this.context = (ExpressionInputConverterContext) context;
		this.arguments = arguments;
	}

	@Override
	public void init()
	{
		// In other modes type stays 0 and value stays null, which is why getType and execute check
		// the mode again.
		if( this.context.getMode() != ConvertMode.EXECUTE_COLLECTION && this.context.getMode() != ConvertMode.EXECUTE )
			return;

		// Produces the integer code that the switch in execute dispatches on.
		this.type = TableDataTypeUtil.parseType( this.arguments[ 0 ] );
		this.value = Parser.parseExpression( this.context, this.arguments[ 1 ] );
	}

	@Override
	public int getType()
	{
		// Returns -1 outside EXECUTE, including EXECUTE_COLLECTION, even though init has already
		// parsed the type there.
		if( this.context.getMode() != ConvertMode.EXECUTE )
			return -1;

		return this.type;
	}

	@Override
	public void execute() throws Exception
	{
		if( this.context.getMode() != ConvertMode.EXECUTE )
			return;

		// A code with no case, such as 8, writes no column.
		switch( this.type )
		{

			case 0: // byte
			{
				if( !this.value.isNull() )
				{
					// When the flag is set, the value is read as an int and narrowed by a cast;
					// otherwise it goes through BigDecimal.byteValue. Both keep the low 8 bits, so
					// 300 becomes 44. The BigDecimal path also drops any fraction, so 3.7 becomes
					// 3.
					if(Parser.isEnableNumericLogicDefaultTypeInt())
						this.context.getBuilder().column( (byte)this.value.getIntValue() );
					else
						this.context.getBuilder().column( this.value.getBigDecimalValue().byteValue() );
				}
				else
				{
					// The cast selects which column overload receives the null, and so which type
					// the null column gets.
					this.context.getBuilder().column( (Byte) null );
				}
				break;
			}
			case 1: // short
			{
				if( !this.value.isNull() )
				{
					if(Parser.isEnableNumericLogicDefaultTypeInt())
						this.context.getBuilder().column( (short)this.value.getIntValue() );
					else
						this.context.getBuilder().column( this.value.getBigDecimalValue().shortValue() );
				}
				else
				{
					this.context.getBuilder().column( (Short) null );
				}
				break;
			}
			case 2: // integer
			{
				if( !this.value.isNull() )
				{
					if(Parser.isEnableNumericLogicDefaultTypeInt())
						this.context.getBuilder().column( this.value.getIntValue() );
					else
						this.context.getBuilder().column( this.value.getBigDecimalValue().intValue() );
				}
				else
				{
					this.context.getBuilder().column( (Integer) null );
				}
				break;
			}
			// long, float and double always go through BigDecimal, whatever the int-default flag
			// says.
			case 3: // long
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getBigDecimalValue().longValue() );
				}
				else
				{
					this.context.getBuilder().column( (Long) null );
				}
				break;
			}
			case 4: // float
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getBigDecimalValue().floatValue() );
				}
				else
				{
					this.context.getBuilder().column( (Float) null );
				}
				break;
			}
			case 5: // double
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getBigDecimalValue().doubleValue() );
				}
				else
				{
					this.context.getBuilder().column( (Double) null );
				}
				break;
			}
			// Passes the BigDecimal through with no narrowing.
			case 6: // number
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getBigDecimalValue() );
				}
				else
				{
					this.context.getBuilder().column( (BigDecimal) null );
				}
				break;
			}
			case 7: // boolean
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getBooleanValue() );
				}
				else
				{
					this.context.getBuilder().column( (Boolean) null );
				}
				break;
			}
			case 9: // text
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getStringValue() );
				}
				else
				{
					this.context.getBuilder().column( (String) null );
				}
				break;
			}
			case 10: // datetime
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getDateValue() );
				}
				else
				{
					this.context.getBuilder().column( (Date) null );
				}
				break;
			}
			case 11: // binary
			{
				if( !this.value.isNull() )
				{
					this.context.getBuilder().column( this.value.getByteArrayValue() );
				}
				else
				{
					this.context.getBuilder().column( (byte[]) null );
				}
				break;
			}
		}
	}
}
