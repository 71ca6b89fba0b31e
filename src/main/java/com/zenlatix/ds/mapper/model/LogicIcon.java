package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.model.event.ILogicIconListener;
import com.zenlatix.ds.mapper.model.event.LogicIconEvent;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract class that represents a logic icon. 
 * 
 */
public abstract class LogicIcon extends MapperIcon {

	/**
	 * Name used to store inside a field the Y coordinate of the center of an icon
	 */
	public static final String FIELD_Y = "y";

	/**
	 * Name used to store inside a field the X coordinate of the center of an icon
	 */
	public static final String FIELD_X = "x";

	/**
	 * Escapes the given string for using in mapper XPath expressions.<br/>
	 * Char sequences: <br/>
	 * - \ (backslash) --> \\ (2 backslash)<br/>
	 * - ( (brace) --> \( (backslash + brace)<br/>
	 * - , (comma) --> \, (backslash + comma)<br/>
	 * - ) (brace) --> \) (backslash + brace)
	 * 
	 * @param argument argument to escape. Can contain char sequences <br/>
	 * @return the escaped string.
	 */
	protected static String escapeForExpression(String argument) {

		// Null is rejected here; the array overload passes elements straight through, so a null
		// element fails at this point.
		Assert.notNull(argument, "argument");
		
		// escape
		argument = argument.replaceAll("\\\\", "\\\\\\\\");
		// In replaceAll the replacement string treats backslash as an escape too, so "\\\\(" in
		// source yields a single backslash before the bracket in the output.
		argument = argument.replaceAll("\\(", "\\\\(");
		argument = argument.replaceAll("\\,", "\\\\,");
		argument = argument.replaceAll("\\)", "\\\\)");

		return argument;
	}
	
	/**
	 * Escapes the given strings for using in mapper XPath expressions.
	 * 
	 * @see escapeForExpression(String)
	 * 
	 */
	protected static String[] escapeForExpression(String[] arguments) {
		
		// Returns a new array and leaves the caller's array unchanged; a null array throws, an
		// empty one gives an empty result.
		String[] newArguments = new String[arguments.length];
		for (int i=0; i<arguments.length; i++) {
			newArguments[i] = escapeForExpression(arguments[i]);
		}
		return newArguments;
	}
	
	/**
	 * Escapes the given strings for using in XPath expressions.<br/>
	 * The result can use to embedded into XML node: *[@attribute= 'sequence'].<br/>
	 * &, <, >, ", ' are converted to &amp;, &lt;, &gt;, &quot;, &apos;.<br/>
	 * The specifications of mapper XPath are available.<br/>
	 *  
	 * @see escapeForExpression
	 * @param argument an escaped argument string. Mapper XPath specifications are available.
	 * @return a string for XML expressions.
	 */
	protected static String escapeForXML2XMLExpression(String argument) {
		// Always applies expression escaping first, then XML escaping. Example: "a(b'" becomes
		// "a\(b&apos;".
		return escapeForXML2XMLExpression(argument, true); 
	}
	
	/**
	 * Escapes the given strings for using in XPath expressions.<br/>
	 * The result can use to embedded into XML node: *[@attribute= 'sequence'].<br/>
	 * &, <, >, ", ' are converted to &amp;, &lt;, &gt;, &quot;, &apos;.<br/>
	 * The specifications of mapper XPath are available.<br/>
	 *  
	 * @see escapeForExpression
	 * @param arguments escaped argument strings. Mapper XPath specifications are available.
	 * @return strings for XML expressions.
	 */
	protected static String[] escapeForXML2XMLExpression(String[] arguments) {
		// Each element goes through both escaping steps; null elements are rejected by the
		// expression escaping.
		String[] newArguments = new String[arguments.length];
		for (int i=0; i<arguments.length; i++) {
			newArguments[i] = escapeForXML2XMLExpression(arguments[i]);
		}
		return newArguments;
	}
	
