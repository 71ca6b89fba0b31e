/*
 * Registers the compatibility options for the Notes get, put and formula-get operations on an
 * OperationConfigurator. Each public method adds the shared compatibility group first, then adds
 * parameters into it under KEY_GROUP_COMPATIBILITY, and then attaches observers keyed by parameter
 * name. The private factories build a new SimpleParameter on each call, so each configurator gets
 * its own constraint objects. Get and formula-get both add rich text translation and HTML encoding
 * choices, and only formula-get adds a free-text view name.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public class LotusNotesCompatPropertyConstraintUtil implements
        LotusNotesCompatConstants {

    /**
     * Notes get compat constraints
     * 
     * @param configurator
     *            configurator
     * @throws Exception
     *             if error occurred
     */
    public static void addGetCompatConstraints(
            OperationConfigurator configurator) throws Exception {
        // The group is added before any parameter that names KEY_GROUP_COMPATIBILITY, and all
        // three public methods use this same order.
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                CompatibilityUtil.createCompatibilityParameter());
        configurator
                .addSimpleParameter(
                        KEY_GROUP_COMPATIBILITY,
                        XmlFrameworkConstraints
                                .createIgnoreInvalidCharParameter());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createRichtextTranslationParameter());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createHtmlEncodingParameter());

        // observer
        configurator
                .setObserver(KEY_COMPATIBILITY, new CompatibilityObserver());
        // The key is the same string used as the parameter name in
        // createRichtextTranslationParameter, so both must change together.
        configurator.setObserver("RICHTEXT_TRANSLATION",
                new RichtextTranslationObserver());
    }

    /**
     * Callback
     */
    private static class CompatibilityObserver implements ParameterObserver {
        /**
         * Does nothing when a value changes: it reads neither argument and returns null.
         */
        public String[] valueChanged(final ParameterObject parameter,
                final Configurator configurator) throws Exception {
            return null;
        }
    }
    
    /**
     * Only the get and formula-get methods register this class, under the RICHTEXT_TRANSLATION
     * key, and like CompatibilityObserver it returns null without acting.
     */
    private static class RichtextTranslationObserver implements ParameterObserver {
        public String[] valueChanged(final ParameterObject parameter,
                final Configurator configurator) throws Exception {
            return null;
        }
    }

    /**
     * Notes put compat constraints
     * 
     * @param configurator
     *            configurator
     * @throws Exception
     *             if error occurred
     */
    public static void addPutCompatConstraints(
            OperationConfigurator configurator) throws Exception {
        // Put adds only the shared compatibility parameter and its observer, with no
        // ignore-invalid-char, rich text, HTML encoding or view name parameter and no
        // RICHTEXT_TRANSLATION observer.
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                CompatibilityUtil.createCompatibilityParameter());

        // observer
        configurator
                .setObserver(KEY_COMPATIBILITY, new CompatibilityObserver());
    }

    public static void addGetNotesFormulaCompatConstraints(
            OperationConfigurator configurator) throws Exception {
        configurator.addGroup(CompatibilityUtil.createCompatibilityGroup());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                CompatibilityUtil.createCompatibilityParameter());
        configurator
                .addSimpleParameter(
                        KEY_GROUP_COMPATIBILITY,
                        XmlFrameworkConstraints
                                .createIgnoreInvalidCharParameter());
        // The view name parameter is the only difference from the get setup, and it sits between
        // the ignore-invalid-char and rich text parameters.
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createViewNameParameter());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createRichtextTranslationParameter());
        configurator.addSimpleParameter(KEY_GROUP_COMPATIBILITY,
                createHtmlEncodingParameter());

        // observer
        configurator
                .setObserver(KEY_COMPATIBILITY, new CompatibilityObserver());
        configurator.setObserver("RICHTEXT_TRANSLATION",
                new RichtextTranslationObserver());
    }

    /**
     * Builds a two-choice constraint, VALUE_RICHTEXT_TRANSLATION_TEXT or
     * VALUE_RICHTEXT_TRANSLATION_HTML, that starts at the HTML item and uses shortcut R.
     */
    private static SimpleParameter createRichtextTranslationParameter() {
        final Multi constraint = new Multi();
        constraint.setLabel("RICHTEXT_TRANSLATION");
        constraint.setShortcut("R");
        constraint.setItems(new Item[] {
                new Item(VALUE_RICHTEXT_TRANSLATION_TEXT),
                new Item(VALUE_RICHTEXT_TRANSLATION_HTML) });
        constraint.setInitialValue(VALUE_RICHTEXT_TRANSLATION_HTML);
        return new SimpleParameter(
                "RICHTEXT_TRANSLATION", constraint);
    }

    /**
     * Builds a two-choice constraint, VALUE_HTML_ENCODING_PLAINTEXT or VALUE_HTML_ENCODING_BASE64,
     * that starts at plain text and uses shortcut E.
     */
    private static SimpleParameter createHtmlEncodingParameter() {
        final Multi constraint = new Multi();
        constraint.setLabel("HTML_ENCODING");
        constraint.setShortcut("E");
        constraint.setItems(new Item[] { new Item(VALUE_HTML_ENCODING_PLAINTEXT),
                new Item(VALUE_HTML_ENCODING_BASE64)});
        constraint.setInitialValue(VALUE_HTML_ENCODING_PLAINTEXT);
        return new SimpleParameter(
                "HTML_ENCODING", constraint);
    }

    /**
     * A Fillin with shortcut V; no items and no initial value are set here.
     */
    private static SimpleParameter createViewNameParameter() {
        final Fillin constraint = new Fillin();
        constraint.setLabel("VIEW_NAME");
        constraint.setShortcut("V");
        return new SimpleParameter("VIEW_NAME",
                constraint);
    }
}
