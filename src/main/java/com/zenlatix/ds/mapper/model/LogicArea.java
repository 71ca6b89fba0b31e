package com.zenlatix.ds.mapper.model;

/**
 * Layer held inside a logic icon.
 */
public class LogicArea extends Layer {

	/**
	 * LogicIcon parent.
	 */
	private LogicIcon parent;

	/**
	 * Constructor.
	 * @param parent parent
	 */
	LogicArea(final LogicIcon parent) {
		// The parent icon is fixed at construction and has no setter.
		this.parent = parent;
	}

	/**
	 * Get the parent.
	 * @return parent
	 */
	public final LogicIcon getParent() {
		return parent;
	}

	/**
	 * {@inheritDoc}
	 */
	public void canAddIcon(final LogicIcon icon) throws ModelException {
		// Loop icons are refused in an inner area; addIcon enforces the same rule with an
		// unchecked exception.
		if (icon instanceof LoopIcon) {
			throw new ModelException("error", "can't add loop icon to inner area");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void addIcon(final LogicIcon icon) {
		if (icon instanceof LoopIcon) {
			throw new IllegalArgumentException("icon type is LoopIcon.");
		}
		super.addIcon(icon);
	}

	/**
	 * Return true if can get expression.
	 * @return true if can get expression.
	 */
	final boolean canGetExpression() {
		// Null when no icon lacks output links, including an empty area.
		ExpressionIcon icon = getLastLogicIcon();
		if (icon == null) {
			return false;
		}
		return icon.canGetExpression();
	}

	/**
	 * Return true if the last logic icon gives a template expression.
	 * @return true if the last logic icon gives a template expression.
	 */
	final boolean isTemplateExpression() {
		// Throws NullPointerException when no last icon exists; call canGetExpression first.
		ExpressionIcon icon = getLastLogicIcon();
		return icon.isTemplateExpression();
	}

	/**
	 * Return expression.
	 * @param current ElementInputIcon
	 * @param generator XSLTCompiler
	 * @param element ElementOutputIcon
	 * @return expression.
	 * @throws MappingException Mapping Exception 
	 */
	final String toExpression(final ElementInputIcon current, 
			final XSLTCompiler generator, final ElementOutputIcon element) 
					throws MappingException {
		// Same precondition as isTemplateExpression: a last logic icon must exist.
		ExpressionIcon icon = getLastLogicIcon();
		return icon.getExpressionWithGeneratingComment(generator, current,
				element);
	}

	/**
	 * Get last logic icon.
	 * @return ExpressionIcon
	 */
	final ExpressionIcon getLastLogicIcon() {
		// Returns the first icon in child order with no output links; if several icons end a
		// chain, only the earliest counts. Every icon must be an ExpressionIcon or the cast fails.
		LogicIcon[] icons = getAllIcons();
		for (int i = 0, l = icons.length; i < l; i++) {
			ExpressionIcon icon = (ExpressionIcon) icons[i];
			if (icon.getOutputLinks().length == 0) {
				return icon;
			}
		}
		return null;
	}

	/**
	 * Return true if contains.
	 * @param logicIcon logicIcon
	 * @return true if contains.
	 */
	public final boolean contains(final LogicIcon logicIcon) {
		// Narrows the inherited check to logic icons and makes it final.
		return super.contains(logicIcon);
	}
	
	/**
	 * Move all the logic icons to the front of the layer.
	 */
	void moveToFront(){
		// Each icon is moved in child order, so later icons end up on top of earlier ones.
		LogicIcon[] logicIcons = getAllIcons();
		for (int i = 0, l = logicIcons.length; i < l; i++) {
			logicIcons[i].moveToFront();
		}
	}
	
	/**
	 * Move all the logic icons to the back of the layer.
	 */
	void moveToBack(){
		LogicIcon[] logicIcons = getAllIcons();
		for (int i = 0, l = logicIcons.length; i < l; i++) {
			logicIcons[i].moveToBack();
		}
	}
	
	/**
	 * shown.
	 */
	void shown(){
		LogicIcon[] logicIcons = getAllIcons();
		for (int i = 0, l = logicIcons.length; i < l; i++) {
			logicIcons[i].shown();
		}
	}
	
	/**
	 * hidden.
	 */
	void hidden(){
		LogicIcon[] logicIcons = getAllIcons();
		for (int i = 0, l = logicIcons.length; i < l; i++) {
			logicIcons[i].hidden();
		}
	}

	/**
	 * moved.
	 */
	void moved(){
		LogicIcon[] logicIcons = getAllIcons();
		for (int i = 0, l = logicIcons.length; i < l; i++) {
			logicIcons[i].moved();
		}
	}
}
