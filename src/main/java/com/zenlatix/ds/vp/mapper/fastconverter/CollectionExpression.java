package com.zenlatix.ds.vp.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * This class do next things.
 * <ul>
 * <li>handle incoming data again and again.</li>
 * <li>create multiple representation of inner handler.</li>
 * </ul>
 *
 */
public abstract class CollectionExpression
	extends NumberResultExpression
{
	/**
	 *
	 * This interface has similar methods of IExpression.
	 * This interface clearly know that handleXXXX method will not return values and
	 * getXXXX method will not receive values.
	 *
	 */
	static interface Implementer
	{
		/**
		 * This method provide behavior of each specializations.
		 */
		void handleData();

		/**
		 * This method handle null value input.
		 */
		void handleNull();

		/**
		 * This method handle int value input.
		 */
		void handleInt(int value);

		void handleLong(long value);

		void handleFloat(float value);

		void handleDouble(double value);

		void handleBigDecimal(BigDecimal value);
	}

	/**
	 *
	 * This implementation of Implementer holds inner Implementer and delegate their methods to it.
	 *
	 */
	protected static class ImplementerContainer
		implements Implementer
	{
		/**
		 * Inner Implementers created for each collection result.
		 */
		private final List<Implementer> implementers;
		/**
		 * The Implementer that receives the current handle calls; set by next and null until then.
		 */
		private Implementer inProcess;

		public ImplementerContainer()
		{
			this.implementers = new ArrayList<Implementer>();
		}

		public void handleBigDecimal(BigDecimal value)
		{
			this.inProcess.handleBigDecimal(value);
		}

		public void handleData()
		{
			this.inProcess.handleData();
		}

		public void handleDouble(double value)
		{
			this.inProcess.handleDouble(value);			
		}

		public void handleFloat(float value)
		{
			this.inProcess.handleFloat(value);
		}

		/**
		 * This implementation delegates method calling to inner Implementer into inProcess.
		 */
		public void handleInt(int value)
		{
			this.inProcess.handleInt(value);
		}

		/**
		 * This implementation delegates method calling to inner Implementer into inProcess.
		 */
		public void handleLong(long value)
		{
			this.inProcess.handleLong(value);			
		}

		/**
		 * This implementation delegates method calling to inner Implementer into inProcess.
		 */
		public void handleNull()
		{
			this.inProcess.handleNull();
		}
	}

	/**
	 * A Context object for holding global conversion data.
	 */
	private final Context context;

	/**
	 * A reference on inner Expression which can be treated as CollectionExpression.
	 */
	private final IExpression value;

	/**
	 * A Map for hold ImplementerContainer.
	 */
	protected Map<String, ImplementerContainer> keyToImplementerContainer;

	/**
	 * These attributes are used for getXXXX methods of IExpression.
	 * They hold the key and the index of the now focusing CollectionResult.
	 */
	private String key;
	private int position;
	
	/**
	 * The key registered for every collection when it is constructed, and the fallback used when
	 * no key is focused.
	 */
	static final 		String KEY_ENTIRE = "entire";

	public CollectionExpression(Context context, String[] arguments)
	{
		super(context);
		this.context = context;
		this.value = Parser.parseExpression(context, arguments[0]);
		this.keyToImplementerContainer = new HashMap<String, ImplementerContainer>();
		// Registering and starting the entire key here guarantees every container has an inProcess
		// Implementer before data arrives.
		this.register(KEY_ENTIRE);
		this.next(KEY_ENTIRE);
	}

	public int getType()
	{
		// The result type follows the widest numeric type of the inner expression.
		return Parser.calculateMaxNumberType(new IExpression[]{this.value});
	}

	/**
	 * This implementation of handleData passes the inner value to every ImplementerContainer.
	 */
	public void handleData()
	{
		// One incoming value is routed to every registered container, so each key sees the same
		// stream.
		if(this.value.isNull()){
			this.handleNull();
		}else if(Parser.isUsingIntType(this)){
			this.handleInt(this.value.getIntValue());
		}else{
			this.handleBigDecimal(this.value.getBigDecimalValue());
		}
	}

	/*
	 * Methods for registration and next.
	 */

	/**
	 * This method store new key Implementer into map.
	 *
	 * @param key
	 * A key which register corresponding ImplementerContainer.
	 */
	void register(String key)
	{
	    Assert.notNull(key, "key");

	    // Registering an existing key again keeps its collected Implementers instead of replacing
	    // them.
	    if(!this.keyToImplementerContainer.containsKey(key)){
		this.keyToImplementerContainer.put(key, new ImplementerContainer());
	    }
	}

	/**
	 * This method focused CollectionResult to getXXXX methods of IExpression.
	 *
	 * @param key
	 * A key of the ImplementerContainer
	 * @param position
	 * A position for handled
	 */
	void focus(String key, int position)
	{
		this.key = key;
		this.position = position;
	}

	/**
	 * This method store new Implementer and mark it as inProcess. <br>
	 *
	 * @param key
	 */
	void next(String key)
	{
		final ImplementerContainer container = this.keyToImplementerContainer.get(key);
		if (container != null) {
			// A new Implementer is appended for each call, so positions in the list count the
			// calls of next for that key.
			final Implementer implementer = this.createImplementer();
			container.implementers.add(implementer);
			container.inProcess = implementer;
		}else{
			// Calling next for a key that was never registered is a state error.
			throw new IllegalStateException("CollectionResult for " + key + " + does not work.");
		}
	}

	/**
	 * This method must return Implementer.
	 *
	 * @return
	 * specialized Implementer depends on each implementations.
	 */
	protected abstract Implementer createImplementer();

	/**
	 * This method returns Implementer which depends on different implementation. <br>
	 *
	 * @return delegation target of getXXXX methods.
	 */
	protected Implementer getRequiredImplementer()
	{
		// fall back to the first entire Implementer when nothing is focused.
		if(this.key == null){
		    this.key = CollectionExpression.KEY_ENTIRE;
		    this.position = 0;
		}
		// A position of -1, set by results before their first next, is read as the first
		// Implementer.
		if(this.position == -1){
			this.position = 0;
		}
		final ImplementerContainer container = this.keyToImplementerContainer.get(this.key);
		// An unregistered key or a position past the list end makes this lookup throw.
		return container.implementers.get(this.position);
	}
	
	/*
	 * handleXXXX methods.
	 */
	private void handleNull()
	{
		for(ImplementerContainer container : this.keyToImplementerContainer.values()){
			container.handleNull();
		}
	}

	private void handleInt(int value)
	{
		for(ImplementerContainer container : this.keyToImplementerContainer.values()){
			container.handleInt(value);
		}		
	}

	private void handleBigDecimal(BigDecimal value)
	{
		for(ImplementerContainer container : this.keyToImplementerContainer.values()){
			container.handleBigDecimal(value);
		}		
	}
}
