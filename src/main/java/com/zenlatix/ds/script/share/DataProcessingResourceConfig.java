/*
 * Keeps a data-processing resource configuration as named attributes of one memento called
 * "config": pool name, module name, resource name, resource properties and a state string. Each
 * getter and setter reads or writes that memento by key, so the memento is the object's only
 * state. deserialize parses an XML stream and loads the memento from the document's root element,
 * and serialize writes the memento out as XML. Serialization requires a non-empty pool name, while
 * the other keys may be absent.
 */
package com.zenlatix.ds.script.share;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataProcessingResourceConfig extends SharedComponent {

	private static final long serialVersionUID = -5556819730112553166L;

	private static final String KEY_POOL_NAME = "poolName";

	private static final String KEY_MODULE_NAME = "moduleName";

	private static final String KEY_RESOURCE_NAME = "resourceName";

	private static final String KEY_RESOURCE_PROPERTIES = "resourceProperties";

	/**
	 * Shared by every accessor and by both XML methods; it is final, so deserialize loads into
	 * this same instance.
	 */
	private final MementoObject memento = new MementoObject("config");

	private Attributes getAttributes() {
		return memento.getAttributes();
	}

	public String getPoolName() {
		return getAttributes().getString(KEY_POOL_NAME);
	}

	public void setPoolName(final String newPoolName) {

		getAttributes().setString(KEY_POOL_NAME, newPoolName);
	}

	public String getModuleName() {

		return getAttributes().getString(KEY_MODULE_NAME);
	}

	public void setModuleName(final String newModuleName) {

		getAttributes().setString(KEY_MODULE_NAME, newModuleName);
	}

	public String getResourceName() {

		return getAttributes().getString(KEY_RESOURCE_NAME);
	}

	public void setResourceName(final String newResourceName) {

		getAttributes().setString(KEY_RESOURCE_NAME, newResourceName);
	}

	public Properties getResourceProperties() {

		return getAttributes().getProperties(KEY_RESOURCE_PROPERTIES);
	}

	public void setResourceProperties(final Properties newResourceProperties) {

		getAttributes().setProperties(KEY_RESOURCE_PROPERTIES, newResourceProperties);
	}
	
	/**
	 * Stored in the same memento under the literal key "state", so serialize writes it together
	 * with the other keys.
	 */
	public String getState() {
	  return getAttributes().getString("state");
	}
	
	public void setState( String s ) {
	  getAttributes().setString("state", s);
	}

	public void deserialize(final InputStream in) throws XMLException {

		Assert.notNull(in, "InputStream");

		// A malformed stream throws XMLException here, before the memento is touched.
		final Document doc = XMLUtil.parseStream(in);

		memento.deserialize(doc.getDocumentElement());
	}

	public void serialize(final OutputStream out) throws XMLException {

		Assert.notNull(out, "OutputStream");

		// The check runs before any document is built, so nothing reaches out on failure; a pool
		// name of "" throws this unchecked exception instead of XMLException.
		if (this.getPoolName() == null || this.getPoolName().length() == 0) {
			throw new IllegalDataProcessingResourceConfigException("poolName cannot be null or blank.");
		}

		final Document doc = XMLUtil.createDocument();
		// The memento builds its element against doc, and only that element is printed.
		final Element elem = memento.serialize(doc);

		XMLUtil.print(out, elem);
	}
}
