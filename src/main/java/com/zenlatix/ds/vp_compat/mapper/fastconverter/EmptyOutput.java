/*
 * Output that adds one column with a null value to the row under construction, but only in EXECUTE
 * mode; every other mode does nothing. The column type is parsed once from the first argument and
 * also reported through getType. Each listed type writes the same null cell. A type with no case,
 * such as 8, or any value outside the listed ones, adds no column.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

/**
 * <p>
 * 空出力のクラスです。
 *
 */
public final class EmptyOutput implements IOutput
{
    private final ExpressionInputConverterContext context;
    private final int type;

    /**
     * コンストラクタです。
     *
     * @param context
     *            コンテキスト
     * @param arguments
     *            パラメータ
     */
    public EmptyOutput(final Context context, final String[] arguments)
    {
        this.context = (ExpressionInputConverterContext) context;

        // TableDataTypeUtil decides the numeric code. It selects the branch in execute and is
        // returned by getType.
        type = TableDataTypeUtil.parseType(arguments[0]);
    }

    /**
     * Nothing needs preparing, because no expressions are held.
     */
    @Override
    public void init()
    {
    }

    @Override
    public int getType()
    {
        return type;
    }

    @Override
    public void execute() throws Exception
    {
        // In any mode other than EXECUTE, such as collection preparation, the builder is not
        // touched.
        if (context.getMode() != ConvertMode.EXECUTE)
        {
            return;
        }
	
        // Every case below performs the same call. Only whether a case exists for the type
        // matters.
        switch (type)
        {
        case 0:
            context.getBuilder().column(null);
            break;
	
        case 1:
            context.getBuilder().column(null);
            break;
	
        case 2:
            context.getBuilder().column(null);
            break;
	
        case 3:
            context.getBuilder().column(null);
            break;
	
        case 4:
            context.getBuilder().column(null);
            break;
	
        case 5:
            context.getBuilder().column(null);
            break;
	
        case 6:
            context.getBuilder().column(null);
            break;
	
        case 7:
            context.getBuilder().column(null);
            break;
	
        case 9:
            context.getBuilder().column(null);
            break;
	
        case 10:
            context.getBuilder().column(null);
            break;
	
        case 11:
            context.getBuilder().column(null);
            break;
        }
    }
}
