/*
 * Keeps designer configuration values in memory and mirrors them into the Java user preferences
 * root. The constructor fills a map of defaults and then copies each known key from preferences
 * into the value map, using the default when no preference exists. setValue updates the map,
 * writes the value to preferences when its type has a matching Preferences setter, and notifies
 * registered ConfigurationChangeListeners with the old and new value. getValue answers from the
 * value map and falls back to the default map when the stored value is null.
 */
package com.zenlatix.ds.designer;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.designer.service.ConfigurationChangeEvent;
import com.zenlatix.ds.designer.service.ConfigurationChangeListener;
import com.zenlatix.ds.designer.service.ConfigurationKeys;
import com.zenlatix.ds.designer.service.ConfigurationService;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import javax.swing.event.EventListenerList;

/**
 * ConfigurationService実装クラスです。
 * 
 */
class ConfigurationServiceImpl implements ConfigurationService, ConfigurationKeys {
	
	// リスナーリスト
	private final EventListenerList listenerList = new EventListenerList();
	
	/** 設定値Map */
	private final Map<String, Object> configurationMap = new HashMap<String, Object>();
	/** デフォルト値Map */
	private final Map<String, Object> defaultValueMap = new HashMap<String, Object>();
	
	/**
	 * Defaults must be filled before preferences are read, because loadPreferences passes
	 * getDefaultValue as the fallback for every key; with an empty default map the Boolean and
	 * Integer fallbacks would be null and throw NullPointerException on unboxing.
	 */
	ConfigurationServiceImpl(Mediator mediator) {
		Assert.notNull(mediator, "Mediator");
		
		// デフォルト値設定
		setDefaultValues();
		
		// ユーザ設定読込
		loadPreferences();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setValue(String key, Object value) {
		Assert.notNullNorBlank(key, "Key");
		
		// oldValue is the raw stored value, not the default, so a key that was never stored or
		// loaded reports null as its old value in the event.
		Object oldValue = configurationMap.get(key);
		configurationMap.put(key, value);
		
		// プリファレンスに保存する
		Preferences prefs = Preferences.userRoot();
		// Only String, Boolean, Integer, Double, Float, Long and byte[] are written to
		// preferences; other types and null stay in the map only. Storing null makes getValue
		// return the default again, while the preference keeps its last written value.
		if(value instanceof String) {
			prefs.put(key, (String)value);
		}
		else if(value instanceof Boolean) {
			prefs.putBoolean(key, (Boolean)value);
		}
		else if(value instanceof Integer) {
			prefs.putInt(key, (Integer)value);
		}
		else if(value instanceof Double) {
			prefs.putDouble(key, (Double)value);
		}
		else if(value instanceof Float) {
			prefs.putFloat(key, (Float)value);
		}
		else if(value instanceof Long) {
			prefs.putLong(key, (Long)value);
		}
		else if(value instanceof byte[]) {
			prefs.putByteArray(key, (byte[])value);
		}
		
		// イベント発火
		fireConfigurationChanged(key, oldValue, value);
	}

	/**
	 * {@inheritDoc}
	 */
	public <T> T getValue(String key) {
		Assert.notNullNorBlank(key, "Key");
		
		// 設定値Mapから値を取得
		Object value = configurationMap.get(key);
		
		// 設定値がnullの場合
		if(value == null) {
			// デフォルト値を返却
			return this.<T>getDefaultValue(key);
		}
		else {
			// 設定値を返却
			return (T)value;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public <T> T getDefaultValue(String key) {
		// デフォルト値Mapから値を取得し返却
		Object value = defaultValueMap.get(key);
		// The cast is unchecked, so a default of another type than the caller expects fails with
		// ClassCastException at the caller's assignment rather than here; an unknown key yields
		// null.
		return (T)value;
	}

	/**
	 * {@inheritDoc}
	 */
	public void addListener(ConfigurationChangeListener listener) {
		Assert.notNull(listener, "Listener");
		
		listenerList.add(ConfigurationChangeListener.class, listener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeListener(ConfigurationChangeListener listener) {
		Assert.notNull(listener, "Listener");
		
		listenerList.remove(ConfigurationChangeListener.class, listener);
	}
	
	/**
	 * デフォルト値を設定します。
	 */
	private void setDefaultValues() {
		// Each key set here needs a matching read in loadPreferences, and the value's type decides
		// which Preferences getter reads it: String via get, Boolean via getBoolean, Integer via
		// getInt.
		defaultValueMap.put("executionType", "default");
		defaultValueMap.put("typeSwitchEnabled", Boolean.FALSE);
		defaultValueMap.put("xmlLogEnabled", Boolean.TRUE);
		defaultValueMap.put("logLevel", ScriptRunnerExtensionalOption.LOG_INFO);
		defaultValueMap.put("validationEnabled", Boolean.FALSE);
		defaultValueMap.put("assertionEnabled", Boolean.TRUE);
		defaultValueMap.put("showExecutingNonDefaultTypeWarning", Boolean.TRUE);
		defaultValueMap.put("showMapperCreationDialog", Boolean.TRUE);
		defaultValueMap.put("showCommitConfirmDialog", Boolean.TRUE);
		// Limit on the recent-project history that ContextServiceImpl reads and writes.
		defaultValueMap.put("projectHistorySize", 10);
		defaultValueMap.put("smartCompilerEnabled", Boolean.TRUE);
		defaultValueMap.put("pspDataFlowVisible", Boolean.FALSE);
		defaultValueMap.put("openScriptDiffInBrowser", Boolean.TRUE);
	}
	
	/**
	 * ユーザ設定を読み込みます。
	 */
	private void loadPreferences() {
		Preferences prefs = Preferences.userRoot();
		
		// prefs.get returns the stored string or the given default; the null check only matters
		// when both are missing.
		String executionType = prefs.get("executionType", this.<String>getDefaultValue("executionType"));
		if(executionType != null) {
			configurationMap.put("executionType", executionType);
		}
		
		// The Boolean default is unboxed for getBoolean, and the primitive result is boxed again
		// into the map.
		Boolean typeSwitchEnabled = prefs.getBoolean("typeSwitchEnabled", this.<Boolean>getDefaultValue("typeSwitchEnabled"));
		configurationMap.put("typeSwitchEnabled", typeSwitchEnabled);
		
		Boolean xmlLogEnabled = prefs.getBoolean("xmlLogEnabled", this.<Boolean>getDefaultValue("xmlLogEnabled"));
		configurationMap.put("xmlLogEnabled", xmlLogEnabled);
		
		String logLevel = prefs.get("logLevel", this.<String>getDefaultValue("logLevel"));
		if (logLevel != null) {
			configurationMap.put("logLevel", logLevel);
		}
		
		Boolean validationEnabled = prefs.getBoolean("validationEnabled", this.<Boolean>getDefaultValue("validationEnabled"));
		configurationMap.put("validationEnabled", validationEnabled);
		
		Boolean assertionEnabled = prefs.getBoolean("assertionEnabled", this.<Boolean>getDefaultValue("assertionEnabled"));
		configurationMap.put("assertionEnabled", assertionEnabled);
		
		Boolean showNonDefaultTypeWarning = prefs.getBoolean("showExecutingNonDefaultTypeWarning",
			this.<Boolean>getDefaultValue("showExecutingNonDefaultTypeWarning"));
		configurationMap.put("showExecutingNonDefaultTypeWarning", showNonDefaultTypeWarning);
		
		Boolean showMapperCreationDialog = prefs.getBoolean("showMapperCreationDialog",
			this.<Boolean>getDefaultValue("showMapperCreationDialog"));
		configurationMap.put("showMapperCreationDialog", showMapperCreationDialog);
		
		Boolean showCommitConfirmDialog = prefs.getBoolean("showCommitConfirmDialog",
			this.<Boolean>getDefaultValue("showCommitConfirmDialog"));
		configurationMap.put("showCommitConfirmDialog", showCommitConfirmDialog);
		
		// getInt returns the default when the stored text cannot be parsed as an int, so an
		// unparsable preference reverts to 10.
		Integer projectHistorySize = prefs.getInt("projectHistorySize", this.<Integer>getDefaultValue("projectHistorySize"));
		configurationMap.put("projectHistorySize", projectHistorySize);
		
		Boolean smartCompilerEnabled = prefs.getBoolean("smartCompilerEnabled",
				this.<Boolean>getDefaultValue("smartCompilerEnabled"));
		configurationMap.put("smartCompilerEnabled", smartCompilerEnabled);
		
		Boolean pspDataFlowVisible = prefs.getBoolean("pspDataFlowVisible",
				this.<Boolean>getDefaultValue("pspDataFlowVisible"));
		configurationMap.put("pspDataFlowVisible", pspDataFlowVisible);

		Boolean openScriptDiffInBrowser = prefs.getBoolean("openScriptDiffInBrowser",
				this.<Boolean>getDefaultValue("openScriptDiffInBrowser"));
		configurationMap.put("openScriptDiffInBrowser", openScriptDiffInBrowser);
	}
	
	/**
	 * ConfigurationChangeListener#configurationChangedを発火します。
	 * 
	 * @param key キー
	 * @param oldValue 変更前の値
	 * @param newValue 変更後の値
	 */
	private void fireConfigurationChanged(String key, Object oldValue, Object newValue) {
		// One event instance is shared by all listeners; getListeners returns a fresh array, so
		// listeners added or removed during dispatch do not affect this loop.
		ConfigurationChangeEvent event = new ConfigurationChangeEvent(this, key, oldValue, newValue);
		for(ConfigurationChangeListener listener : listenerList.getListeners(ConfigurationChangeListener.class)) {
			listener.configurationChanged(event);
		}
	}
}
