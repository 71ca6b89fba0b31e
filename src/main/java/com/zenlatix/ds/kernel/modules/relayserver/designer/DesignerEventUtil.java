/*
 * Carries designer edits into the process components of every script in a project: script renames,
 * variable renames, changes to a variable's value type or input/output flags, and variable
 * additions and deletions. notifyEventToAllScript walks each script entry's components and asks
 * the factory in DesignerEventHandler for a handler matched to the component's kind, then passes
 * it the event. Each handler returns without effect for event kinds it does not handle. Handlers
 * rewrite expressions in component properties, regenerate condition or loop-count code from stored
 * models, or edit a mapping XML document and recompile it. They then flag the component, and
 * sometimes its script entry, as modified. The event argument classes at the end hold the project,
 * the script entry and the old and new values as final fields.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.client.common.model.ExpressionUtil;
import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.client.common.script.VariableContainer;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandlerDelegate;
import com.zenlatix.ds.kernel.modules.relayserver.MapperCompileModel;
import com.zenlatix.ds.mapper.model.Layer;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.VariableMapperCompiler;
import com.zenlatix.ds.script.model.BranchComponent;
import com.zenlatix.ds.script.model.BranchFlow;
import com.zenlatix.ds.script.model.ConditionalLoopComponent;
import com.zenlatix.ds.script.model.ConditionalLoopFlow;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.RequiredRelationNotFoundException;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptCallComponent;
import com.zenlatix.ds.script.model.ScriptComponent;
import com.zenlatix.ds.script.model.TooManyRelationsException;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.ScriptEntry;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlBuilder;
import com.zenlatix.ds.xmlfw.xml.SaxXmlParser;
import com.zenlatix.ds.xmlfw.xml.SimpleAttributes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Holds only static members and nested types; notifyEventToAllScript is the single public entry
 * point for delivering an event.
 */
public final class DesignerEventUtil {

	/**
	 * Delivers the event to every component of every script, not only the script that raised it,
	 * because a script-call component must react to changes in the script it calls. Handlers run
	 * in entry order, then component order. The first exception any handler throws stops the walk,
	 * and the remaining components receive nothing.
	 */
	public static void notifyEventToAllScript(LocalProject project, Object sender, DesignerEventArgs e) throws Exception {
		for (ScriptEntry target : project.getScriptEntries()) {
			Script script = target.getScript();
			for (ProcessComponent component : script.getComponents()) {
				// A new handler is built for each component on each event, so handlers keep no
				// state between events. newInstance returns a new object in every branch, so the
				// null test never skips a component as written.
				DesignerEventHandler eventHandler = DesignerEventHandler.newInstance(target, component);
				if (eventHandler != null) {
					eventHandler.handle(sender, e);
				}
			}
		}
	}

	/**
	 * Base for the per-component handlers. It provides the factory that picks a subclass by
	 * component kind, plus helpers shared by the subclasses: the same-script check, relation
	 * lookup and a type-less variable container for condition compilers.
	 */
	private static abstract class DesignerEventHandler {

		/**
		 * Tests the component's runtime type in this order: loop, branch, script call, variable
		 * processing, with the generic property handler as the fallback. A conditional loop whose
		 * loopType attribute is exactly "simple" gets the loop-count handler. Any other value,
		 * including a missing one, gets the condition-based loop handler.
		 */
		public static DesignerEventHandler newInstance(ScriptEntry scriptEntry, ProcessComponent component) throws Exception {
			if ((Object)component instanceof ConditionalLoopComponent) {
				String loopType = component.getAttributes().getString("loopType");
				if ("simple".equals(loopType)) {
					return new DesignerEventHanderForSimpleLoopComponent(scriptEntry, (ConditionalLoopComponent)(Object)component);
				} else {
					return new DesignerEventHanderForConditionalLoopComponent(scriptEntry, (ConditionalLoopComponent)(Object)component);
				}
			} else if ((Object)component instanceof BranchComponent) {
				return new DesignerEventHanderForBranchComponent(scriptEntry, (BranchComponent)(Object)component);
			} else if (component instanceof ScriptCallComponent) {
				return new DesignerEventHanderForScriptCallComponent(scriptEntry, (ScriptCallComponent) component);
			} else if ((Object)component instanceof VariableProcessingComponent) {
				return new DesignerEventHanderForVariableProcessingComponent(scriptEntry, (VariableProcessingComponent)(Object)component);
			} else {
				return new DesignerEventHanderForProcessComponent(scriptEntry, component);
			}
		}

		public abstract void handle(Object sender, DesignerEventArgs e) throws Exception;

		/**
		 * Returns true only when the event's script entry has the same ID as this handler's entry
		 * and the old name is neither null nor empty. Any exception while reading IDs or names
		 * gives false instead of propagating, so the handler then simply does nothing.
		 */
		protected static boolean isSameScriptAndNotEmptyOldVariableName(ScriptEntry scriptEntry, VariableNameChangeEventArgs e){
			try {
				// 処理コンポーネント・関連を持っているスクリプトと、
				// 変数名変更が行われたスクリプトは、同じスクリプト？
				if (!scriptEntry.getID().equals(e.getScriptEntry().getID())) {
					return false;
				}
				if (e.getOldName() == null || e.getOldName().isEmpty()) {
					// 名前が空だったら以下の処理は無視する。
					return false;
				}
				return true;
			} catch (Exception ex) {
				return false;
			}
		}

		/**
		 * Scans every relation of the entry's script. It keeps those whose runtime class is type
		 * or a subclass of it and whose source equals component, in the script's own relation
		 * order. The result is an empty list when nothing matches. The unchecked cast is backed by
		 * the isAssignableFrom test.
		 */
		protected static <T extends Relation> List<T> getRelationsFrom(
			ScriptEntry scriptEntry, ScriptComponent component, Class<T> type) throws Exception {

			List<T> list = new ArrayList<>();
			for (Relation relation : scriptEntry.getScript().getRelations()) {
				if (type.isAssignableFrom(relation.getClass()) && relation.getFrom().equals(component)) {
					list.add((T) relation);
				}
			}
			return list;
		}

		/**
		 * Nothing is ever put into typeMap, so getVariableType returns null for every name.
		 * Condition compilers use it when they only deserialize, edit and reserialize a model and
		 * need no variable types.
		 */
		protected static class EmptyVariableContainer implements VariableContainer {
			private final Map<String, Type> typeMap = new HashMap<>();
			@Override
			public Type getVariableType(String name) {
				return typeMap.get(name);
			}
		}
	}

	/**
	 * 各処理コンポーネント共通の変数名変更イベントのハンドラです。
	 */
	private static final class DesignerEventHanderForProcessComponent extends DesignerEventHandler {

		private final ScriptEntry scriptEntry;
		private final ProcessComponent component;

		public DesignerEventHanderForProcessComponent(ScriptEntry scriptEntry, ProcessComponent component) {
			this.scriptEntry = scriptEntry;
			this.component = component;
		}

