package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;

/**
 *
 * This class feedback result from CollectionExpression.
 * This class does followings:
 * <ul>
 * <li>Hold target CollectionExpression</li>
 * <li>Register its key in the target CollectionExpression.</li>
 * <li>Handle each inner Implementer which is situated in target CollectionExpression.</li>
 * </ul>
 *
 */
public final class CollectionResultExpression
	extends NumberResultExpression
	implements IContextualIndexExpression
{
	/**
	 * A Context object for holding global conversion data.
	 * It is used for getting current mode.
	 */
	private final Context context;

	/**
	 * A CollectionExpression which handling current.
	 */
	private final CollectionExpression value;

	private final String valueId;

	/**
	 * These attributes are passed to the target CollectionExpression
	 * before each getXXXX method of IExpression to focus an Implementer.
	 */
	private String key;
	private int position;

	public CollectionResultExpression(Context context, String[] arguments)
	{
		super(context);
		this.context = context;
		this.valueId = arguments[0];
		// The target must already be registered under this id, or the cast or later calls fail.
		this.value = (CollectionExpression)context.getExpressionManager().getExpression(this.valueId);
		// Starting at -1 lets the first next in EXECUTE mode move to position 0.
		if((context.getMode() == ConvertMode.EXECUTE) || (context.getMode() == ConvertMode.EXECUTE_COLLECTION)){
			this.position = -1;
		}
	}

	public int getType()
	{
		if((this.context.getMode() == ConvertMode.EXECUTE) || (this.context.getMode() == ConvertMode.EXECUTE_COLLECTION)){
			return this.value.getType();
		}else{
			// Outside the execute modes the type is reported as unknown with -1.
			return -1;
		}
	}

	/**
	 * Set a key this expression use.
	 *
	 * @param key
	 * a key of the ImplementerContainer in the target CollectionExpression
	 */
	void setKey(String key){
		Assert.notNull(key, "key");
	    this.key = key;
	    // Registering the key creates its container in the target so next and focus can use it.
	    this.value.register(key);
	}

	/**
	 * Get a ID which unique for CollectionResult.
	 *
	 * @return ID which is pair of ID of target CollectionExpression and
	 * key of a ImplementerContainer.
	 */
	String getId(){
		// Example: target id "c1" with key "sum" gives "c1.sum".
		return this.valueId + "." + this.key;
	}

	/**
	 * Moves to the next Implementer depending on the current mode.
	 */
	void next()
	{
		// In EXECUTE_COLLECTION a new Implementer is started, while in EXECUTE only the read
		// position moves forward.
		if(this.context.getMode() == ConvertMode.EXECUTE_COLLECTION){
			this.value.next(this.key);
		}else if(this.context.getMode() == ConvertMode.EXECUTE){
			this.position++;
		}
	}

	/**
	 * This implementation dellegates method calling to Implementer
	 */
	public boolean isNull()
	{
		// Focus is set before every read because many results share one target and each needs its
		// own key and position.
		this.value.focus(this.key, this.position);
		return this.value.isNull();
	}

	/**
	 * This implementation dellegates method calling to Implementer on now position.
	 */
	public int getIntValue()
	{
		this.value.focus(this.key, this.position);
		return this.value.getIntValue();
	}
	
	/**
	 * This implementation dellegates method calling to Implementer on now position.
	 */
	public BigDecimal getBigDecimalValue()
	{
		this.value.focus(this.key, this.position);
		return this.value.getBigDecimalValue();
	}
}
