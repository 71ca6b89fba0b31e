/*
 * Returns a Java system property named by the first argument. The name "dataspider.version" is the
 * one exception: it is answered by the context's version manager instead. isNull and
 * getStringValue share doGetStringValue, so a property that resolves to null is reported as null.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

public final class SystemPropertyExpression extends StringResultExpression
{
	private final MapperContext context;

    /**
     * Stays null when no arguments are given, which makes isNull return true.
     */
    private String                      value;

	public SystemPropertyExpression( Context context, String[] arguments )
	{
		super( context );

        if (0 < arguments.length)
            this.value = arguments[0];

		this.context = (MapperContext) context;
	}

	@Override
	public boolean isNull()
	{
		boolean isNull = this.isNullImpl();
		if( isNull )
			this.log( null );
		return isNull;
	}

	private boolean isNullImpl()
	{
        // A missing or empty name is null without any lookup.
        if (null == this.value || "".equals(this.value))
            return true;

        return null == doGetStringValue();
	}

	@Override
	public String getStringValue()
	{
		String value = doGetStringValue();
		this.log( value );
		return value;
	}

	private String doGetStringValue()
	{
		// This key reads the product spec version from the loaded component info, not from the JVM
		// properties.
		if ("dataspider.version".equals(this.value))
            return this.context.getVersionManager().loadComponentInfo().getProductSpecVersion();
        return System.getProperty(this.value);
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString("SystemPropertyExpression.DisplayName"); //$NON-NLS-1$
	}
}
