/*
 * Chooses one of several value expressions by testing condition expressions in order and returning
 * the first match's value, or the last argument when none match. The constructor splits the
 * arguments into condition/value pairs. isNull tests the conditions through evaluateAndGet, and
 * getStringValue tests them through getAndClear. Both calls go through the same per-condition
 * EvaluatorHolder objects, so the two calls share the state kept in those holders.
 */
package com.zenlatix.ds.vp.mapper.fastconverter;

import java.util.ArrayList;
import java.util.List;

public final class SwitchExpression extends StringResultExpression
{
	/**
	 * Holds conditions[i] paired with values[i]. values has one extra trailing entry only when the
	 * argument count is odd.
	 */
	private final ConditionEvaluator[] conditions;
	/**
	 * The last entry is the fallback used when no condition holds. With an even argument count it
	 * is also the last pair's value.
	 */
	private final IExpression[]       values;

	public SwitchExpression( Context context, String[] arguments )
	{
		super( context );

		final List<IExpression> valueList = new ArrayList<IExpression>();
		final List<ConditionEvaluator> conditionList = new ArrayList<SwitchExpression.ConditionEvaluator>();
		// Even indexes become conditions, except the final argument, which always becomes a value.
		// For example, five arguments c0,v0,c1,v1,d give conditions [c0,c1] and values [v0,v1,d].
		// Four arguments give conditions [c0,c1] and values [v0,v1], so v1 doubles as the
		// fallback. At least one argument is needed, because evaluation reads values[values.length
		// - 1].
		for( int i = 0; i < arguments.length; i++ )
		{
			final IExpression expression = Parser.parseExpression( context, arguments[ i ] );
			if( i % 2 == 0 && i < arguments.length - 1 )
				conditionList.add( new ConditionEvaluator( expression ) );
			else
				valueList.add( expression );
		}

		this.conditions = conditionList.toArray( new ConditionEvaluator[ 0 ] );
		this.values = valueList.toArray( new IExpression[ 0 ] );
	}

	@Override
	public boolean isNull()
	{
		final boolean isNull = this.isNullImpl();
		if( isNull )
			this.log( new Object[] { null }, null );
		return isNull;
	}

	private boolean isNullImpl()
	{
		// The first condition that is non-null and true decides, so the order of the arguments is
		// the priority order.
		for( int i = 0; i < this.conditions.length; i++ )
		{
			if( this.conditions[ i ].evaluateAndGet() )
				return this.values[ i ].isNull();
		}

		return this.values[ this.values.length - 1 ].isNull();
	}

	@Override
	public String getStringValue()
	{
		final String value = this.getStringValueImpl();
		this.log( value );
		return value;
	}

	private String getStringValueImpl()
	{
		for( int i = 0; i < this.conditions.length; i++ )
		{
			if( this.conditions[ i ].getAndClear() )
				return this.values[ i ].getStringValue();
		}

		return this.values[ this.values.length - 1 ].getStringValue();
	}

	@Override
	protected String getDisplayName()
	{
		return Messages.getString( "SwitchExpression.DisplayName" ); //$NON-NLS-1$
	}

	private static class ConditionEvaluator
	{
		/**
		 * There is one holder per query on the condition. isNull is asked first, and the && skips
		 * the boolean query when the condition is null, so a null condition counts as false.
		 */
		private final EvaluatorHolder<Boolean> isNull;
		private final EvaluatorHolder<Boolean> booleanValue;

		ConditionEvaluator( IExpression condition )
		{
			this.isNull = new EvaluatorHolder<Boolean>( condition::isNull );
			this.booleanValue = new EvaluatorHolder<Boolean>( condition::getBooleanValue );
		}

		boolean evaluateAndGet()
		{
			return !this.isNull.evaluateAndGet().booleanValue() && this.booleanValue.evaluateAndGet().booleanValue();
		}

		/**
		 * getStringValue uses this path, and the && skips clearing booleanValue when the condition
		 * reports null.
		 */
		boolean getAndClear()
		{
			return !this.isNull.getAndClear().booleanValue() && this.booleanValue.getAndClear().booleanValue();
		}
	}
}