		/**
		 * Rewrites references to the old variable name in every flat property through
		 * ExpressionUtil. It writes the properties back and flags the component only when at least
		 * one value changed, so an unaffected component is not marked modified.
		 */
		public void handle(Object sender, DesignerEventArgs e) throws Exception {
			if (!(e instanceof VariableNameChangeEventArgs)) {
				return;
			}
			VariableNameChangeEventArgs args = (VariableNameChangeEventArgs) e;
			if (!isSameScriptAndNotEmptyOldVariableName(scriptEntry, args)) {
				return;
			}
			Properties properties = getProperties(component);
			boolean modified = false;
			// Only existing keys get new values inside the loop, so the key set being iterated
			// keeps its members.
			for (Object key : properties.keySet()) {
				String keyString = (String) key;
				String value = properties.getProperty(keyString);
				String newValue = ExpressionUtil.replaceVariablesInExpression(value, args.getOldName(), args.getNewName());
				// A change is detected by comparing strings, so a rename that leaves the text as
				// it was counts as no change.
				if (!value.equals(newValue)) {
					properties.setProperty(keyString, newValue);
					modified = true;
				}
			}
			if (modified) {
				setProperties(component, properties);
				component.modified();
			}
		}

		/**
		 * Flattens the component into one Properties object. A data-processing call contributes
		 * its operation properties unchanged. Otherwise each plain base attribute is copied as a
		 * string, and each nested attribute set is merged in key by key, so a nested key can
		 * overwrite a top-level key or a key from another set with the same name. List attributes
		 * are left out and so are never rewritten.
		 */
		private static Properties getProperties(ScriptComponent component) {
			Properties properties = new Properties();
			if ((Object)component instanceof DataProcessingCallComponent) {
				properties.putAll(((DataProcessingCallComponent)(Object)component).getOperationProperties());
				return properties;
			}
			com.zenlatix.ds.common.fw.memento.Attributes baseAttrs = component.getBaseAttributes();
			for (Object key : baseAttrs.keySet()) {
				String keyString = (String) key;
				if (baseAttrs.isAttributes(keyString)) {
					properties.putAll(baseAttrs.getProperties(keyString));
				} else if (baseAttrs.isListAttribute(keyString)) {
					// とりあえず無視
				} else {
					String value = baseAttrs.getString(keyString);
					properties.setProperty(keyString, value);
				}
			}
			return properties;
		}

		/**
		 * Reverses getProperties. Each nested attribute and each plain attribute receives the
		 * property with its own key. Because the values come from one flat map, nested keys with
		 * the same name in different sets all receive the same value. List attributes are
		 * untouched.
		 */
		private static void setProperties(ScriptComponent component, Properties properties) {
			if ((Object)component instanceof DataProcessingCallComponent) {
				((DataProcessingCallComponent)(Object)component).setOperationProperties(properties);
				return;
			}
			com.zenlatix.ds.common.fw.memento.Attributes baseAttrs = component.getBaseAttributes();
			for (Object key : baseAttrs.keySet()) {
				String keyString = (String) key;
				if (baseAttrs.isAttributes(keyString)) {
					com.zenlatix.ds.common.fw.memento.Attributes attrs = baseAttrs.getAttributes(keyString);
					for (Object attrkey : attrs.keySet()) {
						String attrkeyString = (String) attrkey;
						attrs.setString(attrkeyString, properties.getProperty(attrkeyString));
					}
				} else if (baseAttrs.isListAttribute(keyString)) {
					// とりあえず無視
				} else {
					String value = properties.getProperty(keyString);
					baseAttrs.setString(keyString, value);
				}
			}
		}
	}

	/**
	 * 条件ループ処理コンポーネントの変数名変更イベントのハンドラです。
	 */
	private static final class DesignerEventHanderForConditionalLoopComponent extends DesignerEventHandler {

		private final ScriptEntry scriptEntry;
		private final ConditionalLoopComponent component;

		public DesignerEventHanderForConditionalLoopComponent(ScriptEntry scriptEntry, ConditionalLoopComponent component) {
			this.scriptEntry = scriptEntry;
			this.component = component;
		}

		/**
		 * Requires exactly one ConditionalLoopFlow leaving the component and throws if there are
		 * none or several. A flow argument is renamed only when its whole value equals the old
		 * name. If any argument changed, the args are stored, the condition model is deserialized
		 * and its sub-conditions are renamed. The implementation and the model are then both
		 * regenerated from that same compiler.
		 */
		public void handle(Object sender, DesignerEventArgs e) throws Exception {
			if (!(e instanceof VariableNameChangeEventArgs)) {
				return;
			}
			VariableNameChangeEventArgs args = (VariableNameChangeEventArgs) e;
			if (!isSameScriptAndNotEmptyOldVariableName(scriptEntry, args)) {
				return;
			}
			List<ConditionalLoopFlow> flows = getRelationsFrom(scriptEntry, component, ConditionalLoopFlow.class);
			if (flows.size() == 0) {
				throw new RequiredRelationNotFoundException(component, ConditionalLoopFlow.class);
			} else if (flows.size() > 1) {
				throw new TooManyRelationsException(component, ConditionalLoopFlow.class);
			}
			ConditionalLoopFlow flow = flows.get(0);
			boolean modified = false;
			Properties props = new Properties();  // 条件ループ処理コンポーネントが内部的に使用するパラメータです。
			for (Map.Entry<Object, Object> prop : flow.getArgs().entrySet()) {
				String value = (String) prop.getValue();
				// 数式は利用されていないので、文字列が一致するなら変数名を変更。
				if (value != null && value.equals(args.getOldName())) {
					// Because value equals the old name at this point, the replace yields exactly
					// the new name: "count" renamed to "total" becomes "total".
					value = value.replace(args.getOldName(), args.getNewName());
					modified = true;
				}
				// Every argument is copied, changed or not, because setArgs receives the complete
				// set and replaces the old one.
				props.setProperty((String)prop.getKey(), value);
			}
			if (!modified) {
				return;
			}
			// The component flag and the new args are set before the condition is recompiled, so
			// an exception from the compiler leaves the new args in place.
			component.modified();
			flow.setArgs(props);
			ConditionCompiler compiler = new ConditionCompiler(new EmptyVariableContainer());
			// Deserializing the stored model fills the compiler with sub-condition compilers.
			// These are edited in place and then produce both the compiled string and the new
			// model, which keeps the code and the model in step.
			compiler.deserialize(flow.getModel());
			for (SubConditionCompiler subCompiler : compiler.getSubConditionCompilers()) {
				if (subCompiler.getTarget() != null && subCompiler.getTarget().equals(args.getOldName())) {
					subCompiler.setTarget(subCompiler.getTarget().replace(args.getOldName(), args.getNewName()));
				}
				// getMethod is called without a null test, so each sub-condition must carry a
				// method. Only compareWithVariable sub-conditions hold a variable name in
				// compareTo; other methods keep compareTo unchanged.
				if (subCompiler.getMethod().equals("compareWithVariable")) {
					if (subCompiler.getCompareTo() != null && subCompiler.getCompareTo().equals(args.getOldName())) {
						subCompiler.setCompareTo(subCompiler.getCompareTo().replace(args.getOldName(), args.getNewName()));
					}
				}
			}
			flow.setImplementation(compiler.getCompiledString());
			flow.setModel(compiler.serialize());
		}
	}

