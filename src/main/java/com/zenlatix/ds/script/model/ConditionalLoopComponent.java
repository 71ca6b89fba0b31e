/*
 * Models a loop node whose runtime class is chosen from its "loopType" attribute.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeConditionalLoop;
import com.zenlatix.ds.script.runtime.RuntimeLoop;
import com.zenlatix.ds.script.runtime.RuntimeSimpleLoop;

public class ConditionalLoopComponent extends LoopComponent {
	private static final long serialVersionUID = -8083628486040807948L;

	ConditionalLoopComponent() {
	}

	ConditionalLoopComponent(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	String getRuntimeClass() {
		// "simple" and "conditional" select their own runtimes; any other value, or a missing one,
		// falls back to the general loop runtime, and the match is case-sensitive.
		String loopType = getAttributes().getString("loopType");
		if("simple".equals(loopType)){
			return RuntimeSimpleLoop.class.getName();
		}else if("conditional".equals(loopType)){
			return RuntimeConditionalLoop.class.getName();
		}else{
			return RuntimeLoop.class.getName();
		}
	}
}
