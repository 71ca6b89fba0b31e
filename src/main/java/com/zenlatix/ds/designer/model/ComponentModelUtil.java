/*
 * Static helpers for the designer's flow model: they name data-flow ends, walk the component
 * graph, rename variable references, and turn constraints, variables and property sets into
 * ComponentInput/ComponentOutput descriptors. Graph walks follow only structure links and treat a
 * ControlComponentStartModel and its associated end as one unit. getComponentsBetween unions a
 * forward walk from start with a backward walk from end, and getAllComponentsBetween then descends
 * into each control block's body. getComponentsBefore and getComponentsAfter are
 * getComponentsBetween with one side null, and the walk itself calls them to keep a forward walk
 * from passing end and a backward walk from passing start. Walk results are kept in
 * LinkedHashSets, so they come back in discovery order without duplicates.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.spi.constraint.BooleanInput;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.IntegerInput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.StringInput;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.ValueObject;
import com.zenlatix.ds.script.model.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class ComponentModelUtil {
	
	/**
	 * Returns the flow's source component name. An unnamed StartModel is identified by the flow's
	 * source output key instead, and any other unnamed source yields null.
	 */
	public static String getSourceName(DataFlowModel model) {

		Assert.notNull(model, "Model");

		ComponentModel source = model.getSource();

		String name = source.getName();
		if (name == null || name.equals("")) {

			if (source instanceof StartModel) {
				return model.getSourceOutputKey();
			} else {
				return null;
			}

		} else {
			return name;
		}
	}

	/**
	 * Mirrors getSourceName for the target side: an unnamed EndModel falls back to the flow's
	 * target input key, and any other unnamed target gives null.
	 */
	public static String getTargetName(DataFlowModel model) {

		Assert.notNull(model, "Model");

		ComponentModel target = model.getTarget();

		String name = target.getName();

		if (name == null || name.equals("")) {

			if (target instanceof EndModel) {
				return model.getTargetInputKey();
			} else {
				return null;
			}

		} else {
			return name;
		}
	}

	/**
	 * Returns null for anything that is not a ProcessComponentModel, so any component may be
	 * passed.
	 */
	static ProcessComponent getServerModel(ComponentModel model) {

		if (!(model instanceof ProcessComponentModel)) {
			return null;
		}

		ProcessComponentModel processComponentModel = (ProcessComponentModel) model;
		return processComponentModel.getProcessComponent();
	}

	/**
	 * Collects the links whose both ends lie inside the given array, checking three cases per
	 * component. The first is its own output links that target a member. The second, for a control
	 * start, is the input links of its associated end that come from a member, even when that end
	 * is not in the array. The third, for a memo, is its output links when some member's server
	 * model ID equals the memo's associated component ID. The HashSet drops links found twice, so
	 * the order of the returned array is unspecified.
	 */
	public static LinkModel[] getEnclosingLinks(ComponentModel[] components) {

		Set<LinkModel> linkSet = new HashSet<LinkModel>();

		for (ComponentModel component1 : components) {

			LinkModel[] links = component1.getOutputLinks();
			for (LinkModel link : links) {

				for (ComponentModel component : components) {
					if (link.getTarget() == component) {
						linkSet.add(link);
					}
				}

			}

			if (component1 instanceof ControlComponentStartModel) {

				ControlComponentStartModel controlStart = (ControlComponentStartModel) component1;
				ControlComponentEndModel controlEnd = controlStart.getAssociatedEnd();
				LinkModel[] links2 = controlEnd.getInputLinks();
				for (LinkModel link2 : links2) {

					for (ComponentModel component : components) {
						if (link2.getSource() == component) {
							linkSet.add(link2);
						}
					}

				}

			}

			if (component1 instanceof MemoModel) {

				MemoModel memo = (MemoModel) component1;
				String associateComponentID = memo.getAssociatedComponentID();
				LinkModel[] linkToTheMemo = memo.getOutputLinks();
				for (LinkModel l : linkToTheMemo) {
					for (ComponentModel component : components) {
						if (component instanceof ComponentWithServerModel) {
							ComponentWithServerModel componentWithServerModel = (ComponentWithServerModel) component;
							if (componentWithServerModel.getServerModelID().equals(associateComponentID)) {
								linkSet.add(l);
							}
						}
					}
				}

			}

		}

		return linkSet.toArray(new LinkModel[0]);
	}

	/**
	 * Returns components on structure paths between start and end, excluding both. A node
	 * reachable only from start, or only backward from end, is still included. A null start or end
	 * gives everything before end or after start, since the walk from the null side returns
	 * nothing. Control blocks appear only as their start/end pair unless start or end is itself
	 * that pair's member, whose own links are then followed.
	 */
	public static ComponentModel[] getComponentsBetween(ComponentModel start, ComponentModel end) {

		Set<ComponentModel> relatedComponentSet = createRelatedComponentSet();
		if (start != null) {
			relatedComponentSet.add(start);
		}
		if (end != null) {
			relatedComponentSet.add(end);
		}

		ComponentModel[] followingComponents = getComponentsBetween_forward(start, end);
		for (ComponentModel followingComp : followingComponents) {
			relatedComponentSet.add(followingComp);
		}

		ComponentModel[] precedingComponents = getComponentsBetween_backward(start, end);
		for (ComponentModel precedingComp : precedingComponents) {
			relatedComponentSet.add(precedingComp);
		}

		// A control pair can add start or end as the partner of a member; for example, walking
		// forward to an end's ControlComponentStartModel also adds that end. Both are therefore
		// removed here.
		if (relatedComponentSet.contains(start)) {
			relatedComponentSet.remove(start);
		}
		if (relatedComponentSet.contains(end)) {
			relatedComponentSet.remove(end);
		}

		return relatedComponentSet.toArray(new ComponentModel[0]);
	}

	/**
	 * Forward half of getComponentsBetween: nodes reachable from start, stopping at end and at
	 * anything downstream of end. Nodes that only feed into end from elsewhere are left out.
	 */
	public static ComponentModel[] getComponentsBetweenOneWay(ComponentModel start, ComponentModel end) {

		Set<ComponentModel> relatedComponentSet = createRelatedComponentSet();
		if (start != null) {
			relatedComponentSet.add(start);
		}
		if (end != null) {
			relatedComponentSet.add(end);
		}

		ComponentModel[] followingComponents = getComponentsBetween_forward(start, end);
		for (ComponentModel followingComp : followingComponents) {
			relatedComponentSet.add(followingComp);
		}

		if (relatedComponentSet.contains(start)) {
			relatedComponentSet.remove(start);
		}
		if (relatedComponentSet.contains(end)) {
			relatedComponentSet.remove(end);
		}

		return relatedComponentSet.toArray(new ComponentModel[0]);
	}

	private static ComponentModel[] getComponentsBetween_forward(ComponentModel start, ComponentModel end) {
		return getComponentsBetween(true, start, end, createRelatedComponentSet());
	}

	/**
	 * Depth-first walk: forward through output links starting at start, or backward through input
	 * links starting at end. Each recursive call works on a copy of the set, and its findings are
	 * merged back, so later links skip nodes already found. The returned array is the whole set,
	 * including entries the caller passed in.
	 */
	private static ComponentModel[] getComponentsBetween(boolean forward, ComponentModel start, ComponentModel end,
		Set<ComponentModel> relatedComponentSet) {

		Assert.notNull(relatedComponentSet, "RelatedComponentSet");

		// A null anchor on the walking side leaves nothing to walk from; this is what makes
		// getComponentsAfter(null) and getComponentsBefore(null) empty.
		if (forward && start == null) {
			return new ComponentModel[0];
		}
		if (!forward && end == null) {
			return new ComponentModel[0];
		}

		LinkModel[] followingLinks = forward ? start.getOutputLinks() : end.getInputLinks();

		for (LinkModel link : followingLinks) {

			if (!link.isStructureLink()) {
				continue;
			}

			ComponentModel next = forward ? link.getTarget() : link.getSource();

			// 同一地点を通るものを除く。
			if (next == start || next == end) {
				continue;
			}

			// 既に処理済のものを除く。
			if (relatedComponentSet.contains(next)) {
				continue;
			}

			// Going forward, a control start is taken with its associated end, and the walk
			// resumes from that end's outputs, so the block's body is not visited here.
			if (forward && next instanceof ControlComponentStartModel) {

				// ControlComponentStartModel - End は連結するので、一気に取得する。

				ControlComponentStartModel controlStart = (ControlComponentStartModel) next;
				relatedComponentSet.add(controlStart);

				ControlComponentEndModel controlEnd = controlStart.getAssociatedEnd();
				relatedComponentSet.add(controlEnd);

				Set<ComponentModel> clonedComponentSet = createRelatedComponentSet(relatedComponentSet);
				clonedComponentSet.add(controlStart);
				clonedComponentSet.add(controlEnd);

				// The walk continues from the end of the block, toward the same end, with a set
				// that already holds the pair.
				ComponentModel[] followingComponents = getComponentsBetween(forward, controlEnd, end, clonedComponentSet);
				for (ComponentModel followingComp : followingComponents) {
					relatedComponentSet.add(followingComp);
				}

				continue;

			} else if (!forward && next instanceof ControlComponentEndModel) {

				// ControlComponentStartModel - End は連結するので、一気に取得する。

				ControlComponentEndModel controlEnd = (ControlComponentEndModel) next;
				// Backward mirror: the end and its associated start are added, and the walk
				// continues from that start's inputs, with start still the far limit.
				relatedComponentSet.add(controlEnd);

				ControlComponentStartModel controlStart = controlEnd.getAssociatedStart();
				relatedComponentSet.add(controlStart);

				Set<ComponentModel> clonedComponentSet = createRelatedComponentSet(relatedComponentSet);
				clonedComponentSet.add(controlStart);
				clonedComponentSet.add(controlEnd);

				ComponentModel[] precedingComponents = getComponentsBetween(forward, start, controlStart, clonedComponentSet);
				for (ComponentModel precedingComp : precedingComponents) {
					relatedComponentSet.add(precedingComp);
				}

				continue;
			}

			boolean ignored = false;
			// Going forward, anything downstream of end is out of range; going backward, anything
			// upstream of start is. With A→B→C→D, A→D and the range A to C, D is reached from A
			// but lies after C, so the result is just B. With end or start null, this list is
			// empty and the walk runs to the graph's edge.
			ComponentModel[] ignoredComponents = forward ? getComponentsAfter(end) : getComponentsBefore(start);
			for (ComponentModel ignoredComp : ignoredComponents) {
				if (next == ignoredComp) {
					ignored = true;
					break;
				}
			}
			if (ignored) {
				continue;
			}

			// Next is added before recursing, so the deeper call skips it if a cycle leads back.
			relatedComponentSet.add(next);

			Set<ComponentModel> clonedComponentSet = createRelatedComponentSet(relatedComponentSet);

			// Going forward, the walk moves start to next and keeps end; going backward, it moves
			// end to next and keeps start.
			ComponentModel[] nextComponents = forward ? getComponentsBetween(forward, next, end, clonedComponentSet)
				: getComponentsBetween(forward, start, next, clonedComponentSet);

			for (ComponentModel nextComp : nextComponents) {
				relatedComponentSet.add(nextComp);
			}

		}

		return relatedComponentSet.toArray(new ComponentModel[0]);
	}

	private static ComponentModel[] getComponentsBetween_backward(ComponentModel start, ComponentModel end) {
		return getComponentsBetween(false, start, end, createRelatedComponentSet());
	}

	/**
	 * Returns everything upstream of the given component through structure links, excluding it;
	 * control blocks count only as their start/end pair.
	 */
	public static ComponentModel[] getComponentsBefore(ComponentModel start) {
		return getComponentsBetween(null, start);
	}

	/**
	 * Returns everything downstream of start, excluding start; control blocks count only as their
	 * start/end pair.
	 */
	public static ComponentModel[] getComponentsAfter(ComponentModel start) {
		return getComponentsBetween(start, null);
	}

	/**
	 * Like getComponentsAfter, but also includes the bodies of every control block found, at any
	 * nesting depth.
	 */
	public static ComponentModel[] getAllComponentsAfter(ComponentModel start) {
		return getAllComponentsBetween(start, null);
	}

	/**
	 * Returns getComponentsBetween plus the bodies of the control blocks it finds, recursively.
	 * The private overload fills this same set and returns all of it, so start and end must be
	 * removed afterward.
	 */
	public static ComponentModel[] getAllComponentsBetween(ComponentModel start, ComponentModel end) {

		Set<ComponentModel> relatedComponentSet = createRelatedComponentSet();
		if (start != null) {
			relatedComponentSet.add(start);
		}
		if (end != null) {
			relatedComponentSet.add(end);
		}

		ComponentModel[] comps = getAllComponentsBetween(start, end, relatedComponentSet);
		for (ComponentModel comp : comps) {
			relatedComponentSet.add(comp);
		}

		if (start != null) {
			relatedComponentSet.remove(start);
		}
		if (end != null) {
			relatedComponentSet.remove(end);
		}

		return relatedComponentSet.toArray(new ComponentModel[0]);
	}

	/**
	 * One-way counterpart of getAllComponentsBetween, built on the forward-only walk before adding
	 * block bodies.
	 */
	public static ComponentModel[] getAllComponentsBetweenOneWay(ComponentModel start, ComponentModel end) {

		Set<ComponentModel> relatedComponentSet = createRelatedComponentSet();
		if (start != null) {
			relatedComponentSet.add(start);
		}
		if (end != null) {
			relatedComponentSet.add(end);
		}

		ComponentModel[] comps = getAllComponentsBetweenOneWay(start, end, relatedComponentSet);
		for (ComponentModel comp : comps) {
			relatedComponentSet.add(comp);
		}

		if (start != null) {
			relatedComponentSet.remove(start);
		}
		if (end != null) {
			relatedComponentSet.remove(end);
		}

		return relatedComponentSet.toArray(new ComponentModel[0]);
	}

	private static ComponentModel[] getAllComponentsBetween(ComponentModel start, ComponentModel end,
		Set<ComponentModel> relatedComponentSet) {

		ComponentModel[] models = getComponentsBetween(start, end);
		return getComponentsBetweenRecursive(models, start, end, relatedComponentSet);
	}

	private static ComponentModel[] getAllComponentsBetweenOneWay(ComponentModel start, ComponentModel end,
		Set<ComponentModel> relatedComponentSet) {

		ComponentModel[] models = getComponentsBetweenOneWay(start, end);
		return getComponentsBetweenRecursive(models, start, end, relatedComponentSet);
	}

	/**
	 * Adds each component to the set; for a control start not yet in the set, it first adds
	 * everything between that start and its associated end, nesting further through
	 * getAllComponentsBetween. With A→S→X→E→B, getComponentsBetween(A, B) yields S and E, and this
	 * step adds X. The passed set is modified and returned in full.
	 */
	private static ComponentModel[] getComponentsBetweenRecursive(ComponentModel[] models, ComponentModel start,
		ComponentModel end, Set<ComponentModel> relatedComponentSet) {

		for (ComponentModel comp : models) {

			// ControlComponentStart - End があり、重複を除く場合

			if (comp instanceof ControlComponentStartModel && !relatedComponentSet.contains(comp)) {

				ControlComponentStartModel controlStart = (ControlComponentStartModel) comp;
				ControlComponentEndModel controlEnd = controlStart.getAssociatedEnd();

				Set<ComponentModel> clonedComponentSet = createRelatedComponentSet(relatedComponentSet);
				clonedComponentSet.add(controlStart);
				clonedComponentSet.add(controlEnd);

				ComponentModel[] controlStartModels = getAllComponentsBetween(controlStart, controlEnd, clonedComponentSet);
				for (ComponentModel child : controlStartModels) {
					relatedComponentSet.add(child);
				}

			}

			relatedComponentSet.add(comp);

		}

		return relatedComponentSet.toArray(new ComponentModel[0]);
	}

	/**
	 * Copies keep insertion order, so merged walk results stay in discovery order.
	 */
	private static Set createRelatedComponentSet(Set original) {
		return new LinkedHashSet<ComponentModel>(original);
	}

	private static Set createRelatedComponentSet() {
		return new LinkedHashSet<ComponentModel>();
	}

	/**
	 * Picks a visible control start to stand in for comp. For an end, that is its own start if
	 * visible; otherwise it is the first visible control start in getComponentsBefore's
	 * depth-first discovery order. Null means none was found.
	 */
	public static ComponentModel getAlternativeLinkPoint(ComponentModel comp) {

		if (comp instanceof ControlComponentEndModel) {
			ControlComponentEndModel controlEnd = (ControlComponentEndModel) comp;
			ControlComponentStartModel controlStart = controlEnd.getAssociatedStart();
			if (controlStart.isVisible()) {
				return controlStart;
			}
		}

		ComponentModel[] models = getComponentsBefore(comp);

		for (ComponentModel model : models) {
			if (model instanceof ControlComponentStartModel) {
				if (model.isVisible()) {
					return model;
				}
			}
		}

		return null;
	}

	/**
	 * Matches the bare name or the name followed by a colon and more text: ("a:x", "a") is true,
	 * but ("ab", "a") is false.
	 */
	public static boolean isIdentifiableName(String value, String name) {

		if (value == null || value.equals("")) {
			return false;
		}
		if (value.equals(name)) {
			return true;
		}
		if (value.startsWith(name + ":")) {
			return true;
		}
		return false;
	}

	public static String replaceIdentifiableName(String value, String oldName, String newName) {

		// when it is not included, return the original value.
		if (!isIdentifiableName(value, oldName)) {
			return value;
		}

		// Only the leading name is swapped, so text after the colon is kept: ("a:a", "a", "b")
		// gives "b:a".
		return newName + value.substring(oldName.length());
	}

	/**
	 * Matches ${name} or ${name:...}: "${x:len}+1" contains x, but "${xy}" does not contain x.
	 */
	public static boolean isVariableIncludedInExpression(String expression, String variableName) {

		if (expression == null || expression.equals("")) {
			return false;
		}

		if (expression.indexOf("${" + variableName + "}") > -1) {
			return true;
		}

		if (expression.indexOf("${" + variableName + ":") > -1) {
			return true;
		}

		return false;
	}

	public static boolean isAnyVariableIncludedInExpression(String expression) {

		if (expression == null || expression.equals("")) {
			return false;
		}

		// String.matches needs the whole string to match, and "." excludes line terminators, so
		// any expression containing a line break returns false. "${}" does not match because ".+"
		// needs at least one character.
		return expression.matches(".*\\$\\{.+\\}.*");
	}

	/**
	 * Rewrites both reference forms: renaming a to b turns "${a}+${a:len}" into "${b}+${b:len}".
	 */
	public static String replaceVariablesInExpression(String expression, String oldVariableName, String newVariableName) {

		if (!isVariableIncludedInExpression(expression, oldVariableName)) {
			return expression;
		}

		String newExpression = expression;
		newExpression = StringUtil.replaceAll(newExpression, "${" + oldVariableName + "}", "${" + newVariableName + "}");
		newExpression = StringUtil.replaceAll(newExpression, "${" + oldVariableName + ":", "${" + newVariableName + ":");

		return newExpression;
	}

	public static boolean hasProcessComponent(ComponentModel model) {
		if (model instanceof ProcessComponentModel) {
			return true;
		}
		return false;
	}

	/**
	 * Maps each output constraint to a ComponentOutput by its concrete class, and XML outputs also
	 * carry their schema. Any other constraint class throws IllegalArgumentException and aborts
	 * the whole conversion; a null array gives an empty one.
	 */
	static ComponentOutput[] toComponentOutput(OutputValueConstraint[] constraints) {

		if (constraints == null) {
			return new ComponentOutput[0];
		}

		List<ComponentOutput> list = new ArrayList<ComponentOutput>();

		for (OutputValueConstraint constraint : constraints) {

			ComponentOutput output = new ComponentOutput();
			output.setKey(constraint.getKey());
			output.setDescription(constraint.getDescription());

			if (constraint instanceof IntegerOutput) {
				output.setType(Type.INT);
			} else if (constraint instanceof StringOutput) {
				output.setType(Type.STRING);
			} else if (constraint instanceof BooleanOutput) {
				output.setType(Type.BOOLEAN);
			} else if (constraint instanceof XMLOutput) {
				XMLOutput xmlOutput = (XMLOutput) constraint;
				output.setSchema(xmlOutput.getSchema());
				output.setType(Type.XML);
			} else {
				throw new IllegalArgumentException("Unsupported io constraint.: " + constraint.getClass());
			}

			list.add(output);

		}

		return list.toArray(new ComponentOutput[0]);
	}

	public static ComponentIO[] toComponentInput(VariableModel[] variables) {
		return toComponentIO(variables, true);
	}

	public static ComponentIO[] toComponentOutput(VariableModel[] variables) {
		return toComponentIO(variables, false);
	}

	/**
	 * The flag only picks the concrete class; the key comes from the variable name, and the type
	 * is copied unchanged.
	 */
	private static ComponentIO[] toComponentIO(VariableModel[] variables, boolean input) {

		if (variables == null) {
			return new ComponentIO[0];
		}

		List<ComponentIO> list = new ArrayList<ComponentIO>();

		for (VariableModel variable : variables) {

			ComponentIO io = input ? new ComponentInput() : new ComponentOutput();

			io.setKey(variable.getName());
			io.setType(variable.getType());

			list.add(io);
		}

		return list.toArray(new ComponentIO[0]);
	}

	static ComponentIO[] toComponentInput(ValueObject[] valueObject) {
		return toComponentIO(valueObject, true);
	}

	static ComponentIO[] toComponentOutput(ValueObject[] valueObject) {
		return toComponentIO(valueObject, false);
	}

	private static ComponentIO[] toComponentIO(ValueObject[] valueObjects, boolean input) {

		if (valueObjects == null) {
			return new ComponentIO[0];
		}

		List<ComponentIO> list = new ArrayList<ComponentIO>();

		for (ValueObject valueObject : valueObjects) {

			ComponentIO io = input ? new ComponentInput() : new ComponentOutput();

			// Value objects are keyed by their local name rather than a full name.
			io.setKey(valueObject.getLocalName());
			io.setType(valueObject.getType());

			list.add(io);
		}

		return list.toArray(new ComponentIO[0]);
	}

	public static ComponentIO[] toComponentInput(Variable[] variables) {
		return toComponentIO(variables, true);
	}

	public static ComponentIO[] toComponentOutput(Variable[] variables) {
		return toComponentIO(variables, false);
	}

	private static ComponentIO[] toComponentIO(Variable[] variables, boolean input) {

		if (variables == null) {
			return new ComponentIO[0];
		}

		List<ComponentIO> list = new ArrayList<ComponentIO>();

		for (Variable variable : variables) {

			ComponentIO io = input ? new ComponentInput() : new ComponentOutput();

			io.setKey(variable.getName());
			io.setType(variable.getType());

			list.add(io);
		}

		return list.toArray(new ComponentIO[0]);
	}

	/**
	 * Input counterpart of the output conversion; XML inputs additionally carry their inputFrom
	 * value.
	 */
	static ComponentInput[] toComponentInput(InputValueConstraint[] constraints) {

		if (constraints == null) {
			return new ComponentInput[0];
		}

		List<ComponentInput> list = new ArrayList<ComponentInput>();

		for (InputValueConstraint constraint : constraints) {

			ComponentInput input = new ComponentInput();
			input.setKey(constraint.getKey());
			input.setDescription(constraint.getDescription());

			if (constraint instanceof IntegerInput) {
				input.setType(Type.INT);
			} else if (constraint instanceof StringInput) {
				input.setType(Type.STRING);
			} else if (constraint instanceof BooleanInput) {
				input.setType(Type.BOOLEAN);
			} else if (constraint instanceof XMLInput) {
				XMLInput xmlInput = (XMLInput) constraint;
				input.setType(Type.XML);
				input.setSchema(xmlInput.getSchema());
				input.setInputFrom(xmlInput.getInputFrom());
			} else {
				throw new IllegalArgumentException("Unsupported io constraint.: " + constraint.getClass());
			}

			list.add(input);

		}

		return list.toArray(new ComponentInput[0]);
	}

	/**
	 * Builds one input per property key, ordered by natural String sort (so "B" comes before "a"),
	 * with each property value naming the type. The model is only checked for null. Keys must be
	 * Strings, or the copy into a String[] throws ArrayStoreException.
	 */
	static ComponentInput[] getInputVariables(ComponentModel model, Properties inputTypes) throws Exception {

		Assert.notNull(model, "Model");
		Assert.notNull(inputTypes, "InputTypes");

		List<ComponentInput> inputList = new ArrayList<ComponentInput>();
		Set inputKeySet = inputTypes.keySet();

		String[] inputKeys = (String[]) inputKeySet.toArray(new String[0]);
		Arrays.sort(inputKeys);

		String[] keys;
		int length = (keys = inputKeys).length;
		for (int i = 0; i < length; i++) {

			Object key = keys[i];
			String keyStr = (String) key;

			ComponentInput input = new ComponentInput();
			input.setKey(keyStr);

			// falls back to STRING when the type name is unknown
			Type type = Type.STRING;
			try {
				type = Type.getInstance(inputTypes.getProperty(keyStr));
			} catch (Exception e) {
			}

			input.setType(type);

			inputList.add(input);
		}

		return inputList.toArray(new ComponentInput[0]);
	}

	/**
	 * Output twin of getInputVariables: keys are sorted the same way, with the same fallback type.
	 */
	static ComponentOutput[] getOutputVariables(ComponentModel model, Properties outputTypes) throws Exception {

		Assert.notNull(model, "Model");
		Assert.notNull(outputTypes, "OutputTypes");

		List<ComponentOutput> outputList = new ArrayList<ComponentOutput>();
		Set outputKeySet = outputTypes.keySet();

		String[] outputKeys = (String[]) outputKeySet.toArray(new String[0]);
		Arrays.sort(outputKeys);

		String[] keys;
		int length = (keys = outputKeys).length;
		for (int i = 0; i < length; i++) {

			Object key = keys[i];
			String keyStr = (String) key;

			ComponentOutput output = new ComponentOutput();
			output.setKey(keyStr);

			// falls back to STRING when the type name is unknown
			Type type = Type.STRING;
			try {
				type = Type.getInstance(outputTypes.getProperty(keyStr));
			} catch (Exception e) {
			}

			output.setType(type);

			outputList.add(output);
		}

		return outputList.toArray(new ComponentOutput[0]);
	}

	/**
	 * Compares two Properties after stripping every CR and LF from each value, so "a\r\nb" and
	 * "ab" are equal. Keys are compared as they are, and every value must be a String.
	 */
	static boolean returnCodeIgnoreEquals(Properties p1, Properties p2) {

		Properties props1 = new Properties();
		for (Iterator iterator = p1.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			props1.put(key, removeReturnCodes((String) p1.get(key)));
		}

		Properties props2 = new Properties();
		for (Iterator iterator = p2.keySet().iterator(); iterator.hasNext();) {
			Object key = iterator.next();
			props2.put(key, removeReturnCodes((String) p2.get(key)));
		}

		return props1.equals(props2);
	}

	/**
	 * Null equals only null; a null s2 against a non-null s1 is unequal, because equals(null) is
	 * false.
	 */
	static boolean returnCodeIgnoreEquals(String s1, String s2) {

		if (s1 == null) {
			return s2 == null;
		}

		s1 = removeReturnCodes(s1);
		s2 = removeReturnCodes(s2);

		return s1.equals(s2);
	}

	/**
	 * Removes line breaks everywhere in the string, not just at its end.
	 */
	private static String removeReturnCodes(String s) {

		if (s == null) {
			return null;
		}

		return s.replaceAll("\r", "").replaceAll("\n", "");
	}

	/**
	 * Climbs the container chain to the nearest ScriptModel, or returns null at the top. The model
	 * itself is never returned, even when it is a ScriptModel.
	 */
	public static ScriptModel getParentScript(ClientModel model) {
		return doGetParentScript(model);
	}

	private static ScriptModel doGetParentScript(ClientModel model) {

		ClientContainerModel container = model.getContainer();

		if (container == null) {
			return null;
		}

		if (container instanceof ScriptModel) {
			return (ScriptModel) container;
		}

		return doGetParentScript(container);
	}

}
