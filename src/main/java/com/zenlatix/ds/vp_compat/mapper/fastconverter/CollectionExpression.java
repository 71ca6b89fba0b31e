/*
 * Feeds one numeric source value into per-key collections of implementers that subclasses supply.
 * The constructor parses the source from the first argument, registers the default key and opens
 * its first implementer. handleData then reads the source in the type fixed at construction and
 * pushes it to every registered key's container, which forwards it to that key's most recently
 * opened implementer. next opens a new implementer for a key, and focus records which key and
 * position getRequiredImplementer later returns, so readers can reach an implementer opened
 * earlier.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

import com.zenlatix.ds.common.fw.Assert;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CollectionExpression extends NumberResultExpression {

	private final IExpression value;
	private final Context context;

	private String key;
	private int position;
	
	/**
	 * Each key maps to its own container; register adds keys and nothing here removes them.
	 */
	protected Map<String, ImplementerContainer> keyToImplementerContainer;
	
	static final String KEY_ENTIRE = "entire";
	
	public CollectionExpression(Context context, String[] args) {
		this.context = context;
		this.value = Parser.parseExpression(context, args[0]);

		// The result type comes from the source alone and drives the switch in handleData.
		super.initType(new IExpression[] { value });

		// The map must exist before register runs, and the default key must be registered before
		// next, or next throws.
		this.keyToImplementerContainer = new HashMap<String, ImplementerContainer>();
		register(KEY_ENTIRE);
		// createImplementer runs here, inside construction, before any subclass field initializers
		// have run.
		next(KEY_ENTIRE);
	}
	
	
	public void handleData() {
		// A null source goes to every container as handleNull instead of being read through a
		// getter.
		if (value.isNull()) {
			handleNull();
		} else {
			// Type codes 2 to 6 each select the matching getter; any other code leaves the datum
			// unhandled.
			switch (super.getType()) {
			case 2:
				handleInt(value.getIntValue());
				break;
			case 3:
				handleLong(value.getLongValue());
				break;
			case 4:
				handleFloat(value.getFloatValue());
				break;
			case 5:
				handleDouble(value.getDoubleValue());
				break;
			case 6:
				handleBigDecimal(value.getBigDecimalValue());
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Registering a key that already exists keeps its container and implementers; a null key fails
	 * the assertion.
	 */
	void register(String key) {
		Assert.notNull(key, "key");
		
		if (!keyToImplementerContainer.containsKey(key)) {
			keyToImplementerContainer.put(key, new ImplementerContainer());
		}
	}
	
	void focus(String key, int position) {
		this.key = key;
		this.position = position;
	}
	
	/**
	 * Appends a fresh implementer to the key's list and makes it the one that receives data, while
	 * earlier implementers stay reachable by position. For example, after the constructor and one
	 * next(KEY_ENTIRE), the default key holds two implementers at positions 0 and 1, and data goes
	 * to position 1.
	 */
	void next(String key) {
		ImplementerContainer container = keyToImplementerContainer.get(key); 
		if (container != null) {
			Implementer implementer = createImplementer();
			container.implementers.add(implementer);
			container.inProcess = implementer;
		} else {
			throw new IllegalStateException("CollectionResult for " + key + " + does not work.");
		}
	}

	protected abstract Implementer createImplementer();
	
	/**
	 * With no focus yet, the default key's first implementer is used, and position -1 (set before
	 * any next) is read as 0. An unregistered key, or a position at or past the list size, fails
	 * at the lookup.
	 */
	protected Implementer getRequiredImplementer() {
		if (this.key == null) {
			this.key = KEY_ENTIRE;
			this.position = 0;
		}
		
		if (this.position == -1) {
			this.position = 0;
		}
		
		ImplementerContainer container = keyToImplementerContainer.get(key);
		return container.implementers.get(position);
	}

	interface Implementer {

		void handleData();

		void handleNull();

		void handleInt(int data);

		void handleLong(long data);

		void handleFloat(float data);

		void handleDouble(double data);

		void handleBigDecimal(BigDecimal data);
	}


	/**
	 * Data must not arrive before next has been called for the key, because every call is
	 * forwarded to inProcess.
	 */
	protected static class ImplementerContainer implements Implementer {
		private final List<Implementer> implementers = new ArrayList<Implementer>();
		private Implementer inProcess;

		public ImplementerContainer() {
		}

		public void handleBigDecimal(BigDecimal data) {
			inProcess.handleBigDecimal(data);
		}

		public void handleData() {
			inProcess.handleData();
		}

		public void handleDouble(double data) {
			inProcess.handleDouble(data);
		}

		public void handleFloat(float data) {
			inProcess.handleFloat(data);
		}

		public void handleInt(int data) {
			inProcess.handleInt(data);
		}

		public void handleLong(long data) {
			inProcess.handleLong(data);
		}

		public void handleNull() {
			inProcess.handleNull();
		}
	}


	/**
	 * Iteration follows HashMap order, so containers receive data in no defined order.
	 */
	private void handleNull() {
		Iterator iterator = keyToImplementerContainer.values().iterator();
		while (iterator.hasNext()) {
			ImplementerContainer container = (ImplementerContainer) iterator.next();
			container.handleNull();
		}
	}

	private void handleInt(int data) {
		for (Iterator iterator = keyToImplementerContainer.values().iterator(); iterator.hasNext();) {
			ImplementerContainer container = (ImplementerContainer) iterator.next();
			container.handleInt(data);
		}
	}

	private void handleLong(long data) {
		for (Iterator iterator = keyToImplementerContainer.values().iterator(); iterator.hasNext();) {
			ImplementerContainer container = (ImplementerContainer) iterator.next();
			container.handleLong(data);
		}
	}

	private void handleFloat(float data) {
		for (Iterator iterator = keyToImplementerContainer.values().iterator(); iterator.hasNext();) {
			ImplementerContainer container = (ImplementerContainer) iterator.next();
			container.handleFloat(data);
		}
	}

	private void handleDouble(double data) {
		for (Iterator iterator = keyToImplementerContainer.values().iterator(); iterator.hasNext();) {
			ImplementerContainer container = (ImplementerContainer) iterator.next();
			container.handleDouble(data);
		}
	}

	private void handleBigDecimal(BigDecimal data) {
		for (Iterator iterator = keyToImplementerContainer.values().iterator(); iterator.hasNext();) {
			ImplementerContainer container = (ImplementerContainer) iterator.next();
			container.handleBigDecimal(data);
		}
	}
}
