/*
 * Holds one page's parameters, keyed and in insertion order, plus per-key observers and action
 * handlers. Wizard.initialize reads all three when it turns the page into a configurator group
 * named by the page key. The banner title and description are only stored here.
 */
package com.zenlatix.ds.common.spi.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表示一頁式的組態設定。
 */
public class WizardPage {

	/**
	 * Insertion order sets the order in which Wizard.initialize adds the page's parameters;
	 * re-adding a key replaces the parameter but keeps its original position.
	 */
	private final Map<String, ParameterObject> paramMap = new LinkedHashMap<String, ParameterObject>();
	/**
	 * Looked up only for keys of this page's parameters; Wizard.initialize ignores entries under
	 * any other key.
	 */
	private final Map<String, ParameterObserver> observerMap = new HashMap<String, ParameterObserver>();
	private final Map<String, ParameterActionHandler> actionHandlerMap = new HashMap<String, ParameterActionHandler>();
	private final Wizard parent;
	private final String key;
	private String bannerTitle;
	private String bannerDescription;

	public WizardPage(Wizard parent, String key) {
		Assert.notNull(parent, "Parent");
		Assert.notNull(key, "Key");
		this.parent = parent;
		this.key = key;
	}

	public Wizard getParent() {
		return this.parent;
	}

	public String getKey() {
		return this.key;
	}

	public String getBannerTitle() {
		return bannerTitle;
	}

	public void setBannerTitle(String bannerTitle) {
		this.bannerTitle = bannerTitle;
	}

	public String getBannerDescription() {
		return bannerDescription;
	}

	public void setBannerDescription(String bannerDescription) {
		this.bannerDescription = bannerDescription;
	}

	/**
	 * 新增參數。
	 * 
	 * @param param
	 */
	public void addParameter(ParameterObject param) {
		// There is no null check here: a null param fails with NullPointerException at getKey.
		paramMap.put(param.getKey(), param);
	}

	/**
	 * 透過 Key 取得參數。
	 * 
	 * @param key
	 * @return
	 */
	public ParameterObject getParameter(String key) {
		Assert.notNullNorBlank(key, "Key");
		return paramMap.get(key);
	}

	/**
	 * 取得所有參數。
	 * 
	 * @return
	 */
	public ParameterObject[] getParameters() {
		Collection<ParameterObject> paramCollection = paramMap.values();
		// A new array on each call, in insertion order; changing it does not affect the page.
		return paramCollection.toArray(new ParameterObject[paramCollection.size()]);
	}

	/**
	 * Takes effect at the next Wizard.initialize; a later call for the same key replaces the
	 * earlier observer.
	 */
	public void setObserver(String key, ParameterObserver observer) {
		Assert.notNullNorBlank(key, "Key");
		Assert.notNull(observer, "Observer");
		this.observerMap.put(key, observer);
	}

	public ParameterObserver getObserver(String key) {
		Assert.notNullNorBlank(key, "Key");
		return this.observerMap.get(key);
	}

	/**
	 * 設定自訂的 ParameterActionHandler。
	 * 
	 * @param key
	 * @param handler
	 */
	public void setActionHandler(String key, ParameterActionHandler handler) {
		Assert.notNullNorBlank(key, "Key");
		Assert.notNull(handler, "Handler");
		// A later call for the same key replaces the earlier handler.
		this.actionHandlerMap.put(key, handler);
	}

	/**
	 * 取得自訂的 ParameterActionHandler。
	 * 
	 * @param key
	 * @return
	 */
	public ParameterActionHandler getActionHandler(String key) {
		Assert.notNullNorBlank(key, "Key");
		return this.actionHandlerMap.get(key);
	}

}
