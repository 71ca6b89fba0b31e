/*
 * Builds a configuration model from a list of pages. initialize feeds a structure marker
 * parameter, the shared default-group parameters and each page's parameters, with their observers
 * and action handlers, into a new Configurator, then wraps it with the current properties in a
 * PropertiesConfigElementProvider. All value accessors go through the inner delegating container,
 * which forwards to the provider made by the latest initialize, so initialize has to run before
 * any of them. Password values are encrypted on write and decrypted on read. Calling initialize
 * again rebuilds from the values currently held, so edits survive a change of page list.
 */
package com.zenlatix.ds.common.spi.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.config.TreeConfigElement;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 通用 Wizard Framework，由頁面列表與屬性組態產生組態設定介面。
 */
public class Wizard {

	/**
	 * Key of the simple parameter that each initialize registers first, holding a
	 * WizardStructureConstraint.
	 */
	public static final String KEY_WIZARD_STRUCTURE = "WIZARD_STRUCTURE";

	// Default group parameters is the common of pages.
	private final Map<String, ParameterObject> defaultGroupParamMap = new LinkedHashMap<String, ParameterObject>();
	/**
	 * Looked up only for keys of default parameters during initialize; an entry under any other
	 * key is never used.
	 */
	private final Map<String, ParameterObserver> defaultGroupObserverMap = new HashMap<String, ParameterObserver>();
	private final Map<String, ParameterActionHandler> defaultGroupActionHandlerMap = new HashMap<String, ParameterActionHandler>();

	/**
	 * Always the same object, so a reference handed out by getConfigElementProvider keeps
	 * following whichever provider the latest initialize created.
	 */
	private final ConfigElementContainer configElementContainer = new DelegateConfigElementContainer();
	/**
	 * Null until the first initialize; replaced on every later call.
	 */
	private ConfigElementContainer configElementContainerDelegate;
	/**
	 * Used as the property source only on the first initialize; later calls read the values from
	 * the previous provider instead.
	 */
	private final Properties initialProps;

	private Configurator configurator;
	private WizardPageList pageList;

	private String title;

	public Wizard(Properties props) {
		this.initialProps = props;
	}

	/**
	 * Get title of wizard.
	 * 
	 * @return
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * Set the title of wizard.
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Always throws UnsupportedOperationException.
	 */
	public <T> T getProxy(Class<T> type) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * 開始產生組態設定介面。再次呼叫時沿用目前的組態屬性。
	 * 
	 * @param pageList 組態頁面資訊
	 * @throws Exception
	 */
	public void initialize(WizardPageList pageList) throws Exception {
		Properties props = initialProps;
		// On a repeat call, clearListeners runs on every element of the previous provider, and
		// that provider's current properties become the input for the new one. Example:
		// initialProps holds a=1, setValue("a", "2") is called, then a second initialize builds
		// from a=2.
		if (configElementContainerDelegate != null) {
			for (ParameterGroup group : configElementContainerDelegate.getGroups()) {
				for (ConfigElement element : configElementContainerDelegate.getElements(group
						.getKey())) {
					element.clearListeners();
				}
			}
			props = configElementContainerDelegate.getProperties();
		}
		this.pageList = pageList;
		// A fresh Configurator on each call, so parameters from an earlier page list are not
		// carried over.
		this.configurator = new Configurator();
		{
			WizardStructureConstraint wizardStructure = new WizardStructureConstraint();
			SimpleParameter wizardStructureParam = new SimpleParameter(KEY_WIZARD_STRUCTURE,
					wizardStructure);
			configurator.addSimpleParameter(wizardStructureParam);
		}
		{
			// Default parameters are added without a group, in the order their keys were first
			// added; an observer or handler is attached only when one was registered for that key.
			for (ParameterObject param : getDefaultGroupParameters()) {
				configurator.addParameter(param);
				ParameterObserver observer = getDefaultGroupObserver(param.getKey());
				if (observer != null) {
					configurator.setObserver(param.getKey(), observer);
				}
				ParameterActionHandler handler = getDefaultGroupActionHandler(param.getKey());
				if (handler != null) {
					configurator.setActionHandler(param.getKey(), handler);
				}
			}
		}
		// Each page becomes a group named by its key, followed by its parameters in insertion
		// order.
		for (WizardPage page : pageList.getPages()) {
			String pageKey = page.getKey();
			configurator.addGroup(new ParameterGroup(pageKey));
			for (ParameterObject param : page.getParameters()) {
				configurator.addParameter(pageKey, param);
				ParameterObserver observer = page.getObserver(param.getKey());
				if (observer != null) {
					configurator.setObserver(param.getKey(), observer);
				}
				ParameterActionHandler handler = page.getActionHandler(param.getKey());
				if (handler != null) {
					configurator.setActionHandler(param.getKey(), handler);
				}
			}
		}
		// 依據 Configurator 與組態屬性產生組態物件。
		this.configElementContainerDelegate = new PropertiesConfigElementProvider(configurator,
				props);
	}