	/**
	 * 分岐処理コンポーネントの変数名変更イベントのハンドラです。
	 */
	private static final class DesignerEventHanderForBranchComponent extends DesignerEventHandler {

		private final ScriptEntry scriptEntry;
		private final BranchComponent component;

		public DesignerEventHanderForBranchComponent(ScriptEntry scriptEntry, BranchComponent component) {
			this.scriptEntry = scriptEntry;
			this.component = component;
		}

		/**
		 * A branch may have several outgoing BranchFlow relations, and at least one is required.
		 * Each flow is handled on its own, with the same argument and sub-condition renaming as
		 * the loop handler. Flows with no argument equal to the old name are skipped. The
		 * component is flagged once for every flow that changed.
		 */
		public void handle(Object sender, DesignerEventArgs e) throws Exception {
			if (!(e instanceof VariableNameChangeEventArgs)) {
				return;
			}
			VariableNameChangeEventArgs args = (VariableNameChangeEventArgs) e;
			if (!isSameScriptAndNotEmptyOldVariableName(scriptEntry, args)) {
				return;
			}
			List<BranchFlow> flows = getRelationsFrom(scriptEntry, component, BranchFlow.class);
			if (flows.size() == 0) {
				throw new RequiredRelationNotFoundException(component, BranchFlow.class);
			}
			for (BranchFlow flow : flows) {
				boolean modified = false;
				Properties props = new Properties();  // 分岐処理コンポーネントが内部的に使用するパラメータです。
				for (Map.Entry<Object, Object> prop : flow.getArgs().entrySet()) {
					String value = (String) prop.getValue();
					// 数式は利用されていないので、文字列が一致するなら変数名を変更。
					if (value != null && value.equals(args.getOldName())) {
						value = value.replace(args.getOldName(), args.getNewName());
						modified = true;
					}
					props.setProperty((String)prop.getKey(), value);
				}
				if (!modified) {
					continue;
				}
				component.modified();
				flow.setArgs(props);
				ConditionCompiler compiler = new ConditionCompiler(new EmptyVariableContainer());
				compiler.deserialize(flow.getModel());
				for (SubConditionCompiler subCompiler : compiler.getSubConditionCompilers()) {
					if (subCompiler.getTarget() != null && subCompiler.getTarget().equals(args.getOldName())) {
						subCompiler.setTarget(subCompiler.getTarget().replace(args.getOldName(), args.getNewName()));
					}
					if (subCompiler.getMethod().equals("compareWithVariable")) {
						if (subCompiler.getCompareTo() != null && subCompiler.getCompareTo().equals(args.getOldName())) {
							subCompiler.setCompareTo(subCompiler.getCompareTo().replace(args.getOldName(), args.getNewName()));
						}
					}
				}
				flow.setImplementation(compiler.getCompiledString());
				flow.setModel(compiler.serialize());
			}
		}
	}

	/**
	 * スクリプト呼び出し処理コンポーネントの変数名変更イベントのハンドラです。
	 */
	private static final class DesignerEventHanderForScriptCallComponent extends DesignerEventHandler {

		private final ScriptEntry scriptEntry;
		private final ScriptCallComponent component;

		public DesignerEventHanderForScriptCallComponent(ScriptEntry scriptEntry, ScriptCallComponent component) {
			this.scriptEntry = scriptEntry;
			this.component = component;
		}

		/**
		 * Handles five event kinds. A script rename updates the called script name when the call
		 * stays in the current project and the old name matches. A variable rename first handles
		 * the called script's I/O, then renames expressions if the rename happened in this
		 * component's own script. An I/O flag change of any variable of the called script goes to
		 * updateSameProjectIoProperties. Value-type changes, deletions and additions do the same,
		 * but only for its input or output variables.
		 */
		public void handle(Object sender, DesignerEventArgs e) throws Exception {
			if (e instanceof ScriptNameChangeEventArgs) {
				ScriptNameChangeEventArgs args = (ScriptNameChangeEventArgs) e;
				if (isCallTargetSameProject(component) && args.getOldName().equals(component.getScriptName())) {
					component.setScriptName(args.getNewName());
					component.modified();
					// The owning script entry is flagged as well as the component, unlike
					// updateProperties, which flags only the component.
					scriptEntry.modified();
				}
			} else if (e instanceof VariableNameChangeEventArgs) {
				VariableNameChangeEventArgs args = (VariableNameChangeEventArgs) e;
				if (isCallTargetSameProject(component)) {
					if (!ioManualSettingEnabled(component)) {
						// The called script is matched by name with the script that owns the
						// renamed variable. Automatic I/O keys are refreshed only for input or
						// output parameters and only while I/O is not configured manually.
						if (args.getScriptEntry().getName().equals(component.getScriptName())) {
							Variable variable = args.getVariable();
							if (variable.isInputParam() || variable.isOutputParam()) {
								changeSameProjectIoKey(scriptEntry, component);
							}
						}
					}
				}
				// This step is independent of the one above. It applies when the rename happened
				// in the script holding this call component, whatever script the call targets.
				if (!isSameScriptAndNotEmptyOldVariableName(scriptEntry, args)) {
					return;
				}
				updateProperties(scriptEntry, component, args);
			} else if (e instanceof VariableIOTypeChangeEventArgs) {
				VariableIOTypeChangeEventArgs args = (VariableIOTypeChangeEventArgs) e;
				// Unlike the other I/O events, this one does not test whether the variable is an
				// input or output parameter, because its flags are what changed.
				if (args.getScriptEntry().getName().equals(component.getScriptName())) {
					updateSameProjectIoProperties(scriptEntry, component);
				}
			} else if (e instanceof VariableValueTypeChangeEventArgs) {
				VariableValueTypeChangeEventArgs args = (VariableValueTypeChangeEventArgs) e;
				if (args.getScriptEntry().getName().equals(component.getScriptName())) {
					Variable variable = args.getVariable();
					if (variable.isInputParam() || variable.isOutputParam()) {
						updateSameProjectIoProperties(scriptEntry, component);
					}
				}
			} else if (e instanceof VariableDeleteEventArgs) {
				VariableDeleteEventArgs args = (VariableDeleteEventArgs) e;
				if (args.getScriptEntry().getName().equals(component.getScriptName())) {
					Variable variable = args.getVariable();
					if (variable.isInputParam() || variable.isOutputParam()) {
						updateSameProjectIoProperties(scriptEntry, component);
					}
				}
			} else if (e instanceof VariableAddEventArgs) {
				VariableAddEventArgs args = (VariableAddEventArgs) e;
				if (args.getScriptEntry().getName().equals(component.getScriptName())) {
					Variable variable = args.getVariable();
					if (variable.isInputParam() || variable.isOutputParam()) {
						updateSameProjectIoProperties(scriptEntry, component);
					}
				}
			}
		}

		/**
		 * 呼び出し先のスクリプトが現在のプロジェクトのスクリプトを参照しているとき、
		 * 呼び出し先スクリプトの入出力変数が変更されたことを反映します。
		 */
		private static void updateSameProjectIoProperties(ScriptEntry scriptEntry, ScriptCallComponent component) throws Exception {
			// スクリプトが同一プロジェクトのスクリプトかチェックする。
			if (!isCallTargetSameProject(component)) {
				// A call to a script in another project, or one with manual I/O configuration, is
				// left unflagged.
				return;
			}
			if (ioManualSettingEnabled(component)) {
				return;
			}
			// Nothing in the component's properties is rewritten here; the change is only flagged
			// on the component and its script entry.
			component.modified();
			scriptEntry.modified();
		}

