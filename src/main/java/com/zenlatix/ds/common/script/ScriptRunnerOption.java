/*
 * Wraps a raw HashMap of run options stored under reserved string keys and adds typed getters and
 * setters for them. The typed getters accept either the boxed value or its String form, so options
 * built from text read back the same way as options set through setBoolean or setInt. A missing
 * key falls back to the default the caller passes, and the named accessors such as getType and
 * getPriority fix those defaults.
 */
package com.zenlatix.ds.common.script;

import java.util.HashMap;
import java.util.Map;

/**
 * ScriptRunner's option parameters.
 * 
 * 스크립트 실행시 지정할 수 있는 옵션 값 정의
 * 
 *  예약키 정의
 * 	- DESCRIPTION		: 실행 설명
 * 	- TYPE 		: 실행 타입
 * 	- ENABLE_TYPE_SWITCH : type switching permission flag
 * 	- ENABLE_ASSERTION	: script에서 assert 문의 실행 여부
 * 	- LOG_LEVEL	: 로그 레벨 설정
 * 	- ENABLE_XML_LOG : XMLFW Log에 기록 여부
 * 	- PRIORITY	: 실행 우선순위
 *  - XMLFW_CONF	: XMLFW Config 파일 명
 */
public class ScriptRunnerOption extends HashMap {
	/** 직렬화 버전 UID */
	private static final long serialVersionUID = -5624387172141932348L;

	/**
	 * 스크립트 실행시 옵션 값을 정의하기 위한 예약된 키 정의.
	 */
	public static final String KEY_DESCRIPTION = "DESCRIPTION";
	public static final String KEY_TYPE = "TYPE";
	public static final String KEY_ENABLE_TYPE_SWITCH = "ENABLE_TYPE_SWITCH";
	public static final String KEY_LOG_LEVEL = "LOG_LEVEL";
	public static final String KEY_ENABLE_XML_LOG = "ENABLE_XML_LOG";
	public static final String KEY_PRIORITY = "PRIORITY";
	public static final String KEY_ENABLE_ASSERTION = "ENABLE_ASSERTION";
	public static final String KEY_XMLFW_CONF = "XMLFW_CONF";

	/**
	 * 생성자.
	 * 
	 */
	public ScriptRunnerOption() {
		super();
	}

	/**
	 * 생성자.
	 * 
	 * @param map
	 */
	public ScriptRunnerOption(Map map) {
		super(map);
	}

	public void setBoolean(String key, boolean value) {
		// Stores an autoboxed Boolean, which getBoolean reads back directly.
		put(key, value);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object o = get(key);
		if (o == null) {
			return defaultValue;
		}

		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue();
		} else if (o instanceof String) {
			// Boolean.valueOf is true only for "true", ignoring case, so "yes" or "1" give false
			// rather than the default.
			return Boolean.valueOf((String) o).booleanValue();
		}

		// A value of any other type is ignored and the default is returned.
		return defaultValue;
	}

	public void setInt(String key, int value) {
		put(key, value);
	}

	public int getInt(String key, int defaultValue) {
		Object o = get(key);
		if (o == null) {
			return defaultValue;
		}

		if (o instanceof Integer) {
			return ((Integer) o).intValue();
		} else if (o instanceof String) {
			// A non-numeric string such as "high" throws NumberFormatException instead of
			// returning the default.
			return Integer.parseInt((String) o);
		}

		return defaultValue;
	}

	public void setString(String key, String value) {
		put(key, value);
	}

	public String getString(String key, String defaultValue) {
		Object o = get(key);
		if (o == null) {
			return defaultValue;
		}

		// Any non-String value stored under the key makes this cast throw ClassCastException.
		return (String) o;
	}

	public void setDescription(String description) {
		setString(KEY_DESCRIPTION, description);
	}

	public String getDescription() {
		// Returns an empty string, not null, when no description is set.
		return getString(KEY_DESCRIPTION, "");
	}

	public void setType(String type) {
		setString(KEY_TYPE, type);
	}

	public String getType() {
		// Falls back to the default execution type code when no type is set.
		return getString(KEY_TYPE, ExecutionTypes.TYPE_DEFAULT);
	}

	public void setEnableTypeSwitch(boolean b) {
		setBoolean(KEY_ENABLE_TYPE_SWITCH, b);
	}

	public boolean getEnableTypeSwitch() {
		return getBoolean(KEY_ENABLE_TYPE_SWITCH, false);
	}

	public void setLogLevel(String level) {
		setString(KEY_LOG_LEVEL, level);
	}

	public String getLogLevel() {
		// Null means no log level was given.
		return getString(KEY_LOG_LEVEL, null);
	}

	public void setEnableAssertion(boolean enable) {
		setBoolean(KEY_ENABLE_ASSERTION, enable);
	}

	public boolean getEnableAssertion(boolean defaultValue) {
		return getBoolean(KEY_ENABLE_ASSERTION, defaultValue);
	}

	public void setEnableXMLLog(boolean enable) {
		setBoolean(KEY_ENABLE_XML_LOG, enable);
	}

	public boolean getEnableXMLLog(boolean defaultValue) {
		return getBoolean(KEY_ENABLE_XML_LOG, defaultValue);
	}

	public int getPriority() {
		// Priority is 0 when the key is absent.
		return getInt(KEY_PRIORITY, 0);
	}
	
	public void setPriority(int priority) {
		setInt(KEY_PRIORITY, priority);
	}
	
	public void setXMLFWConf(String conf) {
		setString(KEY_XMLFW_CONF, conf);
	}
	
	public String getXMLFWConf() {
		return getString(KEY_XMLFW_CONF, null);
	}
}
