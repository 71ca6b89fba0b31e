/*
 * Holds a named launch command template whose text and parameter definitions live in a
 * MementoObject's attributes. expandCommand parses the command once into a cached array of literal
 * and parameter entries, defining a Param for each variable it meets. It then joins the entries,
 * using values from the caller's map or each parameter's default. setCommand drops the cache so
 * the next expansion reparses, and serialize writes the memento out as a DOM element. The cache is
 * guarded by one lock shared by every instance.
 */
package com.zenlatix.ds.common.launch;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.var.VariableParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LaunchConf implements Serializable {

	private static final long serialVersionUID = -5913196667643016683L;

	private static final String KEY_COMMAND = "command";

	private static final String ELEM_PARAM_TAG_NAME 	= "param";

	/**
	 * Static, so parsing and cache swaps in all LaunchConf instances exclude one another, not just
	 * calls on the same instance.
	 */
	private static final Object mutex = new Object();

	private final String name;
	private final MementoObject memento;
	/**
	 * Maps a Param's name to the Param, in no particular order; getParams restores definition
	 * order from each Param's stored index.
	 */
	private final Map params = new HashMap();

	/**
	 * Parsed form of the command. It is transient and stays null until the first successful
	 * expandCommand, so a deserialized copy reparses on first use.
	 */
	private transient Entry[] entries = null;

	public LaunchConf(String name) {
		this(name, null);
	}

	public LaunchConf(String name, MementoObject memento) {
		Assert.notNullNorBlank(name, "name");
		this.name = name;

		if (memento == null) {
			this.memento = new MementoObject();
		} else {
			this.memento = memento;
			// Given an existing memento, parse its command at once so every variable in it has a
			// Param before callers ask getParams.
			expandCommand(null);
		}
	}

	public String getName() {
		return name;
	}

	public String getCommand() {
		return this.memento.getAttributes().getString(KEY_COMMAND);
	}

	public void setCommand(String newCommand) {
		this.memento.getAttributes().setString(KEY_COMMAND, newCommand);
		// Invalidate under the shared lock so a concurrent expandCommand cannot cache entries
		// built from the old command.
		synchronized (mutex) {
			this.entries = null;
		}
		expandCommand(null);
	}

	/**
	 * Backs the new parameter with a child Attributes of the memento, tagged as a param element.
	 * It numbers parameters by definition order: the first defined gets index 0, the next 1, and
	 * so on. A name already in the map is rejected.
	 */
	public Param defineParam(String name) {
		Assert.notNullNorBlank(name, "name");
		if (this.params.containsKey(name)) {
			throw new IllegalArgumentException("already defined[" + name + "]");
		}
		Attributes attrs = this.memento.getAttributes().getAttributes(name);
		attrs.setTagName(ELEM_PARAM_TAG_NAME);
		Param param = new Param(attrs, name);
		param.setIndex(params.size());
		this.params.put(name, param);
		return param;
	}

	public Param[] getParams() {
		Param[] result = (Param[]) this.params.values().toArray(new Param[0]);
		// Sorts by stored index, so parameters come back in the order they were defined, or first
		// referenced by the command.
		Arrays.sort(result, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Param)o1).getIndex() - ((Param)o2).getIndex();
			}
		});
		return result;
	}

	/**
	 * Replaces each variable with map's value for its name, falling back to the parameter default
	 * (empty when unset); map may be null. For a command parsed as literal "run " then variable x,
	 * the map {x=a} gives "run a" and a null map gives "run ". Returns null when there is no
	 * command or parsing fails.
	 */
	public String expandCommand(Map map) {
		Entry[] e = null;
		synchronized (mutex) {
			if (this.entries == null) {
				final String command = getCommand();
				if (command == null) {
					return null;
				}
				final List list = new ArrayList();
				try {
					VariableParser p = new VariableParser(command);
					// Runs while the lock is held; an unknown variable name is defined on the
					// spot, so parsing also registers parameters.
					p.parse(new VariableParser.Handler() {
						public void characters(char[] chars, int offset, int length) throws Exception {
							list.add(new StringEntry(new String(chars, offset, length)));
						}
						public void ln() throws Exception {
							// A line break in the command becomes the platform line separator.
							list.add(new StringEntry(LocalSystem.getLineSeparator()));
						}
						public void variable(String name) throws Exception {
							Param p = (Param) params.get(name);
					    	if (p == null) {
					    		p = defineParam(name);
					    	}
							list.add(new ParamEntry(p));
						}

						public void end() {
						}
					});
				} catch (Exception ex) {
					// entries stays null here, so a later call retries the parse.
					Res.common().warn("parse failed", ex);
					return null;
				}
				this.entries = (Entry[]) list.toArray(new Entry[0]);
			}
			// Takes the reference inside the lock; the append loop then works on that snapshot
			// without holding the lock.
			e = this.entries;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < e.length; i++) {
			sb.append(e[i].toString(map));
		}
		return sb.toString();
	}

	public Element serialize(Document doc) {
		return this.memento.serialize(doc);
	}

	/**
	 * Its name, label, default, description and position are all kept in its Attributes, so they
	 * are written out with the enclosing memento.
	 */
	public static class Param implements Serializable {

		private static final long serialVersionUID = 9154169154296720574L;

		private static final String KEY_NAME					= "name";
		private static final String KEY_LABEL				= "label";
		private static final String KEY_DEFAULT_VALUE		= "defaultValue";
		private static final String KEY_DESCRIPTION			= "description";
		private static final String KEY_INDEX					= "index";

		private final Attributes attrs;

		private Param(Attributes attrs, String name) {
			Assert.notNull(attrs, "Attributes");
			Assert.notNullNorBlank(name, "name");
			this.attrs = attrs;
			this.attrs.setString(KEY_NAME, name);
		}

		public String getName() {
			return this.attrs.getString(KEY_NAME);
		}

		public String getLabel() {
			return this.attrs.getString(KEY_LABEL);
		}

		public void setLabel(String newLabel) {
			this.attrs.setString(KEY_LABEL, newLabel);
		}

		public String getDefaultValue() {
			return this.attrs.getString(KEY_DEFAULT_VALUE, "");
		}

		public void setDefaultValue(String newDefaultValue) {
			this.attrs.setString(KEY_DEFAULT_VALUE, newDefaultValue);
		}

		public String getDescription() {
			return this.attrs.getString(KEY_DESCRIPTION);
		}

		public void setDescription(String newDescription) {
			this.attrs.setString(KEY_DESCRIPTION, newDescription);
		}

		/**
		 * Defaults to 0 when unset, so a parameter with no index sorts alongside the first defined
		 * one.
		 */
		public int getIndex() {
			return this.attrs.getInt(KEY_INDEX, 0);
		}

		public void setIndex(int newIndex) {
			this.attrs.setInt(KEY_INDEX, newIndex);
		}
	}

	/**
	 * One piece of the parsed command; toString(map) yields its text for a given substitution map.
	 */
	interface Entry extends Serializable {
		public String toString(Map map);
	}

	static class StringEntry implements Entry {

		private static final long serialVersionUID = -1761807643869394952L;

		private final String val;

		StringEntry(String val) {
			this.val = val;
		}

		public String toString(Map map) {
			return this.val;
		}
	}

	static class ParamEntry implements Entry {

		private static final long serialVersionUID = -1438390766992346873L;

		private final Param param;

		ParamEntry(Param param) {
			this.param = param;
		}

		/**
		 * A map value wins only when it is non-null; otherwise the default applies, which is empty
		 * when unset.
		 */
		public String toString(Map map) {
			if (map != null) {
				String val = (String) map.get(this.param.getName());
				if (val != null) {
					return val;
				}
			}
			return this.param.getDefaultValue();
		}
	}
}
