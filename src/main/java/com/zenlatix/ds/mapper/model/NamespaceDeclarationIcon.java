/*
 * Holds one namespace declaration, a qName starting with xmlns plus a URI, as an icon under an
 * element icon. setNamespaceDeclaration validates the pair before storing it, and the parent check
 * is applied only when a container exists. The XML optimizer renders the pair as a
 * namespaceDeclaration element. Equality compares qName, URI and comment.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.client.common.model.field.StringField;

public final class NamespaceDeclarationIcon extends MapperIcon implements IXMLIcon {
    private StringField qName = addField(new StringField("qName"));

    private StringField uri = addField(new StringField("uri"));

    /**
     * The parent argument is not stored; getParent reads the container instead.
     */
    NamespaceDeclarationIcon(final ElementIcon parent, final String qName, final String uri)
            throws ModelException {
        super(0, false);
        setNamespaceDeclaration(qName, uri);
    }

    public final ElementIcon getParent() {
        return (ElementIcon) getContainer();
    }

    public final DataIcon getDataIcon() {
        return getParent().getDataIcon();
    }

    public String toSimplePath() {
        return "";
    }

    public boolean equals(final Object compared) {
        if (this == compared) {
            return true;
        }
        if (!(compared instanceof NamespaceDeclarationIcon)) {
            return false;
        }
        NamespaceDeclarationIcon comparedNamespaceDeclaration =
                (NamespaceDeclarationIcon) compared;
        // Declarations are equal only when qName, URI and comment all match; equalsWithoutComment
        // ignores the comment.
        return getQName().equals(comparedNamespaceDeclaration.getQName())
                && getURI().equals(comparedNamespaceDeclaration.getURI())
                && getComment().equals(comparedNamespaceDeclaration.getComment());
    }

    public boolean equalsWithoutComment(final Object compared) {
        if (this == compared) {
            return true;
        }
        if (!(compared instanceof NamespaceDeclarationIcon)) {
            return false;
        }
        NamespaceDeclarationIcon comparedNamespaceDeclaration =
                (NamespaceDeclarationIcon) compared;
        return getQName().equals(comparedNamespaceDeclaration.getQName())
                && getURI().equals(comparedNamespaceDeclaration.getURI());
    }

    public final void setNamespaceDeclaration(final String qName, final String uri)
            throws ModelException {
        Assert.notNull(qName, "qName");
        Assert.notNull(uri, "uri");
        // Setting the same pair again returns early, so it never runs validation and never throws.
        if (qName.equals(this.qName.getValue()) && uri.equals(this.uri.getValue())) {
            return;
        }
        // Validation runs before either field is written, so a rejected pair leaves both old
        // values in place.
        checkNamespaceDefinition(qName, uri);
        this.qName.setValue(qName);
        this.uri.setValue(uri);
    }

    private void checkNamespaceDefinition(final String qName, final String namespaceValue)
            throws ModelException {
        Assert.isTrue(qName.startsWith("xmlns"), "qName.startsWith(\"xmlns\")");
        // Beyond the xmlns prefix asserted above, the name must also be a valid XML name.
        if (!XMLUtil.isValidName(qName)) {
            throw new ModelException(
                    Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_INVALID_TITLE),
                    Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_INVALID));
        }
        // Without a container only the name checks apply.
        if (getParent() == null) {
            return;
        }
        // The current qName is passed alongside the new qName and URI.
        if (!CheckNode.isValidNamespaceDefinition(getParent(), this.qName.getValue(), qName,
                namespaceValue)) {
            throw new ModelException(
                    Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_INVALID_TITLE),
                    Res.getString(LocalKeys.ERROR_ATTRIBUTENAME_INVALID));
        }
    }

    public final String getQName() {
        return qName.getValue();
    }

    public final String getURI() {
        return uri.getValue();
    }

    public boolean canGetExpressionForXML2XMLOptimizer(final ElementInputIcon current,
            final ElementOutputIcon outputElement) {
        return canGetExpression();
    }

    public String getExpressionForXML2XMLOptimizer(final ElementInputIcon current,
            final ElementOutputIcon outputElement) {
        StringBuffer r = new StringBuffer();
        // Values are inserted unescaped, so qName xmlns:a with URI urn:x gives
        // <namespaceDeclaration qName="xmlns:a" URI="urn:x"/>.
        r.append("<namespaceDeclaration qName=\"" + getQName() + "\" URI=\"" + getURI()
                + "\"/>");
        return r.toString();
    }
}
