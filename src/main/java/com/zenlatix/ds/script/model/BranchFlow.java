/*
 * Models a control flow out of a branch node that carries a branch index and a condition made of a
 * model, args and an implementation. Condition reads and writes go to a helper bound to this
 * flow's base attributes. Validation adds the rule that the source must be a branch component.
 */
package com.zenlatix.ds.script.model;

import java.util.Properties;

public class BranchFlow extends ControlFlow implements Conditional {
	private static final long serialVersionUID = 3669894820849183942L;

	private static final String KEY_BRANCH_INDEX = "branchIndex";
	/**
	 * The field initializer runs after the superclass constructor returns, so it wraps the base
	 * attributes as they stand after the parent's setup.
	 */
	private final ConditionalImpl cond = new ConditionalImpl(getBaseAttributes());

	BranchFlow() {
	}

	BranchFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		// An unset index reads as 0, so flows with no index tie when BranchComponent sorts them.
		return getBaseAttributes().getInt(KEY_BRANCH_INDEX, 0);
	}

	public void setIndex(int newIndex) {
		getBaseAttributes().setInt(KEY_BRANCH_INDEX, newIndex);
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

	/**
	 * Called from ControlFlow.validate after the shared checks pass; here the only rule is that
	 * the source must be a BranchComponent.
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
		if(!(from instanceof BranchComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
	}
}
