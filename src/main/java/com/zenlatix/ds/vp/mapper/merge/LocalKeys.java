/*
 * Declares the message keys for the merge mapper's logging, error and UI texts as ResourceKey
 * constants, each built from a dotted string. LocalStrings implements this interface so it can
 * name the constants without qualification and pair each key's string with its English text. A key
 * added here has no text until a matching row is added to LocalStrings' table.
 */
package com.zenlatix.ds.vp.mapper.merge;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Package-private, so only classes in this package see the constants. Interface fields are
 * implicitly public static final, so each ResourceKey is created once, when the interface is
 * initialised.
 */
interface LocalKeys {

    /**
     * Keys prefixed conv cover conversion failures and prompts. Several of their texts in
     * LocalStrings take arguments, such as an input source number, a map file name or a base and
     * relative path.
     */
    ResourceKey CONV_OUTPUT_DATA_DISORDER = new ResourceKey("conv.output.data.disorder");
    ResourceKey CONV_INPUT_PATH_NOT_FOUND = new ResourceKey("conv.input.path.not.found");
    ResourceKey CONV_EMPTY_XPATH_EXISTS = new ResourceKey("conv.empty.xpath.exists");
    ResourceKey CONV_KEY_IS_EMPTY = new ResourceKey("conv.key.is.empty");
    /**
     * The numbered variants are separate keys with their own texts, not aliases. CONV_KEY_IS_EMPTY
     * takes a key path argument, this one takes none, and the third takes the specified path.
     */
    ResourceKey CONV_KEY_IS_EMPTY2 = new ResourceKey("conv.key.is.empty2");
    ResourceKey CONV_KEY_IS_EMPTY3 = new ResourceKey("conv.key.is.empty3");
    ResourceKey CONV_SELECTING_MMF = new ResourceKey("conv.selecting.mmf");
    ResourceKey CONV_MAPFILE_NOT_FOUND = new ResourceKey("conv.mapfile.not.found");
    ResourceKey CONV_NODE_NOT_FOUND = new ResourceKey("conv.node.not.found");
    ResourceKey CONV_INVALID_INPUT_CLASS = new ResourceKey("conv.invalid.input.class");
    ResourceKey CONV_NO_INPUT_DATA = new ResourceKey("conv.no.input.data");
    ResourceKey CONV_NO_INPUT_DATA2 = new ResourceKey("conv.no.input.data2");

    ResourceKey ABSTRACTLOGIC_SPECIFIED_NODE_NOT_EXISTS = new ResourceKey("abstractlogic.specified.node.not.exists");

    /**
     * Connectivity-test messages. The start text ends in two dots and the success and failure
     * texts are short fragments, so they read as one progress line.
     */
    ResourceKey OPEN_TEST_START = new ResourceKey("open.test.start");
    ResourceKey FOUND_MAP_FILE = new ResourceKey("found.map.file");
    ResourceKey NOT_FIND_MAP_FILE = new ResourceKey("not.find.map.file");
    ResourceKey OPEN_TEST_SUCCESS = new ResourceKey("open.test.success");
    ResourceKey OPEN_TEST_FAIL = new ResourceKey("open.test.fail");

    ResourceKey INPUT_DATA_NULL = new ResourceKey("input.data.null");

    /**
     * Keys prefixed impl name mapping-structure rules, such as needing two or more input schemes
     * or exactly one logic output link.
     */
    ResourceKey IMPL_INVALID_INPUT_SCHEME_COUNT = new ResourceKey("impl.invalid.input.scheme.count");
    ResourceKey IMPL_MANY_LOGIC_ICONS_REGULARIZING_FAILED = new ResourceKey("impl.many.logic.icons.regularizing.failed");
    ResourceKey IMPL_TOP_LINK_REGULARIZING_FAILD = new ResourceKey("impl.top.link.regularizing.faild");
    ResourceKey IMPL_INVALID_ATTRIBUTE = new ResourceKey("impl.invalid.attribute");
    ResourceKey IMPL_INVALID_LOGIC_INPUT_LINKS = new ResourceKey("impl.invalid.logic.input.links");
    ResourceKey IMPL_INVALID_LOGIC_OUTPUT_LINKS = new ResourceKey("impl.invalid.logic.output.links");
    ResourceKey IMPL_LOGIC_NEED_OUTPUT_LINK = new ResourceKey("impl.logic.need.output.link");
    ResourceKey IMPL_INVALID_MAPPING = new ResourceKey("impl.invalid.mapping");
    ResourceKey IMPL_NOT_SUPPORTED_MAPPING = new ResourceKey("impl.not.supported.mapping");


    ResourceKey INFO_MERGE_SUCCESS = new ResourceKey("info.merge.success");

    /**
     * Paired start and end markers, one pair each for the extraction, division and merging phases.
     */
    ResourceKey FINFO_START_EXTRACTION_CONDITION_VALUES = new ResourceKey("finfo.start.extraction.condition.values");
    ResourceKey FINFO_END_EXTRACTION_CONDITION_VALUES = new ResourceKey("finfo.end.extraction.condition.values");
    ResourceKey FINFO_START_DIVISION_DATA = new ResourceKey("finfo.start.division.data");
    ResourceKey FINFO_END_DIVISION_DATA = new ResourceKey("finfo.end.division.data");
    ResourceKey FINFO_START_MERGING_DATA = new ResourceKey("finfo.start.merging.data");
    ResourceKey FINFO_END_MERGING_DATA = new ResourceKey("finfo.end.merging.data");

    /**
     * Label for a button, not an error or progress message.
     */
    ResourceKey WIZARD_LAUNCH_BUTTON_TEXT = new ResourceKey("wizard.launch.button.text");

}
