/*
 * Builds the command handlers that compile, display, serialize and deserialize conditional
 * expressions and that list the supported relations. Most handlers first rebuild a
 * ConditionCompiler from the command. "variable" params supply the name-to-Type map, and each
 * "subCondition" param supplies one SubConditionCompiler that shares that map. toResult and
 * toSubConditionParam turn a compiler back into params with the same attribute names, so
 * deserialized output can be sent back as input.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.client.common.script.VariableContainer;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.script.model.Type;

import java.util.HashMap;
import java.util.Map;

public class CompileConditionalHandlerFactory {

	/**
	 * Replies with one "compileResult" param holding the compiled string of all sub-conditions.
	 */
	public static CommandHandler createCompileConditionHandler() {
		return new CommandHandler() {
			public Result handleCommand(
					final CommandContext context,
					final Command command) throws Exception {
				ConditionCompiler compiler = CompileConditionalHandlerFactory.toConditionCompiler(command);
				Result result = new Result();
				result.addParam("compileResult", compiler.getCompiledString());
				return result;
			}
		};
	}

	/**
	 * Adds one "displayString" param per sub-condition, in the order the sub-conditions were
	 * given.
	 */
	public static CommandHandler createGetSubConditionDisplayStringsHandler() {
		return new CommandHandler() {
			public Result handleCommand(
					final CommandContext context,
					final Command command) throws Exception {
				ConditionCompiler compiler = CompileConditionalHandlerFactory.toConditionCompiler(command);
				Result result = new Result();
				for (SubConditionCompiler subConditionCompiler : compiler.getSubConditionCompilers()) {
					result.addParam("displayString", subConditionCompiler.getDisplayString());
				}
				return result;
			}
		};
	}

	public static CommandHandler createGetSupportedRelationsHandler() {
		return new CommandHandler() {
			public Result handleCommand(
					final CommandContext context,
					final Command command) throws Exception {
				// Boolean.valueOf is true only for the text "true" in any case, so any other text
				// selects the plain condition wording.
				boolean loop = Boolean.valueOf(command.getParam("loop").getText());
				String prefix = loop ? Messages.getString("CompileConditionalHandlerFactory.ConditionalLoop.Prefix")
						: Messages.getString("CompileConditionalHandlerFactory.Condition.Prefix");
				String suffix = loop ? Messages.getString("CompileConditionalHandlerFactory.ConditionalLoop.Suffix")
						: Messages.getString("CompileConditionalHandlerFactory.Condition.Suffix");

				Result result = new Result();
				// Adds one "relations" param per Type in Type.TYPES. Each holds an "expr" child
				// per supported relation with its raw value and a display string wrapped in the
				// chosen prefix and suffix.
				for (Type type : Type.TYPES) {
					Param relations = new Param("relations").attr("type", type.getName());
					for (String relation : SubConditionCompiler.getSupportedRelationForVariable(type)) {
						String displayName = SubConditionCompiler.toRelationExprDisplayName(relation, prefix, suffix);
						relations.param(new Param("expr").attr("value", relation).attr("displayString", displayName));
					}
					result.addParam(relations);
				}
				return result;
			}
		};
	}

	public static CommandHandler  createSerializeHandler(){
		return new CommandHandler() {
			public Result handleCommand(
					final CommandContext context,
					final Command command) throws Exception {
				// Replies with a "serializeResult" param holding the compiler's serialized form of
				// the sub-conditions.
				ConditionCompiler compiler = CompileConditionalHandlerFactory.toConditionCompiler(command);
				Result result = new Result();
				result.addParam("serializeResult", compiler.serialize());
				return result;
			}
		};
	}

	public static CommandHandler createDeserializeHandler() {
		return new CommandHandler() {
			public Result handleCommand(
					final CommandContext context,
					final Command command) throws Exception {
				// The inverse of the serialize handler: it reads the serialized text back and
				// returns the sub-conditions as params.
				String serialized = command.getParam("serialized").getText();

				// Variable types must be known before deserialize, because the compiler resolves
				// variables through this container.
				ParamVariableContainer variableContainer = new ParamVariableContainer(command.getParams("variable"));
				ConditionCompiler compiler = new ConditionCompiler(variableContainer);

				compiler.deserialize(serialized);

				return toResult(compiler);
			}
		};
	}

	/**
	 * Variables are read first because every sub-compiler is given the same container and needs it
	 * to look up types.
	 */
	private static ConditionCompiler toConditionCompiler(final Command command) throws Exception {
		Param[] variableParams = command.getParams("variable");
		VariableContainer variableContainer = new ParamVariableContainer(variableParams);
		ConditionCompiler compiler = new ConditionCompiler(variableContainer);
		Param[] subConditionParams = command.getParams("subCondition");
		for (Param subConditionParam : subConditionParams) {
			compiler.addSubCompiler(toSubConditionCompiler(subConditionParam, variableContainer));
		}
		return compiler;
	}

	private static SubConditionCompiler toSubConditionCompiler(final Param subConditionParam, final VariableContainer variableContainer) {
		// Rejects any param not named "subCondition", which guards against a caller passing the
		// wrong param.
		if (!"subCondition".equals(subConditionParam.getName())) {
			throw new IllegalArgumentException("Param is not a subCondition param. paramName=" + subConditionParam.getName());
		}
		String method = subConditionParam.getAttribute("method");
		String target = subConditionParam.getAttribute("target");
		String relationExpr = subConditionParam.getAttribute("relationExpr");
		SubConditionCompiler subCompiler = new SubConditionCompiler(variableContainer);
		subCompiler.setMethod(method);
		subCompiler.setTarget(target);
		subCompiler.setRelationExpr(relationExpr);
		subCompiler.setCompareTo(subConditionParam.getAttribute("compareTo"));
		subCompiler.setLeftParenthesis(subConditionParam.getAttribute("leftParenthesis"));
		subCompiler.setRightParenthesis(subConditionParam.getAttribute("rightParenthesis"));
		// A missing "and" attribute parses as false, so the sub-condition is then joined with OR
		// semantics if the compiler treats false that way; only "true" in any case yields true.
		subCompiler.setAnd(Boolean.parseBoolean(subConditionParam.getAttribute("and")));

		return subCompiler;
	}

	private static Result toResult(final ConditionCompiler compiler) throws Exception {
		Result result = new Result();
		Param conditionParam = new Param("condition");
		result.addParam(conditionParam);
		for (SubConditionCompiler subCompiler : compiler.getSubConditionCompilers()) {
			conditionParam.addParam(toSubConditionParam(subCompiler));
		}
		return result;
	}

	/**
	 * Writes the same attribute names that toSubConditionCompiler reads, so a param produced here
	 * can be fed back unchanged.
	 */
	private static Param toSubConditionParam(final SubConditionCompiler subCompiler) throws Exception {
		Param param = new Param("subCondition");
		param.addAttribute("method", subCompiler.getMethod());
		param.addAttribute("target", subCompiler.getTarget());
		param.addAttribute("relationExpr", subCompiler.getRelationExpr());
		param.addAttribute("compareTo", subCompiler.getCompareTo());
		param.addAttribute("leftParenthesis", subCompiler.getLeftParenthesis());
		param.addAttribute("rightParenthesis", subCompiler.getRightParenthesis());
		param.addAttribute("and", String.valueOf(subCompiler.isAnd()));
		return param;
	}

	private static class ParamVariableContainer implements VariableContainer {

		/**
		 * Maps each declared variable name to its Type. A repeated name keeps the last type given,
		 * and an undeclared name returns null from getVariableType.
		 */
		private final Map<String, Type> typeMap = new HashMap<String, Type>();

		public ParamVariableContainer(final Param[] variableParams) throws Exception {
			for (Param param : variableParams) {
				String name = param.getAttribute("name");
				String typeName = param.getAttribute("type");
				Type type = Type.getInstance(typeName);
				typeMap.put(name, type);
			}
		}

		public Type getVariableType(final String name) {
			return typeMap.get(name);
		}
	}
}
