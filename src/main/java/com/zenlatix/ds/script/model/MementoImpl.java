/*
 * Holds a component's ID, its type and a nested attribute tree with name, description, a base set
 * and an extension set, and converts to and from XML elements. Every ID and type passes validation
 * on set. copy makes an independent deep copy, which ProcessComponent uses before stripping fields
 * for comparison.
 */
package com.zenlatix.ds.script.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.util.CopyUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * このパッケージ(MVCのモデル)の為の<code>Memento</code>の実装クラスです。
 */
class MementoImpl extends MementoObject implements Memento {

    /** このクラスのserialVersionUID */
    private static final long serialVersionUID = 48560695578642306L;

    /** コンポーネントIDに関連するXML要素属性名 */
    private static final String ATTR_MEMENTO_ID = "id";

    /** コンポーネントタイプに関連するXML要素属性名 */
    private static final String ATTR_MEMENTO_TYPE = "type";

    /** コンポーネントの名前に関連するXML要素名 */
    private static final String ELEM_NAME = "name";

    /** コンポーネントの説明に関連するXML要素名 */
    private static final String ELEM_DESCRIPTION = "description";

    /** コンポーネント個別の設定を保持する、基本属性セットに関連するXML要素名 */
    private static final String ELEM_BASE = "base";

    /** コンポーネント個別の設定を保持する、拡張属性セットに関連するXML要素名 */
    private static final String ELEM_EXTENSION = "extension";

    /** このコンポーネントのID(一意な識別子) */
    private String id;

    /** このコンポーネントのタイプ */
    private String type;

    /**
     * コンポーネントとメメントを関連づけます。
     * @param id このメメントが表すコンポーネントのID
     * @param type このメメントが表すコンポーネントのタイプ
     */
    MementoImpl(String id, String type) {
        // Both setters reject null or blank values, so construction fails at once on a bad ID or
        // type.
        setID(id);
        setType(type);
    }

    /**
     * XML DOM 要素からメメントを構築します。
     */
    MementoImpl(Element elem) {
        Assert.notNull(elem, "Element");
        // DOM returns an empty string for an absent attribute, which the blank check then rejects.
        // ID and type are read before deserialize loads the attribute tree.
        setID(elem.getAttribute(ATTR_MEMENTO_ID));
        setType(elem.getAttribute(ATTR_MEMENTO_TYPE));
        deserialize(elem);
    }

    /** {@inheritDoc} */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        Assert.notNullNorBlank(id, "ID");
        this.id = id;
    }

    /** {@inheritDoc} */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        Assert.notNullNorBlank(type, "Type");
        this.type = type;
    }

    String getName() {
        return getAttributes().getString(ELEM_NAME);
    }

    void setName(String newName) {
        getAttributes().setString(ELEM_NAME, newName);
    }

    String getDescription() {
        return getAttributes().getString(ELEM_DESCRIPTION);
    }

    void setDescription(String newDescription) {
        getAttributes().setString(ELEM_DESCRIPTION, newDescription);
    }

    public Attributes getBaseAttributes() {
        // The base and extension sets are nested attribute groups, kept under their element names
        // inside this memento's attributes.
        return getAttributes().getAttributes(ELEM_BASE);
    }

    /**
     * 個別コンポーネントの拡張属性セットを返します。
     */
    Attributes getExtensionalAttributes() {
        return getAttributes().getAttributes(ELEM_EXTENSION);
    }

    MementoImpl copy() throws ScriptModelException {
        try {
            // Any copy failure is wrapped in an InvalidMementoException that carries this
            // memento's ID.
            return (MementoImpl) CopyUtil.deepCopy(this);
        } catch(Exception e) {
            throw new InvalidMementoException(getID(), e);
        }
    }

    /** {@inheritDoc} */
    public Element serialize(Document doc) {
        // The superclass writes the attribute tree, and id and type are then added as XML
        // attributes of the same element, mirroring the element constructor.
        Element elem = super.serialize(doc);
        elem.setAttribute(ATTR_MEMENTO_ID, id);
        if (type != null) {
            elem.setAttribute(ATTR_MEMENTO_TYPE, type);
        }
        return elem;
    }

    /** {@inheritDoc} */
    public String toString() {
        return "Memento@" + this.id + "@" + this.type + "@" + this.getAttributes();
    }
}
