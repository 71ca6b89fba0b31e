/*
 * Converts an Attributes tree to and from DOM elements. serialize creates the root element and
 * recursively writes one child element per key: nested Attributes get type="attributes",
 * ListAttribute values get type="list" with one "entry" child per value, and plain strings become
 * CDATA text. deserialize walks the element's child elements back into the same tree. It takes
 * each key from the "key" attribute when present, and otherwise from the tag name. A "children"
 * attribute names one shared tag for an element's children; in that case each child's real key
 * moves into its "key" attribute.
 */
package com.zenlatix.ds.common.fw.memento;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.Serializable;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * MementoObject class.
 */
public class MementoObject implements Serializable {

    private static final long serialVersionUID = -4231204764906460866L;

    /**
     * These names are shared by serialize and deserialize, so XML written with one set of names is
     * only read back under the same names.
     */
    public static final String ELEM_MEMENTO = "memento";
    public static final String ATTR_KEY = "key";
    public static final String ATTR_CHILDREN = "children";
    public static final String ATTR_TYPE = "type";
    public static final String TYPE_ATTRIBUTES = "attributes";
    public static final String TYPE_LIST = "list";
    public static final String ELEM_ENTRY = "entry";

    private final Attributes attrs = new Attributes();

    private String root;

    /**
     * Default Constructor.
     */
    public MementoObject() {
        (this) .root = ELEM_MEMENTO;
    }

    /**
     * The constructor sets root element name.
     * @param root root element name
     */
    public MementoObject(String root) {
        // A null or blank name falls back to "memento" so that createElement never gets an empty
        // tag; for example, "  " trims to "" and becomes "memento".
        if (root == null) {
            (this) .root = ELEM_MEMENTO;
            return;
        }
        root = root.trim();
        if (root.equals("")) {
            (this) .root = ELEM_MEMENTO;
        } else {
            (this) .root = root;
        }
    }

    /**
     * Returns Attributes object.
     * @return Attributes object
     */
    public Attributes getAttributes() {
        // Returns the live instance, so changes made through it are exactly what serialize writes.
        return attrs;
    }

    /**
     * Serializes data to an element.
     * @param doc a document
     * @return an element
     */
    public Element serialize(Document doc) {
        Element elem = doc.createElement(root);
        serializeAttributes(doc, elem, attrs);
        return elem;
    }

    /**
     * Recursive: each nested Attributes is written by calling this method again on its own child
     * element.
     */
    private void serializeAttributes(//
            Document doc, Element elem, Attributes attrs) {
        String childrenTagName = attrs.getChildrenTagName();
        if (childrenTagName != null) {
            childrenTagName = childrenTagName.trim();
        }
        // A blank children tag is treated as absent, so each key then becomes its own tag name.
        if (childrenTagName != null && //
                !childrenTagName.equals("")) {
            elem.setAttribute(ATTR_CHILDREN, childrenTagName);
        } else {
            childrenTagName = null;
        }

        for (Iterator i = attrs.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (attrs.isAttributes(key)) {
                Attributes children = attrs.getAttributes(key);
                Element child;
                // Tag choice: the nested object's own tag name wins, then this level's children
                // tag, then the key itself. Whenever the tag is not the key, a key attribute
                // preserves it. For example, key "a" under children tag "item" yields an item
                // element with key="a" and type="attributes".
                if (children.getTagName() != null) {
                    child = doc.createElement(children.getTagName());
                    child.setAttribute(ATTR_KEY, key);
                } else {
                    if (childrenTagName != null) {
                        child = doc.createElement(childrenTagName);
                        child.setAttribute(ATTR_KEY, key);
                    } else {
                        child = doc.createElement(key);
                    }
                }
                elem.appendChild(child);
                child.setAttribute(ATTR_TYPE, TYPE_ATTRIBUTES);
                serializeAttributes(doc, child, children);
            } else {
                Element child;
                if (childrenTagName == null) {
                    child = doc.createElement(key);
                } else {
                    child = doc.createElement(childrenTagName);
                    child.setAttribute(ATTR_KEY, key);
                }
                elem.appendChild(child);
                // List values keep their order as successive entry elements, each wrapping its
                // value in CDATA.
                if (attrs.isListAttribute(key)) {
                    child.setAttribute(ATTR_TYPE, TYPE_LIST);
                    ListAttribute list = attrs.getListAttribute(key);
                    for (int j = 0, size = list.size(); j < size; j++) {
                        Element valueElem = //
                        XMLUtil.createElement(doc, ELEM_ENTRY, //
                                doc.createCDATASection(list.getString(j)));
                        child.appendChild(valueElem);
                    }
                } else {
                    child.appendChild(doc.createCDATASection(attrs.getString(key)));
                }
            }
        }
    }

