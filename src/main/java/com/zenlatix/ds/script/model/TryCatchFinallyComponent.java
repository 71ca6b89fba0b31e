/*
 * Models a try/catch/finally control block: it names the runtime class that executes it, lists the
 * variables it exposes, and reads its outgoing flows from the owning script. Exactly one TryFlow
 * with a target is required, and zero or one FinallyFlow is allowed. CatchFlows come back sorted
 * by index, and a block with neither a catch flow nor a finally flow is rejected.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeTryCatchFinally;

import java.util.Arrays;
import java.util.Comparator;

public class TryCatchFinallyComponent extends ControlComponent {
	private static final long serialVersionUID = -4042634712808323453L;
	
	TryCatchFinallyComponent() {
	}
	TryCatchFinallyComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}
	
	/**
	 * The two fixed string variables come first, and the error objects are copied in after them.
	 * With three error objects, for example, the array has five slots and the error objects fill
	 * indices 2 to 4.
	 */
	public ValueObject[] getModelVariables() throws ScriptModelException {
		ValueObject[] errorObjects = ErrorValueObjectsUtil.createErrorObjects();
		ValueObject[] objects = new ValueObject[2 + errorObjects.length];
		objects[0] = new ValueObject(Type.STRING, "component_name", Messages.getString("TryCatchFinallyComponent.Variable.ComponentName.Description"));
		objects[1] = new ValueObject(Type.STRING, "component_type", Messages.getString("TryCatchFinallyComponent.Variable.ComponentType.Description"));
		
		System.arraycopy(errorObjects, 0, objects, 2, errorObjects.length);
		return objects;
	}
	
	String getRuntimeClass() {
		return RuntimeTryCatchFinally.class.getName();
	}
	
	TryFlow getTryFlow() throws ScriptModelException {
		TryFlow[] flows = (TryFlow[])getScript().getRelationsFrom(this, TryFlow.class);
		if(flows.length == 1) {
			// A single try flow must also point to a target; a null target is reported as an
			// invalid relation instead of being returned.
			if(flows[0].getTo() == null) {
				throw new InvalidRelationException(flows[0], this, null);
			}
			return flows[0];
		} else if(flows.length == 0) {
			throw new RequiredRelationNotFoundException(this, TryFlow.class);
		} else {
			throw new TooManyRelationsException(this, TryFlow.class);
		}
	}
	
	CatchFlow[] getCatchFlows() throws ScriptModelException {
		CatchFlow[] conditions = (CatchFlow[])getScript().getRelationsFrom(this, CatchFlow.class);
		// Zero catch flows are accepted as long as a finally flow exists, so a try/finally with no
		// catch passes this check.
		if(conditions.length == 0 && getScript().getRelationsFrom(this, FinallyFlow.class).length == 0) {
			throw new RequiredRelationNotFoundException(this, CatchFlow.class);
		}
		
		// Sorts in place by ascending index, so catch flows with indexes 3, 1, 2 come back in the
		// order 1, 2, 3.
		Arrays.sort(conditions, new Comparator() {
			public int compare(Object o1, Object o2) {
				CatchFlow c1 = (CatchFlow) o1;
				CatchFlow c2 = (CatchFlow) o2;
				return c1.getIndex() - c2.getIndex();
			}
		});
		return conditions;
	}
	
	FinallyFlow getFinallyFlow() throws ScriptModelException {
		FinallyFlow[] flows = (FinallyFlow[])getScript().getRelationsFrom(this, FinallyFlow.class);
		// Having no finally flow is not an error here; callers get null and must handle it.
		if(flows.length == 0) {
			return null;
		} else if(flows.length == 1) {
			return flows[0];
		} else {
			throw new TooManyRelationsException(this, FinallyFlow.class);
		}
	}
}
