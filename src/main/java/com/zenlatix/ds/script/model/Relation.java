package com.zenlatix.ds.script.model;

/**
 * A connection between two script components. The connected components are kept as their IDs
 * in the base attributes ("from", "to") and looked up in the script, so a relation survives
 * saving and copying.
 */
public abstract class Relation extends ScriptComponent {
	private static final long serialVersionUID = -3020316389497393185L;

	private static final String KEY_FROM = "from";
	private static final String KEY_TO = "to";

	Relation() {
	}

	Relation(Script script, Memento memento) throws ScriptModelException {
		super(script, memento);
	}

	/**
	 * @return the name of this relation (a condition's label), or null
	 */
	public String getName() {
		return super.getName();
	}

	/**
	 * @param newName the name of this relation
	 * @throws ScriptModelException never for relations
	 */
	public void setName(String newName) throws ScriptModelException {
		super.setName(newName);
	}

	/**
	 * @return the ID of the source component, or null
	 */
	public String getFromID() {
		return getBaseAttributes().getString(KEY_FROM);
	}

	/**
	 * @return the ID of the target component, or null
	 */
	public String getToID() {
		return getBaseAttributes().getString(KEY_TO);
	}

	/**
	 * @return the source component, or null when none is associated
	 */
	public ScriptComponent getFrom() {
		// Resolved through the script by ID on each call, so the relation holds no reference to
		// the component.
		return getScript().findByID(getFromID());
	}

	/**
	 * @return the target component, or null when none is associated
	 */
	public ScriptComponent getTo() {
		return getScript().findByID(getToID());
	}

	/**
	 * Sets the source only; the target is cleared until {@link #associate(ScriptComponent,
	 * ScriptComponent)} is called.
	 * @param from the source component
	 */
	public void associate(ScriptComponent from) {
		getBaseAttributes().setString(KEY_FROM, from == null ? null : from.getID());
		// The old target is dropped so that a source-only relation never pairs with a target from
		// an earlier association.
		getBaseAttributes().remove(KEY_TO);
	}

	/**
	 * Disconnects the relation from both its components.
	 */
	public void dissociate() {
		getBaseAttributes().remove(KEY_FROM);
		getBaseAttributes().remove(KEY_TO);
	}

	/**
	 * Replaces the connected IDs found in the map (old ID to new ID) in a relation's memento.
	 */
	static void changeIDs(MementoImpl memento, java.util.Map<String, String> idMap) {
		// Only the two endpoint keys change. With the map {a to x}, from=a, to=b becomes from=x,
		// to=b. Unmapped IDs stay as they are.
		for (String key : new String[] {KEY_FROM, KEY_TO}) {
			String id = memento.getBaseAttributes().getString(key);
			if (id != null && idMap.containsKey(id)) {
				memento.getBaseAttributes().setString(key, idMap.get(id));
			}
		}
	}

	/**
	 * Checks the pair with {@link #validate(ScriptComponent, ScriptComponent)} and connects it.
	 * @param from the source component
	 * @param to the target component
	 * @throws ScriptModelException if this relation cannot connect the pair
	 */
	public void associate(ScriptComponent from, ScriptComponent to) throws ScriptModelException {
		// Saved first so that a rejected pair can be put back exactly as it was.
		String oldFrom = getFromID();
		String oldTo = getToID();
		// The relation is taken off its ends while checking, so it does not count against itself.
		getBaseAttributes().remove(KEY_FROM);
		getBaseAttributes().remove(KEY_TO);
		try {
			validate(from, to);
		} catch (ScriptModelException e) {
			getBaseAttributes().setString(KEY_FROM, oldFrom);
			getBaseAttributes().setString(KEY_TO, oldTo);
			throw e;
		}
		// Set only after validate has passed, so a failed check never leaves the new pair
		// half-stored.
		getBaseAttributes().setString(KEY_FROM, from.getID());
		getBaseAttributes().setString(KEY_TO, to.getID());
	}

	/**
	 * Checks whether this relation may connect the pair.
	 * @param from the source component
	 * @param to the target component
	 * @throws ScriptModelException if it may not
	 */
	public abstract void validate(ScriptComponent from, ScriptComponent to) throws ScriptModelException;
}