	/**
	 * Escapes the given strings for using in XPath expressions.<br/>
	 * The result can use to embedded into XML node: *[@attribute= 'sequence'].<br/>
	 * &, <, >, ", ' are converted to &amp;, &lt;, &gt;, &quot;, &apos;.<br/>
	 * The specifications of mapper XPath are available.<br/>
	 *  
	 * @param argument argument to escape.
	 * @param escapeForExpression Indicates that argument is first escaped for mapper XPath expressions.
	 * @return string for XML expressions.
	 * @see escapeForExpression 
	 */
	protected static String escapeForXML2XMLExpression(String argument, boolean escapeForExpression) {

		// Expression escaping must run before XML escaping, otherwise the "&" of an added entity
		// would not matter but the order keeps backslashes from being inserted into entity text.
		if (escapeForExpression) {
			argument = escapeForExpression(argument);
		}
		// escape
		argument = argument.replaceAll("&", "&amp;");
		argument = argument.replaceAll("<", "&lt;");
		argument = argument.replaceAll(">", "&gt;");
		argument = argument.replaceAll("\"", "&quot;");
		argument = argument.replaceAll("'", "&apos;");

		return argument;
	}

	/**
	 * Inner class that listens changes in position of this icon, and then notifies
	 * the logic icon listeners
	 */
	private class MoveListener implements FieldValueChangeListener, Serializable {

		/**
		 * Position changes from either coordinate field are forwarded as a single moved
		 * notification.
		 */
		public void fieldValueChanged(FieldValueChangeEvent e) {
			moved();
		}
	}

	/**
	 * Inner class that listens any change in this icon, and then compiles the 
	 * mapping.
	 */
	private class CompileListener implements FieldValueChangeListener, Serializable {

		public void fieldValueChanged(FieldValueChangeEvent e) {
			// An icon not yet attached to a mapping skips compilation instead of failing.
			if(getMapping() != null){
				getMapping().compile();
			}
		}
	}

	// X coordinate of the center of this icon
	private IntField x;

	// Y coordinate of the center of this icon
	private IntField y;

	// Used to listen move actions
	private MoveListener moveListener = new MoveListener();

    // Used to listen to any change in the icon (used to compile the mapping)
	private CompileListener compileListener = new CompileListener();

	/**
	 * Logic icon constructor
	 * 
	 * @param inputHandlerTypes specifies the type of handler that this logic accepts as inputs<br/>
	 * @param outputHandlerType defines the type of handler that this logic produces as output
	 */
	LogicIcon(HandlerType[] inputHandlerTypes, HandlerType outputHandlerType) {
		// The third argument is passed as true to the superclass for every logic icon.
		super(inputHandlerTypes, outputHandlerType, true);
		init();
	}

	/**
	 * Initializes the object, setting the fields to this icon
	 */
	private void init() {
		// Coordinate fields are registered in the constructor so they exist before addContent
		// attaches listeners to them.
		x = addField(new IntField(FIELD_X));
		y = addField(new IntField(FIELD_Y));
	}

	@Override
	protected void addContent() {
		// Listeners are attached only while the icon is in content, and removed again in
		// disposeContent, so a disposed icon neither fires move events nor recompiles the mapping.
		super.addContent();
		x.addSerializableFieldValueChangeListener(moveListener);
		y.addSerializableFieldValueChangeListener(moveListener);
		// Any field change, including the coordinates, triggers a recompile of the owning mapping
		// when one is set.
		addFieldValueChangeListener(compileListener);
	}

	@Override
	protected void disposeContent() throws Exception {
		super.disposeContent();
		x.removeSerializableFieldValueChangeListener(moveListener);
		y.removeSerializableFieldValueChangeListener(moveListener);
		removeFieldValueChangeListener(compileListener);

	}

