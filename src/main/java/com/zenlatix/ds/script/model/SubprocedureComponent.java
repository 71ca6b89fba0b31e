/*
 * Models a control step that hands execution to a grouped sub-procedure. Its extensional groupType
 * attribute picks the runtime class, and it must lead to exactly one SubprocedureFlow.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.script.runtime.RuntimeEmbeddedScript;
import com.zenlatix.ds.script.runtime.RuntimeGroup;
import com.zenlatix.ds.script.runtime.RuntimeSubprocedure;
import com.zenlatix.ds.script.runtime.RuntimeTransactionalGroup;

public class SubprocedureComponent
	extends ControlComponent
{
	private static final long serialVersionUID = -4774912686957718706L;
	/** デフォルトのトランザクションアトリビュート。 */
	public static final int DEFAULT_TX_ATTR = 2;
	/** トランザクションアトリビュートを格納する Attribute のキー名。 */
	private static final String KEY_TX_ATTR = "txAttr";

	SubprocedureComponent() {
	}

	SubprocedureComponent(final Script script, final Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * Returns DEFAULT_TX_ATTR when no value has been stored.
	 */
	public int getTXAttribute()
	{
		return getBaseAttributes().getInt(KEY_TX_ATTR, DEFAULT_TX_ATTR);
	}

	public void setTXAttribute(final int newTXAttribute)
	{
		getBaseAttributes().setInt(KEY_TX_ATTR, newTXAttribute);
	}

	/**
	 * Returns null rather than an empty array, so callers must check for null.
	 */
	public ValueObject[] getModelVariables()
		throws ScriptModelException
	{
		return null;
	}

	/**
	 * groupType is read from the extensional attributes, not the base ones; any other value,
	 * including an unset one, selects RuntimeSubprocedure.
	 */
	String getRuntimeClass()
	{
		final String groupType = getAttributes().getString("groupType");
		if ("simple".equals(groupType)) {
			return RuntimeGroup.class.getName();
		} else if ("transactional".equals(groupType)) {
			return RuntimeTransactionalGroup.class.getName();
		} else if ("embeddedScript".equals(groupType)) {
			return RuntimeEmbeddedScript.class.getName();
		} else {
			return RuntimeSubprocedure.class.getName();
		}
	}

	/**
	 * Exactly one outgoing SubprocedureFlow is required. None raises
	 * RequiredRelationNotFoundException, and two or more raise TooManyRelationsException. A single
	 * flow with no target raises InvalidRelationException.
	 */
	SubprocedureFlow getSubprocedureFlow()
		throws ScriptModelException
	{
		SubprocedureFlow[] flows = (SubprocedureFlow[]) getScript().getRelationsFrom(this, SubprocedureFlow.class);
		if (flows.length == 1)
		{
			if (flows[0].getTo() == null)
				throw new InvalidRelationException(flows[0], this, null);
			return flows[0];
		}
		else if (flows.length == 0)
		{
			throw new RequiredRelationNotFoundException(this, SubprocedureFlow.class);
		}
		else
		{
			throw new TooManyRelationsException(this, SubprocedureFlow.class);
		}
	}
}
