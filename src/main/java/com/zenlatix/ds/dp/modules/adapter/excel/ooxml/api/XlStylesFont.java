/*
 * Holds one font record of an OOXML stylesheet, built through Builder either from an application
 * Format or from a parsed dom4j font element. A null property means "not specified", which lets
 * applyDiff lay one font's specified values over another's. The shared EMPTY instance stands for
 * "nothing specified", and isEmpty recognises it only by identity, so create(Format) substitutes
 * it whenever the result equals it. The numeric id is assigned after construction and is ignored
 * by equals and hashCode, so fonts with the same properties match whatever their ids.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.Workaround.NodeComparator;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.XlUtils.ElementWrapper;
import com.zenlatix.ds.excel.common.Format;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.dom4j.Element;

@SuppressWarnings("javadoc")
class XlStylesFont {
    /**
     * Built with buildImmutable, so calling setId on this shared instance throws
     * UnsupportedOperationException instead of changing an id every user of EMPTY sees.
     */
    public static final XlStylesFont EMPTY = new Builder().buildImmutable();

    private static final String VAL = "val";

    private final String name;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean strike;
    private final XlColor color;
    private final Double size;
    private final String underline;
    private final String scriptStyle;
    /**
     * Not final, because the id is assigned after the font is built. It is left out of equality
     * and hashing.
     */
    private int id;

    /**
     * Keeps the child elements of a font element that have no mapped property, so they can be
     * written back out through getElements.
     */
    private final Set<ElementWrapper> elements;

    /**
     * Copies only the properties that the Format reports as present; every other property stays
     * null.
     */
    static XlStylesFont create(Format format) {
        Builder builder = new Builder();
        if (format.hasFontName()) {
            builder.name(format.getFontName());
        }
        if (format.hasFontStyle()) {
            switch (format.getFontStyle()) {
            // NONE explicitly sets both flags to FALSE, whereas BOLD leaves italic null
            // (unspecified). In applyDiff, BOLD therefore keeps the base font's italic value,
            // while NONE clears both.
            case NONE:
                builder.bold(Boolean.FALSE);
                builder.italic(Boolean.FALSE);
                break;
            case BOLD:
                builder.bold(Boolean.TRUE);
                break;
            case ITALIC:
                builder.italic(Boolean.TRUE);
                break;
            case BOLD_ITALIC:
                builder.bold(Boolean.TRUE);
                builder.italic(Boolean.TRUE);
                break;
            default:
                Assert.fail("Unexpected FontStyle: " + format.getFontStyle());
                break;
            }
        }
        if (format.hasStruckOut()) {
            builder.strike(format.isStruckOut());
        }
        if (format.hasFontColor()) {
            XlColor color = new XlColor.Builder()
                    .indexed(format.getFontColor().getIndex())
                    .build();
            builder.color(color);
        }
        if (format.hasFontSize()) {
            // The int size widens to a Double, for example 11 becomes 11.0, which matches the
            // value create(Element) parses from an sz element.
            builder.size((double) format.getFontSizeAsInt());
        }
        if (format.hasUnderline()) {
            builder.underline(getValue(format.getUnderline()));
        }
        if (format.hasScriptStyle()) {
            builder.scriptStyle(getValue(format.getScriptStyle()));
        }
        XlStylesFont font = builder.build();
        // Returning the shared instance lets isEmpty, which compares identity, and the shortcuts
        // in applyDiff recognise a Format with no font settings.
        return font.equals(EMPTY) ? EMPTY : font;
    }

    static XlStylesFont create(Element font) {
        Builder builder = new Builder();
        for (Iterator i = font.elementIterator(); i.hasNext();) {
            Element e = (Element) i.next();
            // Known child elements are mapped to properties; all others are kept as raw elements
            switch (e.getName()) {
            case "name":
                builder.name(e.attributeValue(VAL));
                break;
            case "b":
                // Only a true value is recorded. A false value such as val="0" leaves bold null,
                // exactly as if the element were absent.
                if (getValAsBoolean(e)) {
                    builder.bold(Boolean.TRUE);
                }
                break;
            case "i":
                if (getValAsBoolean(e)) {
                    builder.italic(Boolean.TRUE);
                }
                break;
            case "strike":
                if (getValAsBoolean(e)) {
                    builder.strike(Boolean.TRUE);
                }
                break;
            case "color":
                builder.color(XlColor.create(e));
                break;
            case "sz":
                // An sz element without a numeric val makes Double.valueOf throw, and the whole
                // parse fails.
                builder.size(Double.valueOf(e.attributeValue(VAL)));
                break;
            case "u":
                // An u element with no val is recorded as "single".
                builder.underline(getValOrDefaultUnderline(e));
                break;
            case "vertAlign":
                String vertAlignVal = e.attributeValue(VAL);
                // A vertAlign element with no val is skipped, leaving scriptStyle null.
                if (vertAlignVal != null) {
                    builder.scriptStyle(vertAlignVal);
                }
                break;
            default:
                builder.element(e);
                break;
            }
        }
        // EMPTY is not substituted here, so a font element with no children yields a distinct
        // object whose isEmpty() is false, even though it equals EMPTY.
        return builder.build();
    }

    @SuppressWarnings("null")
    private static boolean getValAsBoolean(Element e) {
        // boolean
        //   0-False 1-True Optional
        String val = e.attributeValue(VAL);
        // A missing val means the element's presence switches the flag on. Only "false" and "0"
        // give false, so any other text, for example "yes", counts as true.
        if (val == null) {
            return true;
        }
        if (val.equals("false") || val.equals("0")) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("null")
    private static String getValOrDefaultUnderline(Element e) {
        String val = e.attributeValue(VAL);
        return val == null ? "single" : val;
    }

    static class Builder {
        /**
         * The same comparator orders the TreeSet and is passed into each ElementWrapper.
         */
        private final Comparator comparator = new NodeComparator();
        private String name;
        private Boolean bold;
        private Boolean italic;
        private Boolean strike;
        private XlColor color;
        private Double size;
        private String underline;
        private String scriptStyle;
        /**
         * Elements are ordered by the comparator, not by document order, and an element that
         * compares equal to one already stored is dropped.
         */
        private Set<ElementWrapper> elements = new TreeSet<>(comparator);

        Builder name(String name) {
            this.name = name;
            return this;
        }

        Builder bold(Boolean bold) {
            this.bold = bold;
            return this;
        }

        Builder italic(Boolean italic) {
            this.italic = italic;
            return this;
        }

        Builder strike(Boolean strike) {
            this.strike = strike;
            return this;
        }

        Builder color(XlColor color) {
            this.color = color;
            return this;
        }

        Builder size(Double size) {
            this.size = size;
            return this;
        }

        Builder underline(String underline) {
            this.underline = underline;
            return this;
        }

        Builder scriptStyle(String scriptStyle) {
            this.scriptStyle = scriptStyle;
            return this;
        }

        Builder element(Element e) {
            elements.add(new ElementWrapper(e, comparator));
            return this;
        }

        /**
         * Stores the given set reference as is. applyDiff passes the base font's set, so the new
         * font and the base font share one set.
         */
        private Builder elements(Set<ElementWrapper> elements) {
            this.elements = elements;
            return this;
        }

        XlStylesFont build() {
            return new XlStylesFont(this);
        }

        /**
         * An anonymous subclass whose setId throws, so the resulting instance's id stays at 0.
         */
        XlStylesFont buildImmutable() {
            return new XlStylesFont(this) {
                @Override
                void setId(int id) {
                    throw new UnsupportedOperationException(
                            "setId method of an immutable object must not be called!");
                }
            };
        }
    }

    private XlStylesFont(Builder builder) {
        this.name = builder.name;
        this.bold = builder.bold;
        this.italic = builder.italic;
        this.strike = builder.strike;
        this.color = builder.color;
        this.size = builder.size;
        this.underline = builder.underline;
        this.scriptStyle = builder.scriptStyle;
        // Takes the builder's set reference without copying it.
        this.elements = builder.elements;
    }

    boolean isEmpty() {
        return this == EMPTY;
    }

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    String getName() {
        return name;
    }

    Boolean isBold() {
        return bold;
    }

    Boolean isItalic() {
        return italic;
    }

    Boolean isStrike() {
        return strike;
    }

    XlColor getColor() {
        return color;
    }

    Double getSize() {
        return size;
    }

    String getUnderline() {
        return underline;
    }

    String getScriptStyle() {
        return scriptStyle;
    }

    /**
     * Returns copies made with createCopy, so callers can attach or edit them without touching the
     * elements this font stores.
     */
    List<Element> getElements() {
        List<Element> result = new ArrayList<>();
        for (ElementWrapper e : elements) {
            result.add(e.getRawElement().createCopy());
        }
        return result;
    }

    /**
     * Each property that is non-null in the given font replaces this font's value, and null
     * properties fall back to this font's value. Example: this {name "Arial", bold TRUE} with diff
     * {bold FALSE, size 12.0} gives {"Arial", FALSE, 12.0}. Raw elements and the id come from this
     * font. If either side is EMPTY, the other is returned as the same instance.
     */
    XlStylesFont applyDiff(XlStylesFont font) {
        Assert.notNull(font, "font");

        if (isEmpty()) {
            return font;
        }
        if (font.isEmpty()) {
            return this;
        }
        XlStylesFont newFont = new Builder()
                .name(font.name == null ? name : font.name)
                .bold(font.bold == null ? bold : font.bold)
                .italic(font.italic == null ? italic : font.italic)
                .strike(font.strike == null ? strike : font.strike)
                .color(font.color == null ? color : font.color)
                .size(font.size == null ? size : font.size)
                .underline(font.underline == null ? underline : font.underline)
                .scriptStyle(font.scriptStyle == null ? scriptStyle : font.scriptStyle)
                .elements(elements)
                .build();
        // Assigned directly so that the result keeps the base font's id.
        newFont.id = id;
        return newFont;
    }

    @Override
    public int hashCode() {
        // The id is excluded so that the hash agrees with equals, which also ignores the id.
        return HashCodeBuilder.reflectionHashCode(this, new String[] { "id" });
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof XlStylesFont)) {
            return false;
        }
        XlStylesFont target = (XlStylesFont) obj;
        return new EqualsBuilder()
                .append(this.name, target.name)
                .append(this.bold, target.bold)
                .append(this.italic, target.italic)
                .append(this.strike, target.strike)
                .append(this.color, target.color)
                .append(this.size, target.size)
                .append(this.underline, target.underline)
                .append(this.scriptStyle, target.scriptStyle)
                .append(this.elements, target.elements)
                .isEquals();
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Maps each Underline constant to the string written as the underline value. The null after
     * Assert.fail is returned only if that call returns.
     */
    private static String getValue(Format.Underline underline) {
        switch (underline) {
        case NONE:
            return "none";
        case SINGLE:
            return "single";
        case DOUBLE:
            return "double";
        case SINGLE_ACCOUNTING:
            return "singleAccounting";
        case DOUBLE_ACCOUNTING:
            return "doubleAccounting";
        }
        Assert.fail("Unexpected Underline: " + underline);
        return null;
    }

    /**
     * NONE maps to "baseline", the value that explicitly cancels sub- or superscript.
     */
    private static String getValue(Format.ScriptStyle scriptStyle) {
        switch (scriptStyle) {
        case NONE:
            return "baseline";
        case SUBSCRIPT:
            return "subscript";
        case SUPERSCRIPT:
            return "superscript";
        }
        Assert.fail("Unexpected ScriptStyle: " + scriptStyle);
        return null;
    }
}
