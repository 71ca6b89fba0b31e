/*
 * Reads one result of a collection expression registered under the id given as the first argument.
 * setKey registers the key with that expression, and next advances to the following result. Each
 * getter first focuses the expression on this key and position, then delegates to it.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;

public final class CollectionResultExpression extends NumberResultExpression 
		implements IContextualIndexExpression {

	private final Context context;

	private final CollectionExpression value;
	private final String valueId;
	private String key;
	private int position;
	
	public CollectionResultExpression(Context context, String[] args) {
		this.context = context;
		
		this.valueId = args[0];
		ExpressionManager expressionManager = context.getExpressionManager();
		this.value = (CollectionExpression)expressionManager.getExpression(valueId);

		// In other modes the type is left unset and position keeps its default of 0.
		if (context.getMode() == ConvertMode.EXECUTE || context.getMode() == ConvertMode.EXECUTE_COLLECTION) {
			super.initType(value.getType());
			
			this.position = -1;
		}
	}

	void setKey(String key) {
		Assert.notNull(key, "key");

		this.key = key;

		this.value.register(key);
	}

	/**
	 * For example, id "c1" and key "k" give "c1.k", and an unset key gives "c1.null".
	 */
	String getId() {
		return this.valueId + "." + this.key;
	}

	/**
	 * In EXECUTE_COLLECTION mode a new implementer is opened and position stays -1. In EXECUTE
	 * mode position counts up from -1, so the first call yields 0 and the second yields 1.
	 */
	void next() {
		
		if (context.getMode() == ConvertMode.EXECUTE_COLLECTION) {
			this.value.next(this.key);
		} else if (context.getMode() == ConvertMode.EXECUTE) {
			this.position++;
		}
	}

	public boolean isNull() {
		this.value.focus(this.key, this.position);
		return this.value.isNull();
	}

	public int getIntValue() {
		this.value.focus(this.key, this.position);
		return this.value.getIntValue();
	}

	public long getLongValue() {
		this.value.focus(this.key, this.position);
		return this.value.getLongValue();
	}

	public float getFloatValue() {
		this.value.focus(this.key, this.position);
		return this.value.getFloatValue();
	}

	public double getDoubleValue() {
		this.value.focus(this.key, this.position);
		return this.value.getDoubleValue();
	}

	public BigDecimal getBigDecimalValue() {
		this.value.focus(this.key, this.position);
		return this.value.getBigDecimalValue();
	}
}