		/**
		 * スクリプト呼び出し処理コンポーネントの入出力プロパティのキーに含まれる IO変数のキー が変更されたとき、
		 * その情報を反映します。
		 */
		private static void changeSameProjectIoKey(ScriptEntry scriptEntry, ScriptCallComponent component) throws Exception {
			// Does the same flagging as updateSameProjectIoProperties without its checks, which
			// the caller has already made.
			component.modified();
			scriptEntry.modified();
		}

		/**
		 * Rewrites the old variable name in the project name, the script name and each script
		 * parameter through ExpressionUtil, skipping null names. The parameters are written back
		 * only when one changed. The component is flagged once if anything changed, but the script
		 * entry is not flagged here.
		 */
		private static void updateProperties(ScriptEntry scriptEntry, ScriptCallComponent component,
			VariableNameChangeEventArgs args) throws Exception {

			boolean modified = false;

			// プロジェクト名
			String projectName = component.getProjectName();
			if (projectName != null) {
				String newProjectName = ExpressionUtil.replaceVariablesInExpression(projectName, args.getOldName(), args.getNewName());
				if (!projectName.equals(newProjectName)) {
					component.setProjectName(newProjectName);
					modified = true;
				}
			}

			// スクリプト名
			String scriptName = component.getScriptName();
			if (scriptName != null) {
				String newScriptName = ExpressionUtil.replaceVariablesInExpression(scriptName, args.getOldName(), args.getNewName());
				if (!scriptName.equals(newScriptName)) {
					component.setScriptName(newScriptName);
					modified = true;
				}
			}

			// スクリプトパラメータ
			Properties properties = component.getScriptParam();
			// Kept apart from modified so that setScriptParam runs only when a parameter changed,
			// not when only a name did.
			boolean paramModified = false;
			for (Object key : properties.keySet()) {
				String keyString = (String) key;
				String value = properties.getProperty(keyString);
				String newValue = ExpressionUtil.replaceVariablesInExpression(value, args.getOldName(), args.getNewName());
				if (!value.equals(newValue)) {
					properties.setProperty(keyString, newValue);
					modified = true;
					paramModified = true;
				}
			}
			if (paramModified) {
				component.setScriptParam(properties);
			}

			if (modified) {
				component.modified();
			}
		}

		/**
		 * Reads the manualIOConfiguration attribute, which defaults to false when absent, so
		 * automatic I/O handling applies unless it is switched on.
		 */
		protected static boolean ioManualSettingEnabled(ScriptCallComponent component) {
			return component.getAttributes().getBoolean("manualIOConfiguration", false);
		}

		/**
		 * A null or empty project name means the call targets a script in the current project. Any
		 * other name counts as a different project, even one equal to the current project's name.
		 */
		protected static boolean isCallTargetSameProject(ScriptCallComponent component) {
			if (component.getProjectName() != null && !component.getProjectName().isEmpty()) {
				return false;
			}
			return true;
		}

	}

	/**
	 * (絶対)ループ処理コンポーネントの変数名変更イベントのハンドラです。
	 */
	private static final class DesignerEventHanderForSimpleLoopComponent extends DesignerEventHandler {

		private final ScriptEntry scriptEntry;
		private final ConditionalLoopComponent component;

		public DesignerEventHanderForSimpleLoopComponent(ScriptEntry scriptEntry, ConditionalLoopComponent component) {
			this.scriptEntry = scriptEntry;
			this.component = component;
		}

		/**
		 * Handles "simple" loops, whose single ConditionalLoopFlow stores a loop count instead of
		 * a condition. A null or empty model leaves the flow untouched. Otherwise the count is
		 * read, the rename is applied with ExpressionUtil, and only on a change are the model
		 * reserialized, the implementation regenerated and the component flagged.
		 */
		public void handle(Object sender, DesignerEventArgs e) throws Exception {
			if (!(e instanceof VariableNameChangeEventArgs)) {
				return;
			}
			VariableNameChangeEventArgs args = (VariableNameChangeEventArgs) e;
			if (!isSameScriptAndNotEmptyOldVariableName(scriptEntry, args)) {
				return;
			}
			List<ConditionalLoopFlow> flows = getRelationsFrom(scriptEntry, component, ConditionalLoopFlow.class);
			if (flows.size() == 0) {
				throw new RequiredRelationNotFoundException(component, ConditionalLoopFlow.class);
			} else if (flows.size() > 1) {
				throw new TooManyRelationsException(component, ConditionalLoopFlow.class);
			}
			ConditionalLoopFlow flow = flows.get(0);
			String model = flow.getModel();
			if (model == null || model.isEmpty()) {
				return;
			}
			String loopCount = deserializeLoopCount(model);
			String newLoopCount = ExpressionUtil.replaceVariablesInExpression(loopCount, args.getOldName(), args.getNewName());
			if (!loopCount.equals(newLoopCount)) {
				flow.setModel(serializeLoopCount(newLoopCount));
				flow.setImplementation(compile(newLoopCount));
				component.modified();
			}
		}

		/**
		 * Parses the model XML into a memento and reads its loopCount attribute. When the method
		 * attribute is compareWithVariable, the stored value is wrapped as ${...}, so a stored
		 * "max" becomes "${max}" and is renamed by ExpressionUtil like any other expression. Other
		 * methods return the count text as stored.
		 */
		private static String deserializeLoopCount(String model) throws Exception {
			Document doc = XMLUtil.parseString(model);
			MementoObject memento = new MementoObject();
			memento.deserialize(doc.getDocumentElement());
			com.zenlatix.ds.common.fw.memento.Attributes attr = memento.getAttributes();
			String method = attr.getString("method");
			String loopCount = attr.getString("loopCount");
			if (method != null && "compareWithVariable".equals(method)) {
				return "${" + loopCount + "}";
			} else {
				return attr.getString("loopCount");
			}
		}

		/**
		 * Writes only the loopCount attribute into a new memento; no method attribute is written.
		 * A count read as "${max}" is therefore stored back in that wrapped form, and a later read
		 * returns it unchanged.
		 */
		private static String serializeLoopCount(String loopCount) throws Exception {
			MementoObject memento = new MementoObject();
			com.zenlatix.ds.common.fw.memento.Attributes attr = memento.getAttributes();
			attr.setString("loopCount", loopCount);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = memento.serialize(doc);
			doc.appendChild(root);
			return XMLUtil.toString(doc);
		}

		/**
		 * Produces Java source text for the loop condition, which compares target.intValue() with
		 * the parsed count. For the literal count "10" the result is return target.intValue() <
		 * Integer.parseInt("10"); and each embedded variable adds one replaceAll call to the
		 * quoted string.
		 */
		private static String compile(String loopCount) throws Exception {
			return "return target.intValue() < Integer.parseInt(" + getVariableReplacementCode(loopCount) + ");";
		}

