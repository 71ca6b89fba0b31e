/*
 * Defines a closed set of configuration property descriptors for the Notes adapter. Each holds a
 * localized label, description and shortcut read through Res, plus a flag saying whether the
 * property must be present. The instances are built once, during class initialization, and exposed
 * as public constants, and the private constructors stop any other instance from being made.
 * PropertyUtil consults isRequired on these keys to decide whether a missing or empty value is an
 * error or is simply returned.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;

/**
 * Instances are immutable: all four fields are final and are assigned only in the constructor, so
 * the constants can be shared without copying.
 */
public class PropertyKey {
    private final String label;
    /**
     * When true, PropertyUtil.getProperty rejects both an absent value and the empty string; when
     * false, it returns whatever is stored, including null.
     */
    private final boolean required;
    private final String desc;
    /**
     * Never null; the three-argument constructor supplies the empty string when no shortcut is
     * given.
     */
    private final String shortcut;

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return desc;
    }

    public boolean isRequired() {
        return required;
    }

    public String getShortcut() {
        return shortcut;
    }

    /**
     * Delegates with an empty shortcut, so getShortcut returns "" rather than null for keys built
     * this way.
     */
    private PropertyKey(String label, boolean required, String desc) {
        this(label, required, desc, "");
    }

    private PropertyKey(String label, boolean required, String desc,
                        String shortcut) {
        // These checks run while the static constants are created. If Assert.notNull throws for a
        // null text, the failure surfaces as an error initializing PropertyKey itself rather than
        // at a later lookup.
        Assert.notNull(label, "label");
        Assert.notNull(desc, "desc");
        Assert.notNull(shortcut, "shortcut");
        this.label = label;
        this.required = required;
        this.desc = desc;
        this.shortcut = shortcut;
    }

    /**
     * The Res.getString calls run in declaration order when the class is first initialized. Each
     * label, description and shortcut therefore reflects the resource texts available at that
     * moment and never changes afterwards. The access point is optional.
     */
    public static final PropertyKey ACCESS_POINT = new PropertyKey(
        Res.getString(LocalKeys.PROP_ACCESS_POINT_LABEL), false,
        Res.getString(LocalKeys.PROP_ACCESS_POINT_DESC),
        Res.getString(LocalKeys.PROP_ACCESS_POINT_SHORTCUT));

    public static final PropertyKey DOMINO_SERVER = new PropertyKey(
        Res.getString(LocalKeys.PROP_DOMINO_SERVER_LABEL), false,
        Res.getString(LocalKeys.PROP_DOMINO_SERVER_DESC),
        Res.getString(LocalKeys.PROP_DOMINO_SERVER_SHORTCUT));

    public static final PropertyKey PRELOAD_LEVEL = new PropertyKey(
        Res.getString(LocalKeys.PROP_PRELOAD_LEVEL_LABEL), false,
        Res.getString(LocalKeys.PROP_PRELOAD_LEVEL_DESC),
        Res.getString(LocalKeys.PROP_PRELOAD_LEVEL_SHORTCUT));

    public static final PropertyKey VALIDATION = new PropertyKey(
        Res.getString(LocalKeys.PROP_VALIDATION_LABEL), false,
        Res.getString(LocalKeys.PROP_VALIDATION_DESC),
        Res.getString(LocalKeys.PROP_VALIDATION_SHORTCUT));

    /**
     * The rich-text and HTML encoding keys are required, so PropertyUtil fails on an absent or
     * empty value instead of returning it.
     */
    public static final PropertyKey RICHTEXT_TRANSLATION = new PropertyKey(
        Res.getString(LocalKeys.PROP_RICHTEXT_TRANSLATION_LABEL), true,
        Res.getString(LocalKeys.PROP_RICHTEXT_TRANSLATION_DESC),
        Res.getString(LocalKeys.PROP_RICHTEXT_TRANSLATION_SHORTCUT));

    public static final PropertyKey HTML_ENCODING = new PropertyKey(
        Res.getString(LocalKeys.PROP_HTML_ENCODING_LABEL), true,
        Res.getString(LocalKeys.PROP_HTML_ENCODING_DESC),
        Res.getString(LocalKeys.PROP_HTML_ENCODING_SHORTCUT));

    public static final PropertyKey SELECT_METHOD = new PropertyKey(
        Res.getString(LocalKeys.PROP_SELECT_METHOD_LABEL), true,
        Res.getString(LocalKeys.PROP_SELECT_METHOD_DESC),
        Res.getString(LocalKeys.PROP_SELECT_METHOD_SHORTCUT));

    public static final PropertyKey VIEW_NAME = new PropertyKey(
        Res.getString(LocalKeys.PROP_VIEW_NAME_LABEL), true,
        Res.getString(LocalKeys.PROP_VIEW_NAME_DESC),
        Res.getString(LocalKeys.PROP_VIEW_NAME_SHORTCUT));

    /**
     * Optional: PropertyUtil.getValues treats a missing or blank count as zero entries rather than
     * an error.
     */
    public static final PropertyKey NUMBER_OF_KEYS = new PropertyKey(
        Res.getString(LocalKeys.PROP_NUMBER_OF_KEYS_LABEL), false,
        Res.getString(LocalKeys.PROP_NUMBER_OF_KEYS_DESC),
        Res.getString(LocalKeys.PROP_NUMBER_OF_KEYS_SHORTCUT));

    /**
     * Required: when this key is the item key for getValues or getHash, every numbered entry up to
     * the count must be present and non-empty.
     */
    public static final PropertyKey KEY_NAME = new PropertyKey(
        Res.getString(LocalKeys.PROP_KEY_NAME_LABEL), true,
        Res.getString(LocalKeys.PROP_KEY_NAME_DESC),
        Res.getString(LocalKeys.PROP_KEY_NAME_SHORTCUT));

    public static final PropertyKey VALUE = new PropertyKey(
        Res.getString(LocalKeys.PROP_VALUE_LABEL), true,
        Res.getString(LocalKeys.PROP_VALUE_DESC), Res.getString(LocalKeys.PROP_VALUE_SHORTCUT));

    public static final PropertyKey NOTES_FORMULA = new PropertyKey(
        Res.getString(LocalKeys.PROP_NOTES_FORMULA_LABEL), true,
        Res.getString(LocalKeys.PROP_NOTES_FORMULA_DESC),
        Res.getString(LocalKeys.PROP_NOTES_FORMULA_SHORTCUT));

    public static final PropertyKey KEYWORD = new PropertyKey(
        Res.getString(LocalKeys.PROP_KEYWORD_LABEL), true,
        Res.getString(LocalKeys.PROP_KEYWORD_DESC),
        Res.getString(LocalKeys.PROP_KEYWORD_SHORTCUT));

    /**
     * Optional, so an unset value reaches the caller as null; getIntegerValue with a default is
     * the variant that turns null into a fallback number.
     */
    public static final PropertyKey MAX_DOCUMENTS = new PropertyKey(
        Res.getString(LocalKeys.PROP_MAX_DOCUMENTS_LABEL), false,
        Res.getString(LocalKeys.PROP_MAX_DOCUMENTS_DESC),
        Res.getString(LocalKeys.PROP_MAX_DOCUMENTS_SHORTCUT));

    public static final PropertyKey UPDATE_TYPE = new PropertyKey(
        Res.getString(LocalKeys.PROP_UPDATE_TYPE_LABEL), true,
        Res.getString(LocalKeys.PROP_UPDATE_TYPE_DESC),
        Res.getString(LocalKeys.PROP_UPDATE_TYPE_SHORTCUT));

    public static final PropertyKey MATCH_WITH_PROPERTY = new PropertyKey(
        Res.getString(LocalKeys.PROP_MATCH_WITH_PROPERTY_LABEL), true,
        Res.getString(LocalKeys.PROP_MATCH_WITH_PROPERTY_DESC),
        Res.getString(LocalKeys.PROP_MATCH_WITH_PROPERTY_SHORTCUT));

    /**
     * DB_FILENAME, like SEPARATOR_CHAR below, is optional, while the form name between them is
     * required.
     */
    public static final PropertyKey DB_FILENAME = new PropertyKey(
        Res.getString(LocalKeys.PROP_DB_FILENAME_LABEL), false,
        Res.getString(LocalKeys.PROP_DB_FILENAME_DESC),
        Res.getString(LocalKeys.PROP_DB_FILENAME_SHORTCUT));

    public static final PropertyKey FORM_NAME = new PropertyKey(
        Res.getString(LocalKeys.PROP_FORM_NAME_LABEL), true,
        Res.getString(LocalKeys.PROP_FORM_NAME_DESC),
        Res.getString(LocalKeys.PROP_FORM_NAME_SHORTCUT));

    public static final PropertyKey SEPARATOR_CHAR = new PropertyKey(
        Res.getString(LocalKeys.PROP_SEPARATOR_CHAR_LABEL), false,
        Res.getString(LocalKeys.PROP_SEPARATOR_CHAR_DESC),
        Res.getString(LocalKeys.PROP_SEPARATOR_CHAR_SHORTCUT));

    public static final PropertyKey ATTACHMENT_DROP = new PropertyKey(
        Res.getString(LocalKeys.PROP_ATTACHMENT_DROP_LABEL), true,
        Res.getString(LocalKeys.PROP_ATTACHMENT_DROP_DESC),
        Res.getString(LocalKeys.PROP_ATTACHMENT_DROP_SHORTCUT));

    public static final PropertyKey ATTACHMENT_DIRECTORY = new PropertyKey(
        Res.getString(LocalKeys.PROP_ATTACHMENT_DIRECTORY_LABEL), true,
        Res.getString(LocalKeys.PROP_ATTACHMENT_DIRECTORY_DESC),
        Res.getString(LocalKeys.PROP_ATTACHMENT_DIRECTORY_SHORTCUT));

}