	public WizardPageList getPageList() {
		return this.pageList;
	}

	public void addDefaultGroupParameter(ParameterObject param) {
		Assert.notNull(param, "Param");
		// A second parameter with the same key replaces the first but keeps the first one's
		// position in the order.
		this.defaultGroupParamMap.put(param.getKey(), param);
	}

	public ParameterObject[] getDefaultGroupParameters() {
		// Returns a new array on each call.
		return defaultGroupParamMap.values().toArray(new ParameterObject[0]);
	}

	public void setDefaultGroupActionHandler(String key, ParameterActionHandler handler) {
		// Handlers and observers can be registered before or after their parameter, but they take
		// effect only at the next initialize.
		Assert.notNull(handler, "Handler");
		defaultGroupActionHandlerMap.put(key, handler);
	}

	public ParameterActionHandler getDefaultGroupActionHandler(String key) {
		return defaultGroupActionHandlerMap.get(key);
	}

	public void setDefaultGroupObserver(String key, ParameterObserver observer) {
		Assert.notNull(observer, "Observer");
		defaultGroupObserverMap.put(key, observer);
	}

	public ParameterObserver getDefaultGroupObserver(String key) {
		return defaultGroupObserverMap.get(key);
	}

	/**
	 * 取得委派至最近一次 initialize() 所產生組態物件的 ConfigElementContainer。
	 * 
	 * @return
	 */
	public ConfigElementContainer getConfigElementProvider() {
		return this.configElementContainer;
	}

	/**
	 * 透過 ConfigElementProvider 取得組態資料。
	 * 
	 * @param pageKey
	 * @return
	 * @throws Exception
	 */
	public ConfigElement[] getConfigElements(String pageKey) throws Exception {
		if (this.configElementContainer == null) {
			return new ConfigElement[0];
		} else {
			// Before the first initialize this throws IllegalStateException from the delegating
			// container.
			ConfigElement[] configElements = this.configElementContainer.getElements(pageKey);
			// A null from the provider is turned into an empty array.
			if (configElements == null) {
				return new ConfigElement[0];
			}
			return configElements;
		}
	}

	/**
	 * 透過 ConfigElementProvider 從 Properties 中取得更新後的組態屬性內容。
	 * 
	 * @return
	 * @throws Exception
	 */
	public Properties getUpdatedProperties() throws Exception {
		// Reflects the provider from the latest initialize, including values set since; throws
		// IllegalStateException before the first one.
		return this.configElementContainer.getProperties();
	}

