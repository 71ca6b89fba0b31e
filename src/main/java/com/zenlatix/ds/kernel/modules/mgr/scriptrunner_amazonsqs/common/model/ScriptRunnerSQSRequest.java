/*
 * Describes a script-run request as a JAXB-bound object graph: connection credentials plus an
 * ordered list of units, each naming a project and script with key/value inputs and typed options.
 * Callers build units with the validating constructor and the fluent with-methods, and add options
 * through Option.add, which normalizes keys and values. toEncodedString sends the whole request as
 * Base64 text of its UTF-8 XML. The receiver reads each unit back as plain string-keyed maps via
 * getInputMap and getOptionMap.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model;

import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.fw.util.Codec;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.JaxbEncoder;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "scriptRunnerRequest")
public final class ScriptRunnerSQSRequest {
	@XmlElement
	public SpiderConnection spiderConnection;

	@XmlElement
	public List<RunnerUnit> runnerUnitList;

	public static final class SpiderConnection {
		@XmlElement
		public String user;

		@XmlElement
		public String password;

		@XmlElement
		public String description;

		public SpiderConnection() {}

		public SpiderConnection(String user, String password) {
			this.user = user;
			this.password = password;
		}

		public SpiderConnection withDescription(String description) {
			this.description = description;
			return this;
		}
	}

	public static final class RunnerUnit {
		@XmlElement
		public String projectName;

		@XmlElement
		public String scriptName;

		@XmlElement
		public List<KeyValue> input = new ArrayList<KeyValue>();

		/**
		 * Later entries win on duplicate keys, so inputs a=1 then a=2 give {a=2}.
		 */
		public Map getInputMap() {
			Map<String, String> inputMap = new HashMap<String, String>();
			for (KeyValue kv : input) {
				inputMap.put(kv.key, kv.value);
			}

			return inputMap;
		}

		@XmlElement
		public Option option = new Option();

		public Map getOptionMap() {
			return option.getOptionMap();
		}

		public static final class Option {
			public enum OptionKey {
				TYPE {
					@Override
					public String toFixedValue(String str) {
						return str;
					}
				},
				/**
				 * Boolean.valueOf gives true only for "true" in any letter case, so "yes" or null
				 * become "false".
				 */
				ENABLE_TYPE_SWITCH {
					@Override
					public String toFixedValue(String str) {
						return Boolean.valueOf(str).toString();
					}
				},
				ENABLE_XML_LOG {
					@Override
					public String toFixedValue(String str) {
						return Boolean.valueOf(str).toString();
					}
				},
				LOG_LEVEL {
					@Override
					public String toFixedValue(String str) {
						return LogLevel.toLevel(str, LogLevel.NOTICE).toString();
					}
				};

				/**
				 * Matches case-insensitively, so "log_level" gives LOG_LEVEL; a null or unknown
				 * string throws IllegalArgumentException.
				 */
				public static OptionKey fromString(String str) {
					for (OptionKey e : OptionKey.values()) {
						if (e.name().equalsIgnoreCase(str)) {
							return e;
						}
					}
					throw new IllegalArgumentException("Invalid option key: " + str);
				}

				public abstract String toFixedValue(String string);

				@Override
				public String toString() {
					return this.name();
				}
			};

			/**
			 * Holds already normalized values; getEntries and setEntries copy the map, so a
			 * returned or passed map cannot change it later.
			 */
			private Map<OptionKey, String> optionMap;

			public Option() {
				optionMap = new HashMap<OptionKey, String>();
			}

			@XmlElementWrapper
			public Map<OptionKey, String> getEntries() {
				return new HashMap<OptionKey, String>(optionMap);
			}

			public void setEntries(Map<OptionKey, String> entries) {
				optionMap = new HashMap<OptionKey, String>(entries);
			}

			/**
			 * Rejects a null pair, then resolves the key and normalizes the value before storing;
			 * a repeated key overwrites, so adding ENABLE_XML_LOG=TRUE stores "true".
			 */
			public Option add(KeyValue kv) {
				if (kv == null) {
					throw new IllegalArgumentException("option : key/value is null.");
				}

				OptionKey key = OptionKey.fromString(kv.key);
				String value = key.toFixedValue(kv.value);

				optionMap.put(key, value);
				return this;
			}

			/**
			 * Returns a fresh map keyed by enum names such as "LOG_LEVEL", so edits to it do not
			 * reach this Option.
			 */
			public Map getOptionMap() {
				Map<String, String> entryMap = new HashMap<String, String>();
				for (Map.Entry<OptionKey, String> e : optionMap.entrySet()) {
					entryMap.put(e.getKey().toString(), e.getValue());
				}

				return entryMap;
			}
		}

		/**
		 * Needed for JAXB unmarshalling; leaves the project and script names null, unlike the
		 * validating constructor.
		 */
		public RunnerUnit() {}

		public RunnerUnit(String projectName, String script) {
			if (StringUtil.isBlank(projectName)) {
				throw new IllegalArgumentException("project is not specified.");
			}

			if (StringUtil.isBlank(script)) {
				throw new IllegalArgumentException("script is not specified.");
			}

			this.projectName = projectName;
			this.scriptName = script;
		}

		/**
		 * Copies the list, so input must not be null and later changes to the caller's list are
		 * not seen.
		 */
		public RunnerUnit withInput(List<KeyValue> input) {
			this.input = new ArrayList<KeyValue>(input);
			return this;
		}

		/**
		 * Stores the given Option by reference rather than copying it.
		 */
		public RunnerUnit withOption(Option option) {
			this.option = option;
			return this;
		}
	}

	public ScriptRunnerSQSRequest() {
		runnerUnitList = new ArrayList<RunnerUnit>();
		spiderConnection = new SpiderConnection();
	}

	/**
	 * Copies the unit list but keeps the connection object as given.
	 */
	public ScriptRunnerSQSRequest(SpiderConnection spiderConnection, List<RunnerUnit> projectParamList) {
		this.spiderConnection = spiderConnection;
		runnerUnitList = new ArrayList<RunnerUnit>(projectParamList);
	}

	/**
	 * Returns Base64 text, not XML; undoing the Base64 and parsing the resulting UTF-8 bytes with
	 * JaxbEncoder rebuilds the request.
	 */
	public String toEncodedString() throws JAXBException, IOException {
		return new String(Codec.Base64.encode(
				JaxbEncoder.toString(this).getBytes(JaxbEncoder.DEFAULT_ENCODING)));
	}
}
