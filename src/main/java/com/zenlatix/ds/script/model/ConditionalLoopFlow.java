/*
 * Models a loop flow that carries a condition, sending model, args and implementation reads and
 * writes to a helper bound to this flow's base attributes.
 */
package com.zenlatix.ds.script.model;

import java.util.Properties;

public class ConditionalLoopFlow extends LoopFlow implements Conditional {
	private static final long serialVersionUID = -2151019169324642346L;
	/**
	 * Created after the superclass constructor has run, so it binds to the base attributes that
	 * exist at that point.
	 */
	private final ConditionalImpl cond = new ConditionalImpl(getBaseAttributes());

	public ConditionalLoopFlow() {
	}

	public ConditionalLoopFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public Properties getArgs() {
		return cond.getArgs();
	}

	public String getImplementation() {
		return cond.getImplementation();
	}

	public String getModel() {
		return cond.getModel();
	}

	public void setArgs(Properties args) {
		cond.setArgs(args);
	}

	public void setImplementation(String newImplementation) {
		cond.setImplementation(newImplementation);
	}

	public void setModel(String newModel) {
		cond.setModel(newModel);
	}
}