	public String toSimplePath() {
		return "";
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#setX(int)
	 */
	public final void setX(int x) {
		this.x.setValue(x);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getX()
	 */
	public final int getX() {
		return x.getValue();
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#setY(int)
	 */
	public final void setY(int y) {
		this.y.setValue(y);
	}
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getY()
	 */
	public final int getY() {
		return y.getValue();
	}

	/**
	 * Gets the layer that contains this icon
	 * 
	 * @return Layer
	 *
	 */
	public final Layer getLayer() {
		// Throws ClassCastException if the container is not a Layer.
		return (Layer) getContainer();
	}
	
	/**
	 * Determines whether this logic icon contains the given logic icon. <br/>
	 * If some logic icons have layer, the layers are evaluated by this method.
	 * 
	 * @param logicIcon logic icon to be compared. <br/>
	 * @return true if this logic icon hierarchically contains the given logic
	 * <code>false</code> otherwise.
	 */
	public boolean contains(LogicIcon logicIcon) {
		return false;
	}

	/**
	 * Adds the given ILogicIconListener to this logic icon
	 * 
	 * @param listener specifies the listener to add
	 */
	public void addLogicIconListener(ILogicIconListener listener) {
		listenerList.add(ILogicIconListener.class, listener);
	}

	/**
	 * Removes the given listener from this logic icon
	 * 
	 * @param listener specifies the listener to remove
	 */
	public void removeLogicIconListener(ILogicIconListener listener) {
		listenerList.remove(ILogicIconListener.class, listener);
	}

	/**
	 * Logic icons report that they can generate content, but the default generateContent throws,
	 * so subclasses that generate output must override it.
	 */
	boolean canGenerateContent() {
		return true;
	}
	
	void generateContent(XSLTCompiler generator, XSLTCompiler.Content content, 
			ElementInputIcon current, ElementOutputIcon element) throws MappingException {
		throw new CompilerException(this);
	}

	/**
	 * Ticks listeners when this icon is moved to front
	 */
	public void moveToFront() {
		// Skips creating an event when nobody listens; the same guard is used by the other
		// notifiers below.
		if (! hasListener(ILogicIconListener.class)) {
			return;
		}
		LogicIconEvent event = new LogicIconEvent(this);
		for (ILogicIconListener listener : getListeners(ILogicIconListener.class)) {
			listener.movedToFront(event);
		}
	}
	
	/**
	 * Ticks listeners when this icon is send to back position
	 */
	public void moveToBack() {
		if (! hasListener(ILogicIconListener.class)) {
			return;
		}
		LogicIconEvent event = new LogicIconEvent(this);
		for (ILogicIconListener listener : getListeners(ILogicIconListener.class)) {
			listener.movedToBack(event);
		}
	}

	/**
	 * Ticks listeners when this icon is shown
	 */
	public void shown() {
		if (! hasListener(ILogicIconListener.class)) {
			return;
		}
		LogicIconEvent event = new LogicIconEvent(this);
		for (ILogicIconListener listener : getListeners(ILogicIconListener.class)) {
			listener.shown(event);
		}
	}

	/**
	 * Ticks listeners when this icon is hidden
	 */
	public void hidden() {
		if (! hasListener(ILogicIconListener.class)) {
			return;
		}
		LogicIconEvent event = new LogicIconEvent(this);
		for (ILogicIconListener listener : getListeners(ILogicIconListener.class)) {
			listener.hidden(event);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#moved()
	 */
	public void moved() {
		if (! hasListener(ILogicIconListener.class)) {
			return;
		}
		LogicIconEvent event = new LogicIconEvent(this);
		for (ILogicIconListener listener : getListeners(ILogicIconListener.class)) {
			listener.moved(event);
		}
	}
	
	/**
	 * Determines whether the input link by the given input link index can create expression.
	 * <br/>
	 * Expression creators are ExpressionIcon, ElementInputIcon, AttributeInputIcon, 
	 * VariableInputIcon, ComponentPropertyInputIcon, HandlerInputIcon.
	 * 
	 * @param inputLinkIndex index of input link, to find out the source.
	 * @return true if the input link can create expression
	 * <code>false</code> otherwise.
	 */
	protected final boolean canGetExpressionByInputLink(int inputLinkIndex) {

		// The index must be within the input link array; an unconnected slot is null and yields
		// false.
		Link link = getInputLinks()[inputLinkIndex];
		
		if (link == null) {
			return false;
		}
		
		IMapperIcon source = link.getSource();
		if (source instanceof ExpressionIcon) {
			return ((ExpressionIcon) source).canGetExpression();
		}
		// These input icon kinds always produce an expression; any other source kind is treated as
		// unsupported and throws.
		if (source instanceof ElementInputIcon || source instanceof AttributeInputIcon ||
				source instanceof VariableInputIcon || 
				source instanceof ComponentPropertyInputIcon || source instanceof HandlerInputIcon) {
			return true;
		}
		// not implemented
		throw new IllegalStateException("not implemented.");
	}

	protected final boolean isTemplateExpressionByInputLink(int inputLinkIndex) {

		Link link = getInputLinks()[inputLinkIndex];
		if (link == null) {
			return false;
		}
		
		IMapperIcon source = link.getSource();
		if (source instanceof ExpressionIcon) {
			return ((ExpressionIcon) source).isTemplateExpression();
		}
		
		// Only element and attribute inputs are accepted as non-template sources here; variable,
		// property and handler inputs reach the exception.
		if (source instanceof ElementInputIcon || source instanceof AttributeInputIcon) {
			return false;
		}
		// not implemented
		throw new IllegalStateException("not implemented.");
	}
	
	/**
	 * Gets expressions from input link that is specified by the given input link
	 * index.
	 * 
	 * @param generater designer exporter for XSLT generation.
	 * @param currentElement ElementInputIcon that is used to referred.
	 * @param inputLinkIndex index of input link, to find out the source.
	 * @return generated expression of the source linked.
	 * 
	 * @throws MappingException
	 */
	protected final String getExpressionByInputLink(XSLTCompiler generater,
			ElementInputIcon currentElement, ElementOutputIcon element,
			int inputLinkIndex) throws MappingException {
		
		// Null result means the slot is unconnected, not that the expression is empty.
		Link link = getInputLinks()[inputLinkIndex];
		if (link == null) {
			return null;
		}
		
		IMapperIcon source = link.getSource();
		if (source instanceof ExpressionIcon) {
			return ((ExpressionIcon) source).getExpression(generater, currentElement, element);
		}
		if (source instanceof ElementInputIcon) {
			return ((ElementInputIcon) source).toExpression(currentElement);
		}
		if (source instanceof AttributeInputIcon) {
			return ((AttributeInputIcon) source).toExpression(currentElement);
		}
		// not implemented
		throw new IllegalStateException("not implemented.");
	}

	/**
	 * Gets Expression for optimizing
	 * 
	 * @param inputLinkIndex index of input link, to find out the source.
	 * @return expression for optimizing
	 */
	protected final String getExpressionForTable2TableOptimizerByInputLink(int inputLinkIndex) {
		// Unlike the methods above, there is no null check: an unconnected slot throws
		// NullPointerException.
		return getInputLinks()[inputLinkIndex].getSource().getExpressionForTable2TableOptimizer();
	}

	/**
	 * Gets expression for optimiing of icons in variables tag
	 * @param inputLinkIndex link index
	 * @return expression for optimizing
	 */
	protected final String getExpressionForVariablesOptimizerByInputLink(int inputLinkIndex) {
		return getInputLinks()[inputLinkIndex].getSource().getExpressionForVariablesOptimizer();
	}
	
	/**
	 * Gets expression for XML to XML optimization.
	 * 
	 * @param currentElement ElementInputIcon that is used to referred.
	 * @param outputElement element output icon to compare.
	 * @param inputLinkIndex index of input link, to find out the source.
	 * @return expression for XML to XML optimization.
	 */
	protected final String getExpressionForXML2XMLOptimizerByInputLink(
			ElementInputIcon currentElement, ElementOutputIcon outputElement, int inputLinkIndex) {

		return getInputLinks()[inputLinkIndex].getSource().getExpressionForXML2XMLOptimizer(
				currentElement, outputElement);
	}

	/**
	 * Gets expression for merge of table to table mapping.
	 * 
	 * @param currentElement ElementInputIcon that is used to referred.
	 * @param inputLinkIndex index of input link, to find out the source.
	 * @return expression for merge
	 */
	protected final String getExpressionForMergeByInputLink(
			ElementInputIcon currentElement, int inputLinkIndex) {

		return getInputLinks()[inputLinkIndex].getSource().getExpressionForMerge(currentElement);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getKeyword()
	 */
	public String getKeyword() {

		// Derives the keyword from the class name. Example: class "LoopIcon" gives "loopIcon",
		// then "loop" after removing the "Icon" suffix.
		String keyword = StringUtils.uncapitalize(this.getClass().getSimpleName());
		keyword = StringUtils.chomp(keyword, "Icon");

		return keyword;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.mapper.model.IMapperIcon#getHelpContentId()
	 */
	public String getHelpContentId() {
		
		// Requires the icon to be attached to a mapping; otherwise this throws
		// NullPointerException.
		return getMapping().getLogicHelpKeyword() + ".logic." + getKeyword();
	}

	/**
	 * Gets type of this icon
	 * 
	 * @return type of this icon, as LogicIconType
	 */
	public LogicIconType getLogicIconType() {

		return LogicIconTypes.getType(this);
	}

	/**
	 * Gets used resources.
	 * 
	 * @return used resources.
	 */
	String[] getUsedGlobalResources() {

		// Default is no global resources; returns a fresh empty array.
		return new String[0];
	}
}