		/**
		 * Gives each variable referenced in value an argument name from NamingManager, built on
		 * "var" with "_" as index prefix and no suffix, and passes in the names handed out so far.
		 * The quoted value is then followed by one replaceAll per variable, which swaps its
		 * ${name} text for that argument's toString(). The calls follow HashMap iteration order.
		 */
		private static String getVariableReplacementCode(String value) throws Exception {
			Map<String, String> variableNameMap = new HashMap<>();
			for (String variableName : VariableUtil.getIncludedVariableNames(value)) {
				Collection<String> miscVariableArgumentNameSet = variableNameMap.values();
				String[] miscVariableArgumentNames = miscVariableArgumentNameSet.toArray(new String[0]);
				NamingManager namingManager = new NamingManager(miscVariableArgumentNames);
				namingManager.setIndexStartStr("_");
				namingManager.setIndexEndStr("");
				String variableArgumentName = namingManager.newName("var");
				variableNameMap.put(variableName, variableArgumentName);
			}
			StringBuilder sb = new StringBuilder();
			// \" \" でエスケープするので、 \$\{ でエスケープする必要なし
			sb.append("\"");
			sb.append(value);
			sb.append("\"");
			for (String variableName : variableNameMap.keySet()) {
				sb.append(".replaceAll(");
				// 正規表現なので \$\{ でエスケープ
				sb.append("\"\\\\$\\\\{" + variableName + "\\\\}\"");
				sb.append(", ");
				sb.append(variableNameMap.get(variableName) + ".toString()");
				sb.append(")");
			}
			return sb.toString();
		}
	}

	/**
	 * 変数マッピング処理コンポーネントの変数名・値のタイプ・削除イベントのハンドラです。
	 * <ul>
	 * <li>VariableDeleteEventArgs に対応して、MAPPING_DOCUMENTの該当変数のnullへの置換処理実装。</li>
	 * </ul>
	 */
	private static final class DesignerEventHanderForVariableProcessingComponent extends DesignerEventHandler {

		private final ScriptEntry scriptEntry;
		private final VariableProcessingComponent component;

		public DesignerEventHanderForVariableProcessingComponent(ScriptEntry scriptEntry, VariableProcessingComponent component) {
			this.scriptEntry = scriptEntry;
			this.component = component;
		}

		/**
		 * Handles renames, value-type changes and deletions of variables in this component's own
		 * script, compared by ID. It edits the MAPPING_DOCUMENT_2 XML held in the component's
		 * properties-format model, recompiles the mapper information and stores the model back.
		 * The component is flagged before the properties are read, so it is flagged even when the
		 * mapper type is mergeMapper and nothing else is done.
		 */
		public void handle(Object sender, DesignerEventArgs e) throws Exception {
			if (e instanceof VariableNameChangeEventArgs) {
				VariableNameChangeEventArgs args = (VariableNameChangeEventArgs) e;
				if (!isSameScriptAndNotEmptyOldVariableName(scriptEntry, args)) {
					return;
				}
				component.modified();
				Properties properties = getProperties(component);
				// TODO TYPE=mergeMapperの場合の処理
				if ("mergeMapper".equals(properties.get("TYPE"))) {
					return;
				}
				final String oldName = args.getOldName();
				final String newName = args.getNewName();
				String oldMapping = properties.getProperty("MAPPING_DOCUMENT_2");
				// The callback returns a copy of the attributes with name set to the new name when
				// the element matches, and the original attributes otherwise.
				String newMapping = changeMappingDocument(oldMapping, (namespaceURI, localName, qName, atts) -> {
					if ("outputVariable".equals(qName) |
						"variable".equals(qName) && atts.getValue("name").equals(oldName)) {
						SimpleAttributes newAtts = new SimpleAttributes();
						newAtts.setAttributes(atts);
						newAtts.setValue(newAtts.getIndex("name"), newName);
						return newAtts;
					}
					return atts;
				});
				properties.setProperty("MAPPING_DOCUMENT_2", newMapping);
				try {
					updateFastConverterInformationProperties(args.getProject(), properties);
				} catch (Exception ex) {
					// A recompilation failure is only logged, and the edited mapping is still
					// stored below.
					Res.log().error(ex.getMessage(), ex);
				}
				setProperties(component, properties);
				return;
			}
			if (e instanceof VariableValueTypeChangeEventArgs) {
				VariableValueTypeChangeEventArgs args = (VariableValueTypeChangeEventArgs) e;
				if (!scriptEntry.getID().equals(args.getScriptEntry().getID())) {
					return;
				}
				component.modified();
				Properties properties = getProperties(component);
				// TODO TYPE=mergeMapperの場合の処理
				if ("mergeMapper".equals(properties.get("TYPE"))) {
					return;
				}
				// The variable is taken from sender, not from the event args, so callers must pass
				// the changed Variable as sender.
				final String variableName = ((Variable) sender).getName();
				final String newTypeName = getMapperTypeName(((Variable) sender).getType());
				String oldMapping = properties.getProperty("MAPPING_DOCUMENT_2");
				String newMapping = changeMappingDocument(oldMapping, (namespaceURI, localName, qName, atts) -> {
					if ("outputVariable".equals(qName) |
						"variable".equals(qName) && atts.getValue("name").equals(variableName)) {
						SimpleAttributes newAtts = new SimpleAttributes();
						newAtts.setAttributes(atts);
						// Only the type attribute changes; the name and other attributes are
						// copied as they are.
						newAtts.setValue(newAtts.getIndex("type"), newTypeName);
						return newAtts;
					}
					return atts;
				});
				properties.setProperty("MAPPING_DOCUMENT_2", newMapping);
				try {
					updateFastConverterInformationProperties(args.getProject(), properties);
				} catch (Exception ex) {
					Res.log().error(ex.getMessage(), ex);
				}
				setProperties(component, properties);
				return;
			}
			if (e instanceof VariableDeleteEventArgs) {
				VariableDeleteEventArgs args = (VariableDeleteEventArgs) e;
				if (!scriptEntry.getID().equals(args.getScriptEntry().getID())) {
					return;
				}
				component.modified();
				Properties properties = getProperties(component);
				// TODO TYPE=mergeMapperの場合の処理
				if ("mergeMapper".equals(properties.get("TYPE"))) {
					return;
				}
				final String variableName = args.getVariable().getName();
				String oldMapping = properties.getProperty("MAPPING_DOCUMENT_2");
				// Returns the original document unchanged if the removal fails, so the later steps
				// then store the same mapping.
				String newMapping = changeMappingDocumentForRemoveVariable(oldMapping, variableName);
				properties.setProperty("MAPPING_DOCUMENT_2", newMapping);
				try {
					updateFastConverterInformationProperties(args.getProject(), properties);
				} catch (Exception ex) {
					Res.log().error(ex.getMessage(), ex);
				}
				setProperties(component, properties);
				return;
			}
		}

		/**
		 * The component's model is text in java.util.Properties format; it is parsed into a new
		 * Properties object on every call.
		 */
		private static Properties getProperties(VariableProcessingComponent component) throws IOException {
			Properties properties = new Properties();
			String model = component.getModel();
			properties.load(new StringReader(model));
			return properties;
		}

		private static void setProperties(VariableProcessingComponent component, Properties properties) throws IOException {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				properties.store(out, "");
				component.setModel(new String(out.toByteArray()));
			}
		}

