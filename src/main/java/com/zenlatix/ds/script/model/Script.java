package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.CopyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A script: its process components, the relations between them (process, control and data flows)
 * and its variables, plus the script's own attributes and options.
 * <p>
 * Saved form (see {@link #serialize(OutputStream)} and {@link #deserialize(InputStream)}):
 * <pre>
 * &lt;script&gt;
 *   &lt;memento&gt; script attributes (description, option, ...) &lt;/memento&gt;
 *   &lt;children type="components"&gt; &lt;memento id=".." type="ScriptOriginComponent"&gt;..&lt;/memento&gt; ... &lt;/children&gt;
 *   &lt;children type="relations"&gt; ... &lt;/children&gt;
 *   &lt;children type="variables"&gt; ... &lt;/children&gt;
 * &lt;/script&gt;
 * </pre>
 * Each component memento holds &lt;name&gt;, &lt;description&gt;, &lt;base type="attributes"&gt; (the
 * settings the compiler reads; for relations also "from" and "to", the connected IDs) and
 * &lt;extension type="attributes"&gt; (Designer data).
 */
public class Script implements Serializable {
	/**
	 * Fixed so that Script instances written earlier with Java serialization still read back;
	 * changing it makes reading them fail.
	 */
	private static final long serialVersionUID = -4497287416432862183L;

	static final String CHILDREN_COMPONENTS = "components";
	static final String CHILDREN_RELATIONS = "relations";
	static final String CHILDREN_VARIABLES = "variables";

	private static final String KEY_OPTION = "option";
	/** Option key of the parallel stream processing setting. */
	public static final String KEY_PARALLEL_STREAM_PROCESSING = "KEY_OPTION_PARALLEL_STREAM_PROCESSING";
	private static final String KEY_RESUME_PROCESSING_AFTER_FAILURE = "resumeProcessingAfterFailure";
	private static final String KEY_LAST_UPDATED = "lastUpdated";

	/** Name given to the start component of a new script. */
	public static final String ORIGIN_NAME = "start";

	/**
	 * Holds only the script's own attributes. Components, relations and variables live in the maps
	 * below and become children only when a memento is created.
	 */
	private final MementoObject memento;
	/**
	 * Linked maps keep definition or read order. That is the order saved, copied and returned by
	 * getComponents and getRelations.
	 */
	private final Map<String, ProcessComponent> components = new LinkedHashMap<String, ProcessComponent>();
	private final Map<String, Relation> relations = new LinkedHashMap<String, Relation>();
	private final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();

	/**
	 * Creates an empty script holding only its start component.
	 * @throws ScriptModelException never in practice
	 */
	public Script() throws ScriptModelException {
		this.memento = new MementoObject();
		defineComponent(ScriptOriginComponent.class, ORIGIN_NAME);
	}

	/**
	 * Relations are built last, after components and variables, whatever their place in the saved
	 * form. copyTo builds in the same order.
	 */
	private Script(ScriptMementoImpl m) throws ScriptModelException {
		this.memento = m.getMemento();
		for (Iterator i = m.getChildren(CHILDREN_COMPONENTS).iterator(); i.hasNext();) {
			ScriptComponent c = ScriptComponentFactory.create(this, (Memento) i.next());
			// A child under the wrong heading fails this cast with a ClassCastException.
			components.put(c.getID(), (ProcessComponent) c);
		}
		for (Iterator i = m.getChildren(CHILDREN_VARIABLES).iterator(); i.hasNext();) {
			ScriptComponent c = ScriptComponentFactory.create(this, (Memento) i.next());
			variables.put(c.getID(), (Variable) c);
		}
		for (Iterator i = m.getChildren(CHILDREN_RELATIONS).iterator(); i.hasNext();) {
			ScriptComponent c = ScriptComponentFactory.create(this, (Memento) i.next());
			relations.put(c.getID(), (Relation) c);
		}
	}

	/**
	 * Reads a script in its saved form.
	 * @param in the stream read; it is not closed
	 * @return the script
	 * @throws IOException if reading fails
	 * @throws ScriptModelException if the content is not a valid script
	 */
	public static Script deserialize(InputStream in) throws IOException, ScriptModelException {
		return new Script(new ScriptMementoImpl(in));
	}

	/**
	 * Writes the script in its saved form.
	 * @param out the stream written to; it is not closed
	 * @throws IOException if writing fails
	 * @throws ScriptModelException if a component cannot be saved
	 */
	public void serialize(OutputStream out) throws IOException, ScriptModelException {
		createMemento().serialize(out);
	}

	/**
	 * @return a snapshot of the whole script
	 * @throws ScriptModelException if a component cannot be saved
	 */
	public ScriptMemento createMemento() throws ScriptModelException {
		// Children are added as components, relations, variables, which matches the saved layout.
		ScriptMementoImpl m = new ScriptMementoImpl(memento);
		for (ProcessComponent c : components.values()) {
			m.addChild(CHILDREN_COMPONENTS, (MementoImpl) c.createMemento());
		}
		for (Relation r : relations.values()) {
			m.addChild(CHILDREN_RELATIONS, (MementoImpl) r.createMemento());
		}
		for (Variable v : variables.values()) {
			m.addChild(CHILDREN_VARIABLES, (MementoImpl) v.createMemento());
		}
		return m;
	}

	/**
	 * Replaces the content of another script by a copy of this one: the script attributes and
	 * every component, variable and relation, each under a new ID (told to the handler), with the
	 * relations connected to the copies.
	 * @param target the script overwritten
	 * @param handler told of each old and new ID, or null
	 * @throws ScriptModelException if a component cannot be copied
	 */
	public void copyTo(Script target, IDChangeHandler handler) throws ScriptModelException {
		// Every old ID gets its new ID before any relation is rebuilt. This lets a relation be
		// remapped even to a component that comes later in the list.
		Map<String, String> idMap = new LinkedHashMap<String, String>();
		List<MementoImpl> copied = new ArrayList<MementoImpl>();
		List<ScriptComponent> all = new ArrayList<ScriptComponent>();
		all.addAll(components.values());
		all.addAll(variables.values());
		all.addAll(relations.values());
		// All mementos and the attribute copy are taken before the target is cleared, so a failure
		// while copying leaves the target untouched.
		for (ScriptComponent c : all) {
			MementoImpl m = (MementoImpl) c.createMemento();
			String newId = GID.nextID();
			idMap.put(c.getID(), newId);
			m.setID(newId);
			copied.add(m);
		}
		Attributes attributes;
		try {
			attributes = (Attributes) CopyUtil.deepCopy(getAttributes());
		} catch (Exception e) {
			throw new ScriptModelException("script attributes cannot be copied", e);
		}
		target.components.clear();
		target.variables.clear();
		target.relations.clear();
		target.getAttributes().clear();
		target.getAttributes().copyAttributes(attributes);
		for (MementoImpl m : copied) {
			ScriptComponent c = ScriptComponentFactory.create(target, m);
			// The copied mementos mix all three kinds, so each is sorted into its map by the class
			// of the component built from it.
			if (c instanceof Relation) {
				Relation.changeIDs(m, idMap);
				target.relations.put(c.getID(), (Relation) c);
			} else if (c instanceof Variable) {
				target.variables.put(c.getID(), (Variable) c);
			} else {
				target.components.put(c.getID(), (ProcessComponent) c);
			}
		}
		// The handler hears of every ID only after the target is fully rebuilt, in the order
		// components, variables, relations.
		if (handler != null) {
			for (Map.Entry<String, String> e : idMap.entrySet()) {
				handler.idChanged(e.getKey(), e.getValue());
			}
		}
	}

	/**
	 * Compiles the script into the Java class of its runtime.
	 * @param id the class name to give (must be a Java identifier)
	 * @return the compile result (check its javac status)
	 * @throws ScriptModelException if the script is not valid
	 */
	public CompileResult compile(String id) throws ScriptModelException {
		return new ScriptCompiler(this, id).compile();
	}

	/**
	 * @return the script's own attributes (description, Designer settings, state ...)
	 */
	public Attributes getAttributes() {
		return memento.getAttributes();
	}

	/**
	 * @return the description, or null
	 */
	public String getDescription() {
		return getAttributes().getString("description");
	}

	/**
	 * @param description the description
	 */
	public void setDescription(String description) {
		getAttributes().setString("description", description);
	}

	/**
	 * @return the time of the last commit (epoch milliseconds), 0 when unknown
	 */
	public long getLastUpdated() {
		return getAttributes().getLong(KEY_LAST_UPDATED, 0);
	}

	/**
	 * @param time the time of the last commit (epoch milliseconds)
	 */
	public void setLastUpdated(long time) {
		getAttributes().setLong(KEY_LAST_UPDATED, time);
	}

	/**
	 * @return the options handed to the runtime (key to value)
	 */
	public Attributes getOption() {
		return getAttributes().getAttributes(KEY_OPTION);
	}

	/**
	 * @param key the option key
	 * @return the option's value, or null
	 */
	public String getOption(String key) {
		return getOption().getString(key);
	}

	/**
	 * @param key the option key
	 * @param value the value; null removes the option
	 */
	public void setOption(String key, String value) {
		if (value == null) {
			getOption().remove(key);
		} else {
			getOption().setString(key, value);
		}
	}

	/**
	 * @return whether the whole script runs with parallel stream processing (the option
	 *         {@value #KEY_PARALLEL_STREAM_PROCESSING})
	 */
	public boolean getParallelStreamProcessingOption() {
		// Boolean.parseBoolean gives false for an absent option and for any value other than
		// "true" in any letter case.
		return Boolean.parseBoolean(getOption(KEY_PARALLEL_STREAM_PROCESSING));
	}

	/**
	 * @param b whether the whole script runs with parallel stream processing
	 */
	public void setParallelStreamProcessingOption(boolean b) {
		setOption(KEY_PARALLEL_STREAM_PROCESSING, String.valueOf(b));
	}

	/**
	 * Unlike parallel stream processing, this setting is a plain script attribute, not an entry of
	 * the option map. It defaults to false.
	 */
	public boolean getResumeProcessingAfterFailureOption() {
		return getAttributes().getBoolean(KEY_RESUME_PROCESSING_AFTER_FAILURE, false);
	}

	public void setResumeProcessingAfterFailureOption(boolean b) {
		getAttributes().setBoolean(KEY_RESUME_PROCESSING_AFTER_FAILURE, b);
	}

	/**
	 * @return the process components, in the order they were defined or read
	 */
	public ProcessComponent[] getComponents() {
		return components.values().toArray(new ProcessComponent[components.size()]);
	}

	/**
	 * @return the relations
	 */
	public Relation[] getRelations() {
		return relations.values().toArray(new Relation[relations.size()]);
	}

	/**
	 * @return the variables, ordered by their index
	 */
	public Variable[] getVariables() {
		// Sorted by Variable's natural order, while the map itself keeps definition order.
		Variable[] v = variables.values().toArray(new Variable[variables.size()]);
		Arrays.sort(v);
		return v;
	}

	/**
	 * @param input include the input parameters
	 * @param output include the output parameters
	 * @return the variables that are input parameters (if input) or output parameters (if output)
	 */
	public Variable[] getVariables(boolean input, boolean output) {
		// A variable that is both an input and an output parameter is listed once when either flag
		// asks for it.
		List<Variable> list = new ArrayList<Variable>();
		for (Variable v : getVariables()) {
			if ((input && v.isInputParam()) || (output && v.isOutputParam())) {
				list.add(v);
			}
		}
		return list.toArray(new Variable[list.size()]);
	}

	/**
	 * @return the start component of the main procedure
	 * @throws ScriptModelException if the script has none or several
	 */
	public OriginComponent getOrigin() throws ScriptModelException {
		// The scan covers all components, so a second origin is reported as soon as it is met.
		OriginComponent origin = null;
		for (ProcessComponent c : components.values()) {
			if (c instanceof OriginComponent) {
				if (origin != null) {
					throw new ScriptComponentException(c, " more than one origin component");
				}
				origin = (OriginComponent) c;
			}
		}
		if (origin == null) {
			throw new ScriptComponentException(ScriptComponentException.TYPE_PROCESS_COMPONENT, " origin component not found");
		}
		return origin;
	}

	/**
	 * Adds a new component.
	 * @param type the component class
	 * @param name its name, unique in the script
	 * @return the component
	 * @throws ScriptModelException if the name is not valid or already used
	 */
	public ProcessComponent defineComponent(Class type, String name) throws ScriptModelException {
		// The name is checked before anything is created, so a rejected name leaves the script
		// unchanged.
		checkName(name);
		ProcessComponent c = (ProcessComponent) ScriptComponentFactory.create(type);
		c.setName(name);
		c.setScript(this);
		components.put(c.getID(), c);
		return c;
	}

	/**
	 * Adds a new component without a name (memos, end, break and continue components).
	 * @param type the component class
	 * @return the component
	 * @throws ScriptModelException if the class is not a component
	 */
	public ProcessComponent defineComponent(Class type) throws ScriptModelException {
		// There is no name check here, so any number of unnamed components may be added.
		ProcessComponent c = (ProcessComponent) ScriptComponentFactory.create(type);
		c.setScript(this);
		components.put(c.getID(), c);
		return c;
	}

	/**
	 * Adds an existing component (a copy, or one removed earlier and put back).
	 * @param c the component; its name, if it has one, must be unique in the script
	 * @throws ScriptModelException if the name is not valid or already used
	 */
	public void defineComponent(ProcessComponent c) throws ScriptModelException {
		// A named component already in this script fails the check, because the lookup finds its
		// own name.
		if (c.getName() != null) {
			checkName(c.getName());
		}
		c.setScript(this);
		components.put(c.getID(), c);
	}

	/**
	 * Adds a new relation, not yet connected.
	 * @param type the relation class
	 * @return the relation
	 * @throws ScriptModelException if the class is not a relation
	 */
	public Relation defineRelation(Class type) throws ScriptModelException {
		Relation r = (Relation) ScriptComponentFactory.create(type);
		r.setScript(this);
		relations.put(r.getID(), r);
		return r;
	}

	/**
	 * Adds an existing relation (a copy, or one removed earlier and put back).
	 * @param r the relation
	 */
	public void defineRelation(Relation r) {
		r.setScript(this);
		relations.put(r.getID(), r);
	}

	/**
	 * Adds a new variable.
	 * @param type the value type
	 * @param name its name, unique in the script
	 * @return the variable
	 * @throws ScriptModelException if the name is not valid or already used
	 */
	public Variable defineVariable(Type type, String name) throws ScriptModelException {
		checkName(name);
		Variable v = new Variable(type, name);
		// The index is the count before adding, so the fourth variable defined gets 3.
		v.setIndex(variables.size());
		v.setScript(this);
		variables.put(v.getID(), v);
		return v;
	}

	/**
	 * Adds an existing variable (a copy, or one removed earlier and put back); it keeps its index.
	 * @param v the variable; its name must be unique in the script
	 * @throws ScriptModelException if the name is not valid or already used
	 */
	public void defineVariable(Variable v) throws ScriptModelException {
		// As for components, a variable already in this script fails the check on its own name.
		checkName(v.getName());
		v.setScript(this);
		variables.put(v.getID(), v);
	}

	/**
	 * Removes a component and every relation connected to it.
	 * @param c the component
	 */
	public void removeComponent(ProcessComponent c) {
		// Connected relations and the back reference are dropped only if the component was
		// present.
		if (components.remove(c.getID()) != null) {
			removeRelationsOf(c);
			c.unsetScript();
		}
	}

	/**
	 * @param r the relation to remove
	 */
	public void removeRelation(Relation r) {
		if (relations.remove(r.getID()) != null) {
			r.unsetScript();
		}
	}

	/**
	 * Removes a variable and every relation connected to it.
	 * @param v the variable
	 */
	public void removeVariable(Variable v) {
		if (variables.remove(v.getID()) != null) {
			removeRelationsOf(v);
			v.unsetScript();
		}
	}

	private void removeRelationsOf(ScriptComponent c) {
		// Iterates over a copy of the relations, so removing from the map inside the loop is
		// allowed.
		for (Relation r : getRelations()) {
			if (c.getID().equals(r.getFromID()) || c.getID().equals(r.getToID())) {
				removeRelation(r);
			}
		}
	}

	/**
	 * @param c a component
	 * @param type the relation class
	 * @return the relations of the class starting at the component, as an array of that class
	 */
	public Relation[] getRelationsFrom(ScriptComponent c, Class type) {
		return getRelations(c, type, true);
	}

	/**
	 * @param c a component
	 * @param type the relation class
	 * @return the relations of the class ending at the component, as an array of that class
	 */
	public Relation[] getRelationsTo(ScriptComponent c, Class type) {
		return getRelations(c, type, false);
	}

	private Relation[] getRelations(ScriptComponent c, Class type, boolean from) {
		List<Relation> list = new ArrayList<Relation>();
		for (Relation r : relations.values()) {
			String id = from ? r.getFromID() : r.getToID();
			if (type.isInstance(r) && c.getID().equals(id)) {
				list.add(r);
			}
		}
		// The array is created with the requested class, so callers may cast the result to, for
		// example, DataFlow[]. The class must be Relation or a subclass of it.
		return list.toArray((Relation[]) Array.newInstance(type, list.size()));
	}

	/**
	 * @param id a component, relation or variable ID
	 * @return the component, relation or variable, or null
	 */
	ScriptComponent findByID(String id) {
		// Components are searched first, then variables, then relations.
		if (id == null) {
			return null;
		}
		ScriptComponent c = components.get(id);
		if (c == null) {
			c = variables.get(id);
		}
		if (c == null) {
			c = relations.get(id);
		}
		return c;
	}

	/**
	 * @param name a variable name
	 * @return the variable, or null
	 */
	public Variable getVariableByName(String name) {
		for (Variable v : variables.values()) {
			if (v.getName().equals(name)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * @param name a component name
	 * @return the component, or null
	 */
	public ProcessComponent getComponentByName(String name) {
		for (ProcessComponent c : components.values()) {
			// Written as name.equals so that unnamed components match nothing; a null name throws
			// a NullPointerException.
			if (name.equals(c.getName())) {
				return c;
			}
		}
		return null;
	}

	Variable findVariableByName(String name) throws ScriptModelException {
		Variable v = getVariableByName(name);
		if (v == null) {
			throw new ScriptComponentException(ScriptComponentException.TYPE_VARIABLE, "[" + name + "] not defined");
		}
		return v;
	}

	ProcessComponent findComponentByName(String name) throws ScriptModelException {
		ProcessComponent c = getComponentByName(name);
		if (c == null) {
			throw new ScriptComponentException(ScriptComponentException.TYPE_PROCESS_COMPONENT, "[" + name + "] not defined");
		}
		return c;
	}

	/**
	 * Checks that a name may be given to a new component or variable.
	 * @param name the name
	 * @throws ScriptModelException if it is null or blank ({@link InvalidNameException}) or already
	 *             used ({@link NameAlreadyDefinedException})
	 */
	public void checkName(String name) throws ScriptModelException {
		// Variables and components share one name space, so a variable "x" blocks a component "x".
		// Names are compared exactly, without trimming, so " x" differs from "x".
		if (name == null) {
			throw new InvalidNameException();
		}
		if (name.trim().length() == 0) {
			throw new InvalidNameException(name);
		}
		if (getVariableByName(name) != null || getComponentByName(name) != null) {
			throw new NameAlreadyDefinedException(name);
		}
	}

	/**
	 * @param c a component
	 * @throws ScriptModelException if it does not belong to this script
	 */
	public void checkComponentDefined(ProcessComponent c) throws ScriptModelException {
		Assert.notNull(c, "ProcessComponent");
		// Compared by identity, so a different object with the same ID is not counted as defined.
		if (components.get(c.getID()) != c) {
			throw new ScriptComponentException(c, " not defined in the script");
		}
	}
}
