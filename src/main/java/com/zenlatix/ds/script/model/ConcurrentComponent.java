package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeConcurrent;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Runs several flows (one per {@link ConcurrentFlow}) side by side and goes on when all have
 * ended.
 */
public class ConcurrentComponent extends ControlComponent {
	private static final long serialVersionUID = 4178526637030937158L;

	ConcurrentComponent() {
	}

	ConcurrentComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public ValueObject[] getModelVariables() throws ScriptModelException {
		return null;
	}

	String getRuntimeClass() {
		return RuntimeConcurrent.class.getName();
	}

	/**
	 * @return the concurrent flows, in the order of their "index" extension attribute
	 * @throws ScriptModelException if there is none
	 */
	ConcurrentFlow[] getConcurrentFlows() throws ScriptModelException {
		// The cast holds only when getRelationsFrom builds its array with the requested class as
		// component type.
		ConcurrentFlow[] flows = (ConcurrentFlow[]) getScript().getRelationsFrom(this, ConcurrentFlow.class);
		if (flows.length == 0) {
			throw new RequiredRelationNotFoundException(this, ConcurrentFlow.class);
		}
		// Arrays.sort on objects is stable, and a missing index counts as 0. Indexes 2, none, 0
		// give the order none, 0, 2.
		Arrays.sort(flows, new Comparator<ConcurrentFlow>() {
			public int compare(ConcurrentFlow f1, ConcurrentFlow f2) {
				return f1.getAttributes().getInt("index", 0) - f2.getAttributes().getInt("index", 0);
			}
		});
		return flows;
	}
}