		/**
		 * Maps each of the seven handled script types to an integer code, and returns the text
		 * TableDataTypeUtil.toString gives for it. Any other type throws IllegalStateException,
		 * which propagates out of handle.
		 */
		private static String getMapperTypeName(Type type) {
			// TableDataType の型コード
			int dataType;
			if (type.equals(Type.STRING)) {
				dataType = 9;
			} else if (type.equals(Type.INT)) {
				dataType = 2;
			} else if (type.equals(Type.DECIMAL)) {
				dataType = 6;
			} else if (type.equals(Type.DATE)) {
				dataType = 10;
			} else if (type.equals(Type.BOOLEAN)) {
				dataType = 7;
			} else if (type.equals(Type.BYTES)) {
				dataType = 11;
			} else if (type.equals(Type.XML)) {
				dataType = -1;
			} else {
				throw new IllegalStateException("Can't change from Type to TableDataType.");
			}
			return TableDataTypeUtil.toString(dataType);
		}

		/**
		 * Streams the mapping document through a SAX parser into a memory builder and lets
		 * function replace each element's attributes before the element is written. A null
		 * function copies the document as it is. On any failure in parsing, rewriting or the check
		 * below, the warning is logged and the input is returned unchanged, so the caller gets
		 * either the full result or the original.
		 */
		private static String changeMappingDocument(String mappingDocument, XmlStartElementFunction function) {
			final String oldMappingDocument = mappingDocument;
			try {
				MemoryXmlBuilder builder = new MemoryXmlBuilder();
				XmlHandler handler = new XmlHandlerDelegate(builder) {
					@Override
					public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
						Attributes newAtts = atts;
						if (function != null) {
							newAtts = function.startElement(namespaceURI, localName, qName, atts);
						}
						super.startElement(namespaceURI, localName, qName, newAtts);
					}
				};
				// The document is encoded as UTF-8 for parsing, and the builder's bytes are
				// decoded as UTF-8 for the result.
				SaxXmlParser parser = new SaxXmlParser(new ByteArrayInputStream(mappingDocument.getBytes(StandardCharsets.UTF_8)));
				parser.parse(handler);
				byte[] result = builder.getResultByByteArray();
				// Reparsing the output into a throwaway builder checks that it is well-formed. An
				// exception here falls into the catch below, and the original document is kept.
				new SaxXmlParser(new ByteArrayInputStream(result)).parse(new XmlHandlerDelegate(new MemoryXmlBuilder()));
				return new String(result, StandardCharsets.UTF_8);
			} catch (Exception e) {
				Res.log().warn("Changing a variable failed.", e);
				return oldMappingDocument;
			}
		}

		/**
		 * Replaces a link input that is a full element, not a ref or null placeholder, with an
		 * empty null element at the same place. The detached element then takes the place of the
		 * first ref with the same id in the document, or goes into a layer when there is none.
		 * Returns the new null element, or the input itself when it already was a ref or null.
		 */
		private static Element changeInputToNullInFile(Element input) {
			Element links = (Element) input.getParentNode();
			String inputTagName = input.getTagName();
			if (!(inputTagName.equals("ref") || inputTagName.equals("null"))) {
				// タグが ref or null じゃなかったら null で置き換え、本体は移動する
				Element nullElement = XMLUtil.appendNewElement(links, "null");
				links.insertBefore(nullElement, input);
				Element moved = (Element) links.removeChild(input);
				Document document = links.getOwnerDocument();
				if (!replaceFirstRefIdWithReal(document.getDocumentElement(), moved)){
					moveToLayerData(document, moved);
				}
				return nullElement;
			}
			return input;
		}

		/**
		 * Searches depth-first from checked for a ref whose id equals moved's id. The first match
		 * is replaced in place by moved, and true is returned. Each full element in moved's links
		 * is then replaced by a ref carrying its id and relocated by the same search from the
		 * document root. Returns false when no ref in the subtree matches.
		 */
		private static boolean replaceFirstRefIdWithReal(Element checked, Element moved) {
			// 再帰でrefタグを探して、リアルタグに置き換える。
			if (checked.getTagName().equals("ref")) {
				String refId = checked.getAttribute("id");
				if (refId != null && refId.equals(moved.getAttribute("id"))) {
					Element parent = (Element) checked.getParentNode();
					parent.appendChild(moved);
					// moved is attached under parent, moved in front of the ref and the ref is
					// removed, so moved ends up exactly where the ref was.
					parent.insertBefore(moved, checked);
					parent.removeChild(checked);

					// 置き換えたタグの links を確認して、input を変換する。
					Element linksElement = XMLUtil.getChildElementByTagName(moved, "links");
					if (linksElement != null) {
						for (Element input : getChildren(linksElement)) {
							String inputTagName = input.getTagName();
							if (!(inputTagName.equals("ref") || inputTagName.equals("null"))) {
								Element refElement = XMLUtil.appendNewElement(linksElement, "ref");
								refElement.setAttribute("id", input.getAttribute("id"));
								linksElement.insertBefore(refElement, input);
								Element inputMoved = (Element) linksElement.removeChild(input);
								Document document = linksElement.getOwnerDocument();
								replaceFirstRefIdWithReal(document.getDocumentElement(), inputMoved);
							}
						}
					}
					return true;
				}
			}
			// getChildren returns a snapshot array, so changes to the tree during recursion do not
			// disturb the iteration at this level.
			for (Element child : getChildren(checked)) {
				if (replaceFirstRefIdWithReal(child, moved)) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Appends moved to a layer. The layer is named by moved's layerName attribute, else by the
		 * first layer's name, else by the default layer name. When there is no layers element, one
		 * is created under the root with a single layer of that name. An XPath error while finding
		 * the layer is only logged, and moved then stays detached.
		 */
		private static void moveToLayerData(Document document, Element moved) {
			// moved が links タグの中にある状態で呼び出さないこと。XPathで選択できないようにするため。
			String layerName = moved.getAttribute("layerName");
			if ("".equals(layerName)) {
				// 先頭のレイヤー。無ければデフォルトのレイヤー。名前さえ取れれば以下とする。
				try {
					layerName = XPathUtil.selectString(document, "mapping/layers/layer[1]/@name");
					if ("".equals(layerName)) {
						layerName = Layer.getDefaultLayerName();
					}
				} catch (XMLException ex) {
					layerName = Layer.getDefaultLayerName();
				}
			}
			// getElementsByTagName searches all descendants, so a layers element at any depth
			// under the root counts as present.
			if (document.getDocumentElement().getElementsByTagName("layers").getLength() == 0) {
				Element layersElement = XMLUtil.appendNewElement(document.getDocumentElement(), "layers");
				Element layerElement = XMLUtil.appendNewElement(layersElement, "layer");
				layerElement.setAttribute("name", layerName);
				layerElement.appendChild(moved);
			} else {
				try {
					Element layerElement = (Element) XPathUtil.selectFirstNode(document, "mapping/layers/layer[@name = \"" + layerName + "\"]");
					layerElement.appendChild(moved);
				} catch (XMLException ex) {
					Res.log().warn(ex);
				}
			}
		}

		/**
		 * Collects only element children, in document order, into an array. The array stays valid
		 * while the caller moves or removes those children.
		 */
		private static Element[] getChildren(Element parentElement) {
			List<Element> r = new ArrayList<Element>();
			for (Node node = parentElement.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					r.add((Element)node);
				}
			}
			return r.toArray(new Element[0]);
		}

		/**
		 * Before removed is detached, every full element in its links becomes a null placeholder
		 * and is relocated by changeInputToNullInFile, so those elements stay in the document.
		 * Returns the removed element's id, which is the empty string when the attribute is
		 * absent, as DOM getAttribute gives.
		 */
		private static String removeNodeInFile(Element removed) {
			Element parent = (Element)removed.getParentNode();
			String removedId = removed.getAttribute("id");
			Element links = XMLUtil.getChildElementByTagName(removed, "links");
			if (links != null) {
				for (Element input : getChildren(links)) {
					changeInputToNullInFile(input);
				}
			}
			parent.removeChild(removed);
			return removedId;
		}

		/**
		 * Removes a variable from the mapping in two passes. A DOM pass deletes the outputVariable
		 * with that name after relocating its linked elements. The serialized result is then
		 * streamed through SAX, where a variable element with that name and any ref to that
		 * variable's id are written as null elements, and a remaining outputVariable with that
		 * name is dropped with its content. The output is reparsed as a check, and any failure
		 * logs a warning and returns the original document.
		 */
		private static String changeMappingDocumentForRemoveVariable(String mappingDocument, String variableName) {
			final String oldMappingDocument = mappingDocument;
			try {
				// 前処理。
				// 余分なnullタグなどを置換するため、ファイルを生成しなおして変換後にSAX解析を行う。
				Document document = XMLUtil.parseString(mappingDocument);
				// With no outputVariable of that name the DOM pass changes nothing, and the
				// document is only reserialized.
				Element outputVariableElement = (Element) XPathUtil.selectFirstNode(document, "mapping/outputVariables/outputVariable[@name=\"" + variableName + "\"]");
				if (outputVariableElement != null) {
					// 出力変数削除
					removeNodeInFile(outputVariableElement);
				}
				// The DOM is written back to text so that the SAX pass works on the document as
				// the DOM pass left it.
				mappingDocument = XMLUtil.toString(document);
				MemoryXmlBuilder builder = new MemoryXmlBuilder();
				XmlHandler handler = new XmlHandlerDelegate(builder) {
					// Depth of open elements being dropped; zero means elements are copied to the
					// builder.
					private int skipDegree = 0;
					// Set once a variable or ref has been written as a null start tag, so the next
					// end tag written outside a skip is a null end tag.
					private boolean outputNull = false;
					// Id of the most recent variable element with the removed name. Until one is
					// seen it is null, and equals(null) is false, so no ref matches.
					private String id;
					@Override
					public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
						// A matching outputVariable starts a dropped subtree at depth one, and its
						// start tag is not written.
						if ("outputVariable".equals(qName) && atts.getValue("name").equals(variableName)) {
							// 内部の処理を飛ばす
							skipDegree = 1;
							return;
						}
						if ("variable".equals(qName) && atts.getValue("name").equals(variableName)) {
							// 内部の処理を飛ばす
							id = atts.getValue("id");
							outputNull = true;
							// Inside a dropped subtree only the depth grows. Outside one, a null
							// start tag without attributes is written in place of the element.
							if (1 <= skipDegree) {
								// もし既に飛ばされてたらインクリメント
								skipDegree++;
							} else {
								super.startElement(namespaceURI, "null", "null", null);
							}
							return;
						}
						if ("ref".equals(qName) && atts.getValue("id").equals(id)) {
							// 内部の処理を飛ばす
							outputNull = true;
							if (1 <= skipDegree) {
								// もし既に飛ばされてたらインクリメント
								skipDegree++;
							} else {
								super.startElement(namespaceURI, "null", "null", null);
							}
							return;
						}
						// Any other element inside a dropped subtree is counted but not written.
						if (1 <= skipDegree) {
							skipDegree++;
							return;
						}
						super.startElement(namespaceURI, localName, qName, atts);
					}
					@Override
					public void characters(char[] ch, int start, int length) throws SAXException {
						if (1 <= skipDegree) {
							return;
						}
						super.characters(ch, start, length);
					}
					@Override
					public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
						// Each end tag inside a dropped subtree lowers the depth and writes
						// nothing. The one that brings the depth back to zero closes the element
						// that started the skip.
						if (1 <= skipDegree) {
							outputNull = false;
							skipDegree--;
							return;
						}
						// A pending null is closed with a null end tag in place of the element's
						// own end tag.
						if (outputNull) {
							outputNull = false;
							super.endElement(namespaceURI, "null", "null");
							return;
						}
						super.endElement(namespaceURI, localName, qName);
					};
				};
				SaxXmlParser parser = new SaxXmlParser(new ByteArrayInputStream(mappingDocument.getBytes(StandardCharsets.UTF_8)));
				parser.parse(handler);
				byte[] result = builder.getResultByByteArray();
				// 書き出し後のテスト
				new SaxXmlParser(new ByteArrayInputStream(result)).parse(new XmlHandlerDelegate(new MemoryXmlBuilder()));
				return new String(result, StandardCharsets.UTF_8);
			} catch (Exception e) {
				Res.log().warn("Removing a variable failed.", e);
				return oldMappingDocument;
			}
		}

		/**
		 * Callback used by changeMappingDocument that returns the attributes to write for each
		 * start tag. Returning atts itself leaves the element unchanged.
		 */
		@FunctionalInterface
		private interface XmlStartElementFunction {
			public Attributes startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException;
		}

		/**
		 * Recompiles the mapping from the TYPE, INPUT_ADAPTER, INPUT_ADAPTER_DOCUMENT and
		 * MAPPING_DOCUMENT_2 properties and stores the results in the same Properties. TYPE
		 * "variableMapper" selects the variable mapper, and every other value selects the document
		 * mapper. The document mapper also records FAST_CONVERTER_NAME, which is empty when
		 * compilation gave no information, and a separately compiled VARIABLES_MAPPER_INFORMATION.
		 * Both types store FAST_CONVERTER_INFORMATION.
		 */
		private void updateFastConverterInformationProperties(LocalProject project, Properties properties) throws XMLException {
			String type = properties.getProperty("TYPE");
			MapperCompiler.Type mappingType = MapperCompiler.Type.DOCUMENT_MAPPER;
			if (type.equals("variableMapper")) {
				mappingType = MapperCompiler.Type.VARIABLE_MAPPER;
			}
			String inputAdapterName = properties.getProperty("INPUT_ADAPTER");
			String inputAdapterDocument = properties.getProperty("INPUT_ADAPTER_DOCUMENT");
			String mappingDocument = properties.getProperty("MAPPING_DOCUMENT_2");
			MapperCompileModel model = new MapperCompileModel(project, inputAdapterName, inputAdapterDocument, mappingDocument);
			MapperCompiler compiler = MapperCompiler.getCompiler(model, mappingType);
			// The compile call and the getFastConverterName read happen under one lock on the
			// compiler, so other code locking the same instance cannot run between them.
			synchronized (compiler) {
				String fastConverterInformation = compiler.compile(model, mappingType);
				switch (mappingType) {
					case DOCUMENT_MAPPER:
						String fastConverterName;
						if (fastConverterInformation != null && fastConverterInformation.length() > 0) {
							fastConverterName = compiler.getFastConverterName();
						} else {
							fastConverterName = "";
						}
						properties.setProperty("FAST_CONVERTER_NAME", fastConverterName);
						properties.setProperty("VARIABLES_MAPPER_INFORMATION", new VariableMapperCompiler().compile(model, MapperCompiler.Type.VARIABLE_MAPPER));
						break;
					case VARIABLE_MAPPER:
						// For a variable mapper the compiled information itself is the variables
						// mapper information, so no second compile is needed.
						properties.setProperty("VARIABLES_MAPPER_INFORMATION", fastConverterInformation);
						break;
					default:
						throw new IllegalStateException("Mapping type not found. Type: " + mappingType);
				}
				properties.setProperty("FAST_CONVERTER_INFORMATION", fastConverterInformation);
			}
		}
	}

	/**
	 * スクリプト編集中のデザインイベントを表す抽象クラスです。
	 */
	public static abstract class DesignerEventArgs {
	}

	/**
	 * スクリプト名変更イベントを表すクラスです。
	 */
	public static final class ScriptNameChangeEventArgs extends DesignerEventArgs {

		private final LocalProject project;
		private final ScriptEntry scriptEntry;
		private final String oldName;
		private final String newName;

		/**
		 * The script-call handler calls equals on oldName, so a rename event must carry a non-null
		 * old name.
		 */
		public ScriptNameChangeEventArgs(LocalProject project, ScriptEntry scriptEntry, String oldName, String newName) {
			this.project = project;
			this.scriptEntry = scriptEntry;
			this.oldName = oldName;
			this.newName = newName;
		}

		public LocalProject getProject() {
			return project;
		}

		public ScriptEntry getScriptEntry() {
			return scriptEntry;
		}

		public String getOldName() {
			return oldName;
		}

		public String getNewName() {
			return newName;
		}

	}

	/**
	 * 変数名変更イベントを表すクラスです。
	 */
	public static final class VariableNameChangeEventArgs extends DesignerEventArgs {
		
		private final LocalProject project;
		private final ScriptEntry scriptEntry;
		private final Variable variable;
		private final String oldName;
		private final String newName;

		/**
		 * scriptEntry is the script that owns the renamed variable. Handlers compare it by ID with
		 * their own script, and by name with a called script.
		 */
		public VariableNameChangeEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable, String oldName, String newName) {
			this.project = project;
			this.scriptEntry = scriptEntry;
			this.variable = variable;
			this.oldName = oldName;
			this.newName = newName;
		}

		public LocalProject getProject() {
			return project;
		}

		public ScriptEntry getScriptEntry() {
			return scriptEntry;
		}

		public Variable getVariable() {
			return variable;
		}

		public String getOldName() {
			return oldName;
		}

		public String getNewName() {
			return newName;
		}
	}

	/**
	 * 入出力変数の入出力タイプの変更イベントを表す抽象クラスです。
	 */
	public static abstract class VariableIOTypeChangeEventArgs extends DesignerEventArgs {
		
		private final LocalProject project;
		private final ScriptEntry scriptEntry;
		private final Variable variable;
		private final boolean oldValue;
		private final boolean newValue;

		/**
		 * Shared by the input and output flag events. Handlers test only this base type, so both
		 * subclasses are treated the same way.
		 */
		public VariableIOTypeChangeEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable, boolean oldValue, boolean newValue) {
			this.project = project;
			this.scriptEntry = scriptEntry;
			this.variable = variable;
			this.oldValue = oldValue;
			this.newValue = newValue;
		}

		public LocalProject getProject() {
			return project;
		}

		public ScriptEntry getScriptEntry() {
			return scriptEntry;
		}

		public Variable getVariable() {
			return variable;
		}

		public boolean getOldValue() {
			return oldValue;
		}

		public boolean getNewValue() {
			return newValue;
		}
	}

	/**
	 * 入力変数の入出力タイプ（「入力変数」プロパティ）の変更イベントを表すクラスです。
	 */
	public static final class VariableInputTypeChangeEventArgs extends VariableIOTypeChangeEventArgs {
		public VariableInputTypeChangeEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable, boolean oldValue, boolean newValue) {
			super(project, scriptEntry, variable, oldValue, newValue);
		}
	}

	/**
	 * 出力変数の入出力タイプ（「出力変数」プロパティ）の変更イベントを表すクラスです。
	 */
	public static final class VariableOutputTypeChangeEventArgs extends VariableIOTypeChangeEventArgs {
		public VariableOutputTypeChangeEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable, boolean oldValue, boolean newValue) {
			super(project, scriptEntry, variable, oldValue, newValue);
		}
	}

	/**
	 * 変数の値のタイプの変更イベントを表すクラスです。
	 */
	public static final class VariableValueTypeChangeEventArgs extends DesignerEventArgs {
		
		private final LocalProject project;
		private final ScriptEntry scriptEntry;
		private final Variable variable;
		private final Type oldType;
		private final Type newType;

		/**
		 * The variable processing handler reads the new type from the Variable passed as sender,
		 * not from newType.
		 */
		public VariableValueTypeChangeEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable, Type oldType, Type newType) {
			this.project = project;
			this.scriptEntry = scriptEntry;
			this.variable = variable;
			this.oldType = oldType;
			this.newType = newType;
		}

		public LocalProject getProject() {
			return project;
		}

		public ScriptEntry getScriptEntry() {
			return scriptEntry;
		}

		public Variable getVariable() {
			return variable;
		}

		public Type getOldType() {
			return oldType;
		}

		public Type getNewType() {
			return newType;
		}
	}

	/**
	 * 変数の削除イベントを表すクラスです。
	 */
	public static final class VariableDeleteEventArgs extends DesignerEventArgs {

		private final LocalProject project;
		private final ScriptEntry scriptEntry;
		private final Variable variable;

		/**
		 * Handlers read the deleted variable's name and its input and output flags from variable.
		 */
		public VariableDeleteEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable) {
			this.project = project;
			this.scriptEntry = scriptEntry;
			this.variable = variable;
		}

		public LocalProject getProject() {
			return project;
		}

		public ScriptEntry getScriptEntry() {
			return scriptEntry;
		}

		public Variable getVariable() {
			return variable;
		}
	}

	/**
	 * 変数の追加イベントを表すクラスです。
	 */
	public static final class VariableAddEventArgs extends DesignerEventArgs {
		private final LocalProject project;
		private final ScriptEntry scriptEntry;
		private final Variable variable;

		/**
		 * Only the script-call handler reacts to additions, and only when the added variable is an
		 * input or output parameter of the script it calls.
		 */
		public VariableAddEventArgs(LocalProject project, ScriptEntry scriptEntry, Variable variable) {
			this.project = project;
			this.scriptEntry = scriptEntry;
			this.variable = variable;
		}

		public LocalProject getProject() {
			return project;
		}

		public ScriptEntry getScriptEntry() {
			return scriptEntry;
		}

		public Variable getVariable() {
			return variable;
		}
	}

}
