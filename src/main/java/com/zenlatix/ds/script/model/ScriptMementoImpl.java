/*
 * Holds a script's own memento plus its component mementos grouped by a type string, and converts
 * the whole set to and from XML. Serialization writes a script element holding the script memento,
 * followed by one children element per type. Deserialization walks the same layout, either from a
 * stream it parses or from an already parsed Document. Children enter through addChild or through
 * the live sets returned by getChildren.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The ScriptMemento class represents a snapshot of ScriptModel.
 */
class ScriptMementoImpl
	implements ScriptMemento
{
	private static final String ELEM_SCRIPT = "script";
	private static final String ELEM_NAME = "name";
	private static final String ELEM_DESCRIPTION = "description";
	private static final String ELEM_CHILDREN = "children";
	private static final String ATTR_CHILDREN_TYPE = "type";

	private final MementoObject memento;
	/**
	 * Maps each type string to a Set of MementoImpl; the sets keep no order and drop a memento
	 * equal to one already present.
	 */
	private final Map children = new HashMap();

	ScriptMementoImpl(final MementoObject memento) {
		this.memento = memento;
	}

	ScriptMementoImpl(InputStream in)
		throws IOException, ScriptModelException
	{
		Assert.notNull(in, "InputStream");
		this.memento = new MementoObject();
		try
		{
			deserialize(XMLUtil.parseStream(in).getDocumentElement());
		}
		catch (XMLException e)
		{
			// Parse failures surface as MementoDeserializationException; the Document constructor
			// needs no such wrapping because parsing has already happened.
			throw new MementoDeserializationException(e);
		}
	}

	ScriptMementoImpl(final Document doc)
		throws ScriptModelException
	{
		Assert.notNull(doc, "Document");
		this.memento = new MementoObject();
		deserialize(doc.getDocumentElement());
	}

	MementoObject getMemento()
	{
		return this.memento;
	}

	/**
	 * Creates and registers an empty set on first request, so merely asking for a type makes an
	 * empty children element appear in the next serialization; the returned set is live.
	 */
	Set getChildren(final String type)
	{
		Set set = (Set) children.get(type);
		if (set == null) {
			set = new HashSet();
			children.put(type, set);
		}
		return set;
	}

	void addChild(final String type, final MementoImpl child)
	{
		Set set = (Set) children.get(type);
		if (set == null) {
			set = new HashSet();
			children.put(type, set);
		}
		set.add(child);
	}

	public void serialize(OutputStream out)
		throws IOException, ScriptModelException
	{
		Assert.notNull(out, "OutputStream");
		try
		{
			Document doc = XMLUtil.createDocument();
			// The root is built first and attached afterwards, which DOM allows because nodes
			// created by doc can be appended later.
			Element root = serialize(doc);
			doc.appendChild(root);
			XMLUtil.print(out, doc);
		}
		catch (XMLException e)
		{
			throw new MementoSerializationException(e);
		}
	}

	Element serialize(final Document doc)
		throws ScriptModelException
	{
		Element elem = doc.createElement(ELEM_SCRIPT);
		serialize(doc, elem);
		return elem;
	}

	/**
	 * Type groups are written in HashMap iteration order, so the order of children elements is not
	 * fixed.
	 */
	private void serialize(final Document doc, final Element elem)
		throws ScriptModelException
	{
		// deserialize picks the script memento out by the element name memento, so a round trip
		// relies on the memento serializing under that tag.
		elem.appendChild(memento.serialize(doc));
		for (Iterator i = children.keySet().iterator(); i.hasNext();)
		{
			String type = (String) i.next();
			Element childrenElement = doc.createElement(ELEM_CHILDREN);
			childrenElement.setAttribute(ATTR_CHILDREN_TYPE, type);
			elem.appendChild(childrenElement);
			for (Iterator ii = ((Set) children.get(type)).iterator(); ii.hasNext();)
			{
				MementoImpl impl = (MementoImpl) ii.next();
				childrenElement.appendChild(impl.serialize(doc));
			}
		}
	}

	/**
	 * Non-element nodes such as whitespace text, and elements other than memento and children, are
	 * skipped; a children element repeating an earlier type replaces the set read before it.
	 */
	private void deserialize(Element elem)
	{
		for (Node node = elem.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() != Element.ELEMENT_NODE)
				continue;
			Element e = (Element) node;
			String tag = e.getTagName();
			if (tag.equals("memento"))
			{
				this.memento.deserialize(e);
			}
			else if (tag.equals(ELEM_CHILDREN))
			{
				Set set = deserializeChildren(e);
				String type = e.getAttribute(ATTR_CHILDREN_TYPE);
				// The type check runs after the children are parsed, so a missing or blank type
				// attribute still fails the whole load.
				Assert.notNullNorBlank(type, ATTR_CHILDREN_TYPE);
				this.children.put(type, set);
			}
		}
	}

	private Set deserializeChildren(Element elem)
	{
		Set set = new HashSet();
		for (Node child = elem.getFirstChild(); child != null; child = child.getNextSibling())
		{
			if (child.getNodeType() != Element.ELEMENT_NODE)
				continue;
			final Element e = (Element) child;
			if (e.getTagName().equals("memento"))
			{
				set.add(new MementoImpl(e));
			}
		}
		return set;
	}
}
