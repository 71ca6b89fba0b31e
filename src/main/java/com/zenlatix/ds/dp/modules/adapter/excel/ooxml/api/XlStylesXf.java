/*
 * Holds one cell-format (xf) record: number format, font, fill and border ids, attributes kept as
 * raw strings (null when absent), and wrapped alignment, protection and extLst elements. An
 * instance is created by parsing an xf element, by deriving from a prototype through Builder, or
 * by building from Builder with a default alignment element. In the prototype path, each id set on
 * the builder replaces the prototype's id and turns its apply flag on. Element getters return
 * copies, so alignment edits made while deriving a record never reach the prototype. equals and
 * hashCode are reflective over every field.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlUtils.ElementWrapper;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Attribute;
import org.dom4j.Element;

@SuppressWarnings("javadoc")
class XlStylesXf {
    private final int numFmtId;
    private final int fontId;
    private final int fillId;
    private final int borderId;
    /**
     * xfId and the apply and flag attributes are kept as the strings read or copied, where null
     * means the attribute is absent.
     */
    private final String xfId;
    private final String applyNumberFormat;
    private final String quotePrefix;
    private final String pivotButton;
    private final String applyFont;
    private final String applyFill;
    private final String applyBorder;
    private final String applyAlignment;
    private final String applyProtection;
    private final ElementWrapper alignment;
    private final ElementWrapper protection;
    private final ElementWrapper extLst;

    static class Builder {
        /**
         * -1 marks an id the builder has not set; isSet compares against it, so 0 counts as a real
         * id.
         */
        private static final int INITIAL_ID = -1;
        private int numFmtId = INITIAL_ID;
        private int fontId = INITIAL_ID;
        private int fillId = INITIAL_ID;
        private int borderId = INITIAL_ID;
        /**
         * null means alignment is left unchanged, and it also leaves applyAlignment as the
         * prototype had it.
         */
        private XlStylesAlignment alignment;

        Builder numFmtId(int numFmtId) {
            Assert.greaterThan(INITIAL_ID, numFmtId, "numFmtId");
            this.numFmtId = numFmtId;
            return this;
        }

        Builder fontId(int fontId) {
            Assert.greaterThan(INITIAL_ID, fontId, "fontId");
            this.fontId = fontId;
            return this;
        }

        Builder fillId(int fillId) {
            Assert.greaterThan(INITIAL_ID, fillId, "fillId");
            this.fillId = fillId;
            return this;
        }

        Builder borderId(int borderId) {
            Assert.greaterThan(INITIAL_ID, borderId, "borderId");
            this.borderId = borderId;
            return this;
        }

        Builder alignment(XlStylesAlignment alignment) {
            Assert.notNull(alignment, "alignment");
            this.alignment = alignment;
            return this;
        }

        static boolean isSet(int id) {
            return id != INITIAL_ID;
        }

        public XlStylesXf build(XlStylesXf prototype, XlStyles.DefaultAlignmentSupplier supplier) {
            return new XlStylesXf(this, prototype, supplier);
        }

        XlStylesXf build(Element defaultAlignment) {
            return new XlStylesXf(this, defaultAlignment);
        }
    }

    private XlStylesXf(
            Builder builder,
            XlStylesXf prototype,
            XlStyles.DefaultAlignmentSupplier supplier) {

        Assert.notNull(builder, "builder");
        Assert.notNull(prototype, "prototype");
        Assert.notNull(supplier, "supplier");

        // Whether each id was set decides both the value used and its apply flag below.
        boolean isNumFmtIdSet = Builder.isSet(builder.numFmtId);
        boolean isFontIdSet = Builder.isSet(builder.fontId);
        boolean isFillIdSet = Builder.isSet(builder.fillId);
        boolean isBorderIdSet = Builder.isSet(builder.borderId);
        boolean isAlignmentSet = builder.alignment != null;

        this.numFmtId = isNumFmtIdSet ? builder.numFmtId : prototype.getNumFmtId();
        this.fontId = isFontIdSet ? builder.fontId : prototype.getFontId();
        this.fillId = isFillIdSet ? builder.fillId : prototype.getFillId();
        this.borderId = isBorderIdSet ? builder.borderId : prototype.getBorderId();
        // xfId, quotePrefix, pivotButton and applyProtection are never changed by the builder and
        // are copied from the prototype.
        this.xfId = prototype.getXfId();
        this.quotePrefix = prototype.getQuotePrefix();
        this.pivotButton = prototype.getPivotButton();
        // Setting an id forces its apply flag to "1", otherwise the prototype's flag (possibly
        // null) is kept. Example: a prototype with fontId 3 and applyFont null, plus
        // builder.fontId(5), gives fontId 5 and applyFont "1".
        this.applyNumberFormat = isNumFmtIdSet ? "1" : prototype.getApplyNumberFormat();
        this.applyFont = isFontIdSet ? "1" : prototype.getApplyFont();
        this.applyFill = isFillIdSet ? "1" : prototype.getApplyFill();
        this.applyBorder = isBorderIdSet ? "1" : prototype.getApplyBorder();
        this.applyAlignment = isAlignmentSet ? "1" : prototype.getApplyAlignment();
        this.applyProtection = prototype.getApplyProtection();

        Element prototypeAlignment = prototype.getAlignment();
        // The supplier is called only when the prototype has no alignment but the builder brings
        // one. Otherwise the prototype's alignment, already a copy from getAlignment, is edited in
        // place.
        Element alignment = needNewAlignment(prototypeAlignment, builder) ?
                supplier.get() : prototypeAlignment;
        // The alignment stays null when neither the prototype nor the builder provides one.
        this.alignment = alignment == null ? null :
                new ElementWrapper(applyAlignment(alignment, builder));

        Element protection = prototype.getProtection();
        this.protection = protection == null ? null : new ElementWrapper(protection);

        Element extLst = prototype.getExtLst();
        this.extLst = extLst == null ? null : new ElementWrapper(extLst);
    }

    /**
     * True only when there is no alignment to edit yet but the builder has alignment values to
     * write.
     */
    private static boolean needNewAlignment(Element prototypeAlignment, Builder builder) {
        return prototypeAlignment == null && builder.alignment != null;
    }

    /**
     * Edits the given element in place and returns it. Only non-null builder values are written,
     * and addAttribute replaces any existing value of the same name.
     */
    private Element applyAlignment(Element alignment, Builder builder) {
        XlStylesAlignment _alignment = builder.alignment;
        if (_alignment == null) {
            return alignment;
        }

        String horizontal = _alignment.getHorizontal();
        if (horizontal != null) {
            alignment.addAttribute("horizontal", horizontal);
        }

        Integer indent = _alignment.getIndent();
        // Comparing through Integer.valueOf(0).equals also handles a null indent, which falls to
        // the next branch and leaves the attribute untouched.
        if (Integer.valueOf(0).equals(indent)) {
            // An indent of 0 is expressed by dropping the attribute
            Attribute indentAttribute = alignment.attribute("indent");
            if (indentAttribute != null) {
                alignment.remove(indentAttribute);
            }
        } else if (indent != null) {
            alignment.addAttribute("indent", indent.toString());
        }

        String vertical = _alignment.getVertical();
        if (vertical != null) {
            alignment.addAttribute("vertical", vertical);
        }

        // textRotation is removed only on request; when the attribute is absent, nothing happens.
        if (_alignment.isToRemoveRotation()) {
            Attribute roration = alignment.attribute("textRotation");
            if (roration != null) {
                alignment.remove(roration);
            }
        }

        return alignment;
    }

    /*
     * Creates an XF without a prototype; ids that are not set default to 0.
     */
    private XlStylesXf(Builder builder, Element alignment) {
        Assert.notNull(builder, "builder");
        Assert.notNull(alignment, "alignment");

        // Unset ids become 0.
        this.numFmtId = Builder.isSet(builder.numFmtId) ? builder.numFmtId : 0;
        this.fontId = Builder.isSet(builder.fontId) ? builder.fontId : 0;
        this.fillId = Builder.isSet(builder.fillId) ? builder.fillId : 0;
        this.borderId = Builder.isSet(builder.borderId) ? builder.borderId : 0;
        this.xfId = "0";
        this.quotePrefix = null;
        this.pivotButton = null;
        // The flag depends on the resulting id, not on whether it was set: fontId(0) gives fontId
        // 0 with applyFont null, while fontId(2) gives applyFont "1".
        this.applyNumberFormat = numFmtId == 0 ? null : "1";
        this.applyFont = fontId == 0 ? null : "1";
        this.applyFill = fillId == 0 ? null : "1";
        this.applyBorder = borderId == 0 ? null : "1";
        this.applyAlignment = builder.alignment == null ? null : "1";
        this.applyProtection = null;
        // The passed element itself is edited and stored, not a copy of it.
        this.alignment = new ElementWrapper(applyAlignment(alignment, builder));
        this.protection = null;
        this.extLst = null;
    }

    /**
     * Each of the four id attributes must be present and numeric, or Integer.parseInt throws
     * NumberFormatException.
     */
    XlStylesXf(Element e) {
        Assert.notNull(e, "e");

        this.numFmtId = Integer.parseInt(e.attributeValue("numFmtId"));
        this.fontId = Integer.parseInt(e.attributeValue("fontId"));
        this.fillId = Integer.parseInt(e.attributeValue("fillId"));
        this.borderId = Integer.parseInt(e.attributeValue("borderId"));
        this.xfId = e.attributeValue("xfId");
        this.quotePrefix = e.attributeValue("quotePrefix");
        this.pivotButton = e.attributeValue("pivotButton");
        this.applyNumberFormat = e.attributeValue("applyNumberFormat");
        this.applyFont = e.attributeValue("applyFont");
        this.applyFill = e.attributeValue("applyFill");
        this.applyBorder = e.attributeValue("applyBorder");
        this.applyAlignment = e.attributeValue("applyAlignment");
        this.applyProtection = e.attributeValue("applyProtection");

        Element alignment = e.element("alignment");
        // Wraps the parsed element directly; copies are made only in the getters.
        this.alignment = alignment == null ? null : new ElementWrapper(alignment);

        Element protection = e.element("protection");
        this.protection = protection == null ? null : new ElementWrapper(protection);

        Element extLst = e.element("extLst");
        this.extLst = extLst == null ? null : new ElementWrapper(extLst);
    }

    int getNumFmtId() {
        return numFmtId;
    }

    int getFontId() {
        return fontId;
    }

    int getFillId() {
        return fillId;
    }

    int getBorderId() {
        return borderId;
    }

    String getXfId() {
        return xfId;
    }

    String getQuotePrefix() {
        return quotePrefix;
    }

    String getPivotButton() {
        return pivotButton;
    }

    String getApplyNumberFormat() {
        return applyNumberFormat;
    }

    String getApplyFont() {
        return applyFont;
    }

    String getApplyFill() {
        return applyFill;
    }

    String getApplyBorder() {
        return applyBorder;
    }

    String getApplyAlignment() {
        return applyAlignment;
    }

    String getApplyProtection() {
        return applyProtection;
    }

    /**
     * A copy is returned so that callers, including the prototype constructor's applyAlignment,
     * can modify it freely.
     */
    Element getAlignment() {
        return alignment == null ? null : alignment.getRawElement().createCopy();
    }

    Element getProtection() {
        return protection == null ? null : protection.getRawElement().createCopy();
    }

    Element getExtLst() {
        return extLst == null ? null : extLst.getRawElement().createCopy();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares every field reflectively, so equality of the alignment, protection and extLst
        // parts depends on ElementWrapper's own equals.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
