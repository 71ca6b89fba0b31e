/*
 * Finds three kinds of reference in a template ($script.name, $property.comp.prop, and
 * $component.name or $start.name), lists each distinct one with a generated name, and rewrites the
 * template to use those names. The parseTemplateFor methods build the tables in first-seen order.
 * compileTemplate then takes those tables and makes one regex pass per kind (script, then
 * property, then data component), replacing each reference found in a table with its compiled
 * form. The tables are the only link between parsing and compiling, so a name absent from a table
 * is left untouched.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class TemplateUtil {

	static final String PREFIX_SCRIPT_VARIABLE = "script";
	static final String PREFIX_DATA_COMPONENT = "component";
	static final String PREFIX_START_COMPONENT = "start";
	static final String PREFIX_COMPONENT_PROPERTY = "property";

	static final Pattern REGEX_SCRIPT_VARIABLE;
	static final Pattern REGEX_DATA_COMPONENT;
	static final Pattern REGEX_COMPONENT_PROPERTY;

	static {
		String declare = "\\$";
		String access = "\\.";
		// Characters that end a name: whitespace, ASCII punctuation except '-' and '_', and a few
		// further marks; a name is one or more characters outside this set.
		String escapedForbiddenMarks = "\\s!#\\$%&'\\(\\)\\*\\+,\\./:;\\<=\\>\\?@\\[\\]\\^`\\{\\|\\}~「」・\"\\\\ｰ";
		String notForbiddenMarkPattern = "([^" + escapedForbiddenMarks + "]+)";
		// Because the dot ends a name, "$script.a.b" captures only "a".
		REGEX_SCRIPT_VARIABLE = Pattern.compile(declare + PREFIX_SCRIPT_VARIABLE + access + notForbiddenMarkPattern);
		// Group 1 is the prefix word and group 2 the name, so "$start.x" and "$component.x" both
		// yield the name x.
		REGEX_DATA_COMPONENT = Pattern.compile(declare + "(" + PREFIX_DATA_COMPONENT + "|" + PREFIX_START_COMPONENT + ")" + access + notForbiddenMarkPattern);
		// Two dot-separated names: "$property.form.title" gives group 1 "form" and group 2
		// "title".
		REGEX_COMPONENT_PROPERTY = Pattern.compile(declare + PREFIX_COMPONENT_PROPERTY + access + notForbiddenMarkPattern + access + notForbiddenMarkPattern);
	}

	/**
	 * Returns one row per distinct variable in first-seen order: the name, compiled_varNameN and
	 * the ${name} form; e.g. "$script.a $script.b $script.a" gives [a, compiled_varName0, ${a}]
	 * and [b, compiled_varName1, ${b}].
	 */
	static String[][] parseTemplateForScriptVariable(String template) {
		Map<String, String> mapping = new LinkedHashMap<String, String>();
		Matcher matcher = REGEX_SCRIPT_VARIABLE.matcher(template);
		while (matcher.find()) {
			matcher.group(0);
			String variable = matcher.group(1);
			mapping.put(variable, "${" + variable + "}");
		}

		String[][] results = new String[mapping.size()][3];
		int i = 0;
		String prefix = "compiled_varName";
		Iterator it = mapping.keySet().iterator();
		while (it.hasNext()) {
			String variable = (String) it.next();
			results[i][0] = variable;
			// i is advanced here, so the third column must be written at i - 1 to stay on the same
			// row.
			results[i][1] = prefix + "" + i++;
			results[i - 1][2] = mapping.get(variable);
		}
		return results;
	}

	/**
	 * Rows are keyed by "comp.prop", with the ${comp:prop} form in the third column; repeats
	 * collapse into their first row, named compiled_propName0, 1 and so on.
	 */
	static String[][] parseTemplateForComponentProperty(String template) {
		Map<String, String> mapping = new LinkedHashMap<String, String>();
		Matcher matcher = REGEX_COMPONENT_PROPERTY.matcher(template);
		while (matcher.find()) {
			matcher.group(0);
			String compName = matcher.group(1);
			String property = matcher.group(2);
			mapping.put(compName + "." + property, "${" + compName + ":" + property + "}");
		}

		String[][] results = new String[mapping.size()][3];
		String prefix = "compiled_propName";
		int i = 0;
		Iterator it = mapping.keySet().iterator();
		while (it.hasNext()) {
			String variable = (String) it.next();
			results[i][0] = variable;
			results[i][1] = prefix + "" + i++;
			results[i - 1][2] = mapping.get(variable);
		}
		return results;
	}

	/**
	 * Returns only two columns, the name and compiled_compNameN; $start and $component references
	 * to the same name share one row.
	 */
	static String[][] parseTemplateForDataComponent(String template) {
		Set<String> set = new LinkedHashSet<String>();
		Matcher matcher = REGEX_DATA_COMPONENT.matcher(template);
		while (matcher.find()) {
			matcher.group(0);
			String name = matcher.group(2);
			set.add(name);
		}

		int size = set.size();
		String[][] results = new String[size][2];
		String prefix = "compiled_compName";
		int i = 0;
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String variable = (String) it.next();
			results[i][0] = variable;
			results[i][1] = prefix + "" + i++;
		}
		return results;
	}

	/**
	 * Lists the same distinct data component names, in the same first-seen order, as the first
	 * column of parseTemplateForDataComponent.
	 */
	static String[] getComponentInputNames(String template) {
		List<String> inputNames = new ArrayList<String>();
		Matcher matcher = REGEX_DATA_COMPONENT.matcher(template);
		while (matcher.find()) {
			String name = matcher.group(2);
			if (!inputNames.contains(name)) {
				inputNames.add(name);
			}
		}
		return inputNames.toArray(new String[0]);
	}

	/**
	 * Each pass feeds the next; rewritten references keep their own prefix, so a later pass never
	 * matches text an earlier pass produced.
	 */
	static String compileTemplate(String template, String[][] scriptTable, String[][] propertyTable, String[][] dataTable) {
		String compiledTemplate = TemplateUtil.compileTemplateAboutScriptVariable(template, scriptTable);
		compiledTemplate = compileTemplateAboutComponentProperty(compiledTemplate, propertyTable);
		compiledTemplate = compileTemplateAboutDataComponent(compiledTemplate, dataTable);
		return compiledTemplate;
	}

	/**
	 * Rebuilds the text with appendReplacement and appendTail; e.g. "$script.a" becomes
	 * "$script.compiled_varName0" when the table maps a to that name.
	 */
	static String compileTemplateAboutScriptVariable(String template, String[][] scriptTable) {
		String compiledTemplate = template;

		Map<String, String> compiledNames = new HashMap<String, String>();
		for (String[] row : scriptTable) {
			compiledNames.put(row[0], row[1]);
		}

		Matcher matcher = REGEX_SCRIPT_VARIABLE.matcher(compiledTemplate);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.group(0);
			String name = matcher.group(1);
			// A match with no table row gets no appendReplacement, so the next append call or
			// appendTail copies its text unchanged.
			if (compiledNames.containsKey(name)) {
				String compiledName = compiledNames.get(name);
				// quoteReplacement makes the $ literal; otherwise appendReplacement would reject
				// "$script" as a group reference.
				String quoted = Matcher.quoteReplacement("$" + PREFIX_SCRIPT_VARIABLE + "." + compiledName);
				matcher.appendReplacement(sb, quoted);
			}
		}
		matcher.appendTail(sb);
		compiledTemplate = sb.toString();
		return compiledTemplate;
	}

	static String compileTemplateAboutComponentProperty(String template, String[][] propertyTable) {
		String compiledTemplate = template;
		Map<String, String> compiledNames = new HashMap<String, String>();
		for (String[] row : propertyTable) {
			compiledNames.put(row[0], row[1]);
		}

		StringBuffer sb = new StringBuffer();
		Matcher matcher = REGEX_COMPONENT_PROPERTY.matcher(compiledTemplate);
		while (matcher.find()) {
			matcher.group(0);
			String compName = matcher.group(1);
			String propName = matcher.group(2);
			// Rebuilt as "comp.prop" so it matches the first column from
			// parseTemplateForComponentProperty.
			String name = (compName + "." + propName);
			if (compiledNames.containsKey(name)) {
				String compiledName = compiledNames.get(name);
				String quoted = Matcher.quoteReplacement("$" + PREFIX_COMPONENT_PROPERTY + "." + compiledName);
				matcher.appendReplacement(sb, quoted);
			}
		}
		matcher.appendTail(sb);
		compiledTemplate = sb.toString();
		return compiledTemplate;
	}

	static String compileTemplateAboutDataComponent(String template, String[][] dataTable) {
		String compiledTemplate = template;
		Map<String, String> compiledNames = new HashMap<String, String>();
		for (String[] row : dataTable) {
			compiledNames.put(row[0], row[1]);
		}

		Matcher matcher = REGEX_DATA_COMPONENT.matcher(compiledTemplate);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			matcher.group(0);
			String name = matcher.group(2);
			if (compiledNames.containsKey(name)) {
				String compiledName = compiledNames.get(name);
				// Both $start.x and $component.x come out as $component.compiled_compNameN, the
				// one key the executor registers data under.
				String quoted = Matcher.quoteReplacement("$" + PREFIX_DATA_COMPONENT + "." + compiledName);
				matcher.appendReplacement(sb, quoted);
			}
		}
		matcher.appendTail(sb);
		compiledTemplate = sb.toString();
		return compiledTemplate;
	}
}
