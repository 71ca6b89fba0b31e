package com.zenlatix.ds.vp.mapper.fastconverter;

abstract class TrimBaseExpression extends StringResultExpression
{
	private final IExpression value;
	private final String      allTrimmedChars;
	private boolean      trimTab;
	private boolean trimLineBreak;

	public TrimBaseExpression( Context context, String[] arguments )
	{
		super( context );

		this.value = Parser.parseExpression( context, arguments[ 0 ] );
		StringBuilder bf = new StringBuilder();
		if (2 <= arguments.length)
        {
            // [1] : trim full space
            if (Boolean.parseBoolean(arguments[1]))
                bf.append('\u3000');
            // [2] : other trimmed character
            String otherTrimmedChars = 2 < arguments.length ? arguments[2] : null;
            if (otherTrimmedChars != null && !"".equals(otherTrimmedChars))
                bf.append(otherTrimmedChars);

            if (4 <= arguments.length)
            {
                // [3] : trim half space
                if (Boolean.parseBoolean(arguments[3]))
                    bf.append(' ');
                // [4] : trim line break
                this.trimLineBreak = 4 < arguments.length && Boolean.parseBoolean(arguments[4]);
                // [5] : trim tab
                this.trimTab = 5 < arguments.length && Boolean.parseBoolean(arguments[5]);
            }
            else
            {
                bf.append(' ');
                this.trimLineBreak = false;
                this.trimTab = false;
            }
        }
        else
        {
            // default
            bf.append(' ');
            this.trimLineBreak = true;
            this.trimTab = true;
        }

		this.allTrimmedChars = bf.toString();
	}

	@Override
	public boolean isNull()
	{
		final boolean isNull = this.value.isNull();
		if( isNull )
			this.log( new Object[] { null }, null );
		return isNull;
	}

	@Override
	protected ExpressionIO<String, String> getExpressionIO()
	{
		final String input = this.value.getStringValue();
		final String output = this.trimImpl( input, this.allTrimmedChars );

		return SingleInputIOBuilder.everything( String.class, String.class )
			.input( input )
			.output( output )
			.build();
	}

	protected abstract String trimImpl( String value, String allTrimmedChars );

	protected String trimLeftImpl( String value )
	{
		int start = 0;
		final int length = value.length();
		char[] array = value.toCharArray();
        if (this.trimLineBreak && this.trimTab)
        {
            while (start < length && (array[start] == '\t'
                    || ('\t' < array[start] && array[start] < '\u000B') ||
                    ('\u000C' < array[start] && array[start] < '\u000E')))
                start++;
        }
        else if (this.trimLineBreak)
        {
            while (start < length &&
                    (('\t' < array[start] && array[start] < '\u000B') ||
                    ('\u000C' < array[start] && array[start] < '\u000E')))
                start++;
        }
        else if(this.trimTab)
        {
            while (start < length && array[start] == '\t')
                start++;
        }

		if( start == 0 )
			return value;

		return value.substring( start, length );
	}

	protected String trimRightImpl( String value )
	{
		int length = value.length();
		final char[] array = value.toCharArray();
        if (this.trimLineBreak && this.trimTab)
        {
            while ( 0 < length && (array[length - 1] == '\t'
                    || ('\t' < array[length - 1] && array[length - 1] < '\u000B')
                    || ('\u000C' < array[length - 1] && array[length - 1] < '\u000E')))
                length--;
        }
        else if (this.trimLineBreak)
        {
            while ( 0 < length &&
                    (('\t' < array[length - 1] && array[length - 1] < '\u000B')
                    || ('\u000C' < array[length - 1] && array[length - 1] < '\u000E')))
                length--;
        }
        else if(this.trimTab)
        {
            while ( 0 < length && array[length - 1] == '\t')
                length--;
        }

		if( length == value.length() )
			return value;

		return value.substring( 0, length );
	}
}
