/*
 * Models a sequential flow from a control node to a process node. Validation checks both node
 * kinds and confirms that both ends are defined in the script. It also rejects a target that
 * already has an incoming sequential flow. It then calls a protected hook that subclasses override
 * with their own rules. It can also serialize its memento to an XML string.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.xml.XMLUtil;

import org.w3c.dom.Element;

public class ControlFlow extends SequentialFlow {
	private static final long serialVersionUID = -7253161838128291147L;

	private static final String KEY_MODEL = "model";
	private static final String KEY_ARGS = "args";
	private static final String KEY_IMPLEMENTATION = "implementation";

	ControlFlow() {
	}

	ControlFlow(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	public void validate(ScriptComponent from,ScriptComponent to) throws ScriptModelException {
		if(!(from instanceof ControlComponent)) {
			throw new InvalidRelationException(this, from, to);
		}
		if(!(to instanceof ProcessComponent)) {
			throw new InvalidRelationException(this, from, to);
		}

		Script script = getScript();
		// The cast of the source holds because ControlComponent extends ProcessComponent and the
		// instanceof check above has passed.
		script.checkComponentDefined((ProcessComponent)from);
		script.checkComponentDefined((ProcessComponent)to);

		// ToはProcessComponent
		// Toへのフローが既に存在していたら例外。２重度以上は不正。
		Relation[] toRelations = script.getRelationsTo(to, SequentialFlow.class);
		// A single existing incoming sequential flow is enough to reject, since a process node may
		// have at most one.
		if(toRelations.length > 0) {
			throw new TooManyRelationsException(to, SequentialFlow.class);
		}

		// FromはControlComponent
		// ToはProcessComponent
		validate((ControlComponent)from,(ProcessComponent)to);
	}

	/**
	 * 繋げる先の分岐内の処理などのチェック。
	 * @param from
	 * @param to
	 * @throws ScriptModelException 不正の場合
	 */
	protected void validate(ControlComponent from, ProcessComponent to) throws ScriptModelException {
	}

	/**
	 * Serializes into a new DOM document and returns the element as XML text; any failure is
	 * thrown to the caller.
	 */
	public String getSerializedMemento() throws Exception {
		MementoImpl memento = getMementoImpl();
		Element element = memento.serialize(XMLUtil.createDocument());
		return XMLUtil.toString(element);
	}
}
