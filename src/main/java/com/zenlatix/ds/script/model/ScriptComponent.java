/*
 * Base of every script model element: all persistent state (ID, component type, name, description,
 * base and extensional attributes) lives in a MementoImpl, while the owning Script is a back
 * reference set when the component is attached. Equality and hash code depend only on the ID and
 * the exact runtime class. copy deep-clones the component and then gives it a fresh ID, so a copy
 * does not equal its source.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.util.CopyUtil;

import java.io.Serializable;

public abstract class ScriptComponent implements Serializable, Cloneable
{
	private final MementoImpl memento;
	/**
	 * Transient, so Java serialization leaves it out; null means the component is not attached to
	 * any script.
	 */
	private transient Script script;

	ScriptComponent() {
		final String id = GID.nextID();
		// getClass returns the concrete subclass, so the recorded type names the subclass rather
		// than this base class.
		final String type = ScriptComponentFactory.toComponentType(getClass());
		memento = new MementoImpl(id, type);
	}

	ScriptComponent(final Script script, final Memento memento)
		throws ScriptModelException
	{
		Assert.notNull(memento, "Memento");
		// Only MementoImpl is accepted because every accessor here delegates to MementoImpl
		// methods.
		if (memento instanceof MementoImpl == false)
			throw new InvalidMementoException(memento.getClass().getName());
		this.script = script;
		this.memento = (MementoImpl) memento;
	}

	public void setID(final String id)
	{
		memento.setID(id);
	}

	public String getID()
	{
		return memento.getID();
	}

	protected String getName()
	{
		return memento.getName();
	}

	protected void setName(final String newName)
		throws ScriptModelException
	{
		memento.setName(newName);
	}

	public String getDescription()
	{
		return memento.getDescription();
	}

	public void setDescription(final String newDescription)
	{
		memento.setDescription(newDescription);
	}

	public boolean isDefinedComponent()
	{
		return this.script != null;
	}

	/**
	 * The modified flag lives in the extensional attributes; removeModified deletes the key, so
	 * the default false is read again afterwards.
	 */
	public boolean isModified()
	{
		return getAttributes().getBoolean("modified", false);
	}

	public void modified()
	{
		getAttributes().setBoolean("modified", true);
	}

	public void removeModified()
	{
		getAttributes().remove("modified");
	}

	public Attributes getAttributes()
	{
		return memento.getExtensionalAttributes();
	}

	/**
	 * Hands out memento.copy(), whereas getMementoImpl returns the live memento itself.
	 */
	protected Memento createMemento()
		throws ScriptModelException
	{
		return memento.copy();
	}

	protected MementoImpl getMementoImpl()
		throws ScriptModelException
	{
		return memento;
	}

	public Attributes getBaseAttributes()
	{
		return memento.getBaseAttributes();
	}

	protected Script getScript()
	{
		Assert.notNull(this.script, "Script");
		return this.script;
	}

	/**
	 * A component can be attached only once: unsetScript must run before attaching it to another
	 * script, or the isNull assertion fails.
	 */
	protected void setScript(final Script newScript)
	{
		Assert.isNull(this.script, "oldScript");
		Assert.notNull(newScript, "newScript");
		this.script = newScript;
	}

	void unsetScript()
	{
		this.script = null;
	}

	public final ScriptComponent copy()
		throws Exception
	{
		// clone does the deep copy and copied then assigns a new ID; a subclass that overrides
		// copied keeps the new ID only if it calls this version.
		final ScriptComponent comp = (ScriptComponent) clone();
		comp.copied();
		return comp;
	}

	protected void copied()
		throws Exception
	{
		memento.setID(GID.nextID());
	}

	public Object clone()
		throws CloneNotSupportedException
	{
		try
		{
			return CopyUtil.deepCopy(this);
		}
		catch (Exception e)
		{
			// Any failure of the deep copy is reported as CloneNotSupportedException with the
			// original exception attached as its cause.
			CloneNotSupportedException ce = new CloneNotSupportedException();
			ce.initCause(e);
			throw ce;
		}
	}

	public String toString()
	{
		return getID() + "@" + getClass().getName();
	}

	public int hashCode()
	{
		return getID().hashCode();
	}

	public boolean equals(Object obj)
	{
		if (obj == null)
			return false;
		if (obj == this)
			return true;
		if (getClass().equals(obj.getClass()) == false)
			return false;
		return getID().equals(((ScriptComponent) obj).getID());
	}
}