	/**
	 * 透過 ConfigElementProvider 設定組態屬性內容至 Properties 中。
	 * 
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public void setValue(String key, String value) throws Exception {
		// Throws WizardException for an unknown key and ClassCastException if the key names a
		// table or tree element.
		PropertyConfigElement configElement = getPropertyConfigElement(key);
		if (configElement.getPropertyConstraint() instanceof PasswordFillin) {
			// If encryption throws, the plain value is stored unchanged.
			try {
				value = Crypto.encrypt(value);
			} catch (Exception e) {
				// Ignore.
			}
		}
		configElement.setValue(value);
	}

	/**
	 * 從 Properties 裡面透過 ConfigElementProvider 取得組態屬性內容。
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public String getValue(String key) throws Exception {
		PropertyConfigElement configElement = getPropertyConfigElement(key);
		String value = configElement.getValue();
		if (configElement.getPropertyConstraint() instanceof PasswordFillin) {
			// If decryption throws, the stored value is returned as is.
			try {
				return Crypto.decrypt(value);
			} catch (Exception e) {
				// Ignore.
			}
		}
		return value;
	}

	/**
	 * 透過 ConfigElementProvider 設定表格屬性內容至 Properties 中。
	 * 
	 * @param key
	 * @param values
	 * @throws Exception
	 */
	public void setTableValues(String key, String values[][]) throws Exception {
		// Throws ClassCastException if the key names an element that is not a table.
		TableConfigElement configElement = getTableConfigElement(key);
		configElement.setValues(values);
	}

	/**
	 * 從 Properties 裡面透過 ConfigElementProvider 取得表格屬性內容。
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public String[][] getTableValues(String key) throws Exception {
		TableConfigElement configElement = getTableConfigElement(key);
		return configElement.getValues();
	}

	/**
	 * 透過 ConfigElementProvider 設定樹狀結構屬性內容至 Properties 中。
	 * 
	 * @param key
	 * @param values
	 * @throws Exception
	 */
	public void setTreeValues(String key, NodeValue values) throws Exception {
		// Throws ClassCastException if the key names an element that is not a tree.
		TreeConfigElement configElement = getTreeConfigElement(key);
		configElement.setValues(values);
	}

	/**
	 * 從 Properties 裡面透過 ConfigElementProvider 取得樹狀結構 屬性內容。
	 * 
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public NodeValue getTreeValues(String key) throws Exception {
		return getTreeConfigElement(key).getValues();
	}

	private PropertyConfigElement getPropertyConfigElement(String key) throws Exception {
		return (PropertyConfigElement) getConfigElement(key);
	}

	private TableConfigElement getTableConfigElement(String key) throws Exception {
		return (TableConfigElement) getConfigElement(key);
	}

	private TreeConfigElement getTreeConfigElement(String key) throws Exception {
		return (TreeConfigElement) getConfigElement(key);
	}

	private ConfigElement getConfigElement(String key) throws Exception {
		if (this.configElementContainer == null)
			throw new IllegalStateException("Configurator is not initialized.");
		// Linear search over every group's elements; the first match in the provider's group order
		// wins when a key repeats across pages.
		for (ParameterGroup group : this.configElementContainer.getGroups()) {
			for (ConfigElement configElement : this.configElementContainer.getElements(group.getKey())) {
				if (configElement.getKey().equals(key))
					return configElement;
			}
		}
		// Reached for any key that no element carries, including a null key.
		throw new WizardException("ConfigElement not found. key=" + key);
	}

	/**
	 * Reads the outer delegate field on each call instead of keeping its own reference, so it
	 * always forwards to the provider from the latest initialize.
	 */
	private class DelegateConfigElementContainer implements ConfigElementContainer {

		@Override
		public ParameterGroup[] getGroups() throws PlugInException, IOException {
			checkDelegateInstance();
			return configElementContainerDelegate.getGroups();
		}

		@Override
		public ConfigElement[] getElements(String groupKey) throws PlugInException, IOException {
			checkDelegateInstance();
			return configElementContainerDelegate.getElements(groupKey);
		}

		@Override
		public ConfigElement getElement(String key) throws PlugInException, IOException {
			checkDelegateInstance();
			return configElementContainerDelegate.getElement(key);
		}

		@Override
		public Properties getProperties() throws PlugInException, IOException {
			checkDelegateInstance();
			return configElementContainerDelegate.getProperties();
		}

		/**
		 * Guards every forwarded call; before the first initialize each of them throws
		 * IllegalStateException.
		 */
		private void checkDelegateInstance() {
			if (configElementContainerDelegate == null) {
				throw new IllegalStateException(
						"ConfigElementProvider delegate is not set. Need to call initialize() method.");
			}
		}
	}

}