    /**
     * Deserializes a element.
     * @param elem element containing data
     */
    public void deserialize(Element elem) {
        Assert.notNull(elem, "Element");
        // The root name is taken from the incoming element, so serializing again reproduces the
        // same root tag.
        root = elem.getTagName();
        // Reads into the existing Attributes without clearing it, so keys absent from the element
        // keep their old values.
        deserializeAttributes(attrs, elem, null);
    }

    private void deserializeAttributes(//
            Attributes attrs, Element elem, String parentChildrenTagName) {
        // DOM getAttribute returns "" for a missing attribute, which is why the empty check is
        // needed.
        String childrenTagName = elem.getAttribute(ATTR_CHILDREN);
        if (childrenTagName != null && //
                !childrenTagName.equals("")) {
            attrs.setChildrenTagName(childrenTagName.trim());
        }

        for (Node child = elem.getFirstChild();//
                child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element) child;
            String tagName = e.getTagName();
            String key;
            String attrKey = e.getAttribute(ATTR_KEY);
            // Mirrors the serializer: an explicit key attribute overrides the tag name.
            if (attrKey != null && !attrKey.equals("")) {
                key = attrKey;
            } else {
                key = tagName;
            }

            String type = e.getAttribute(ATTR_TYPE);
            // An untyped element is a plain string built from its concatenated text.
            if (type == null || type.equals("")) {
                attrs.setString(key, XMLUtil.getConcatenatedValue(e));
            } else if (type.equals(TYPE_ATTRIBUTES)) {
                Attributes nestedAttributes = attrs.getAttributes(key);
                // This is a reference comparison, and it is false only when key was assigned from
                // tagName in the else branch above.
                if (key != tagName) {
                    if (parentChildrenTagName == null || //
                            parentChildrenTagName.equals(tagName)) {
                        nestedAttributes.setTagName(tagName);
                    }
                }
                deserializeAttributes(nestedAttributes, e, childrenTagName);
            } else if (type.equals(TYPE_LIST)) {
                // Appends to any list already stored under the key; only element children named
                // "entry" are read, and all other children are skipped.
                ListAttribute list = attrs.getListAttribute(key);
                for (Node listEntry = e.getFirstChild();//
                        listEntry != null;//
                        listEntry = listEntry.getNextSibling()) {
                    if (listEntry.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    Element listEntryElem = (Element) listEntry;
                    if (listEntryElem.getTagName().equals(ELEM_ENTRY)) {
                        String s = //
                        XMLUtil.getConcatenatedValue(listEntryElem);
                        list.addString(s);
                    }
                }
            } else {
                // An unknown type stops processing, but entries read before it stay in the
                // Attributes.
                throw new IllegalStateException("unknown type:" + type);
            }
        }
    }

    /**
     * Returns a string representing data stored in the object.
     * @return a string describing this object
     */
    @Override
    public String toString() {
        // Nested content appears through Attributes.toString, which prints its tag names and map.
        StringBuilder buffer = new StringBuilder();
        buffer.append("MementoObject[");
        buffer.append("root = ").append(root);
        buffer.append(", attrs = ").append(attrs);
        buffer.append("]");
        return buffer.toString();
    }
}
