/*
 * Wraps a ResourceInfo built from the context's module name and the factory's resource name, and
 * offers typed accessors over its named attributes: label, description, default type and pool
 * settings. The constructor loads the resource icon from the module's meta files and then sets
 * defaults of default type globalresource and pool support off. Callers change these afterwards
 * through the setters.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.StreamUtil;
import com.zenlatix.ds.common.spi.system.MetaDataUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * リソース属性情報です。
 * 
 */
public class ResourceMetaData {
	private final ResourceFactory factory;
	private final ResourceContext context;

	private final ResourceInfo info;

	public ResourceMetaData(ResourceFactory factory, ResourceContext context) {
		Assert.notNull(factory, "factory");
		Assert.notNull(context, "context");
		this.factory = factory;
		this.context = context;
		this.info = new ResourceInfo(context.getModuleName(), factory
				.getResourceName());
		info.setBinaryAttribute("resource.icon", loadResourceIcon());
		// The defaults are written before the constructor returns, so a new instance reports
		// getDefaultType() as globalresource and isPoolSupported() as false until a setter changes
		// them.
		setDefaultType("globalresource");
		setPoolSupported(false);
	}

	/**
	 * Looks for resource.<resource name>.icon in the module directory. Any exception is printed
	 * and null is returned, so a missing icon does not stop the constructor. The stream is closed
	 * in finally, and close failures are ignored.
	 */
	private byte[] loadResourceIcon() {
		InputStream in = null;
		try {
			in = MetaDataUtil.getMetaFileInputStream(context.getModuleDir(),
					"resource." + factory.getResourceName() + ".icon");
			return StreamUtil.toByteArray(in);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}

	/**
	 * 表示名を返します。
	 * 
	 * @return
	 */
	public String getLabel() {
		return info.getStringAttribute("resource.label");
	}

	/**
	 * 表示名をセットします。
	 * 
	 * @param newLabel
	 */
	public void setLabel(String newLabel) {
		info.setStringAttribute("resource.label", newLabel);
	}

	/**
	 * デフォルト種別を返します。
	 * 
	 * @return
	 */
	public String getDefaultType() {
		return info.getStringAttribute("resource.defaulttype");
	}

	/**
	 * デフォルト種別をセットします。
	 * 
	 * @param type
	 */
	public void setDefaultType(String type) {
		info.setStringAttribute("resource.defaulttype", type);
	}

	/**
	 * リソースの説明文を返します。
	 * 
	 * @return
	 */
	public String getDescription() {
		return info.getStringAttribute("resource.description");
	}

	/**
	 * 説明文をセットします。
	 * 
	 * @param newDescription
	 */
	public void setDescription(String newDescription) {
		info.setStringAttribute("resource.description", newDescription);
	}

	public boolean isPoolSupported() {
		return info.getBooleanAttribute("pool.supported");
	}

	public void setPoolSupported(boolean supportsPool) {
		info.setBooleanAttribute("pool.supported", supportsPool);
	}

	/**
	 * Poolの無効状態を返します。
	 * 
	 * @return
	 */
	public boolean getPoolDisabled() {
		return info.getBooleanAttribute("pool.disabled");
	}

	/**
	 * Poolの無効状態をセットします。
	 * 
	 * @param poolDisabled
	 */
	public void setPoolDisabled(boolean poolDisabled) {
		info.setBooleanAttribute("pool.disabled", poolDisabled);
	}

	/**
	 * The constructor sets no default for pool lifetime, capacities or timeout, so these getters
	 * return whatever ResourceInfo yields for a key that was never set.
	 */
	public long getPoolLifeTime() {
		return info.getLongAttribute("pool.lifetime");
	}

	public void setPoolLifeTime(long lifeTime) {
		info.setLongAttribute("pool.lifetime", lifeTime);
	}

	public int getPoolInitalCapacity() {
		return info.getIntegerAttribute("pool.initialCapacity");
	}

	public void setPoolInitalCapacity(int capacity) {
		info.setIntegerAttribute("pool.initialCapacity", capacity);
	}

	public int getPoolMaxCapacity() {
		return info.getIntegerAttribute("pool.maxCapacity");
	}

	public void setPoolMaxCapacity(int capacity) {
		info.setIntegerAttribute("pool.maxCapacity", capacity);
	}

	public int getPoolTimeout() {
		return info.getIntegerAttribute("pool.timeout");
	}

	public void setPoolTimeout(int timeout) {
		info.setIntegerAttribute("pool.timeout", timeout);
	}

	/**
	 * @return ResourceInfo
	 */
	public ResourceInfo getInfo() {
		return info;
	}
}
