/*
 * Supplies the English texts for the keys declared in LocalKeys as a ListResourceBundle. The
 * values table pairs each ResourceKey's key string with its text, and getContents hands that table
 * to ResourceBundle, which builds its lookup map from it on the first lookup. Texts containing {0}
 * or {1} carry numbered placeholders, to be filled with arguments when the message is formatted.
 * Following the ResourceBundle naming scheme, this class is the base bundle that locale-specific
 * variants of the same name would fall back to.
 */
package com.zenlatix.ds.vp_compat.mapper.merge;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implementing LocalKeys makes the key constants inherited members of this class, although the
 * table still qualifies each one with the interface name.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys,
        Serializable {
    /**
     * Each row is a two-element pair: the key string, then its text. When ListResourceBundle loads
     * the rows, a null key or null text raises a NullPointerException, and if a key string
     * appeared twice, the later row would replace the earlier one. Placeholder order matters: for
     * CONV_NODE_NOT_FOUND, the base path fills {0} and the relative path fills {1}.
     */
    public static final String values[][] = {
            {LocalKeys.CONV_OUTPUT_DATA_DISORDER.key,
                    "Unexpected error occurred in creating output data."},
            {LocalKeys.CONV_INPUT_PATH_NOT_FOUND.key,
                    "Data of input source number {0} is different "
                            + "from mapping information."},
            {LocalKeys.CONV_EMPTY_XPATH_EXISTS.key, "Empty xpath detected."},
            {LocalKeys.CONV_KEY_IS_EMPTY.key, "The path which is selected "
                    + "as key \"{0}\" don't have a value."},
            {LocalKeys.CONV_KEY_IS_EMPTY2.key,
                    "The key which don't have a value is selected as a key."},
            {LocalKeys.CONV_KEY_IS_EMPTY3.key,
                "There is a key don't have node value in the path you specified : {0}"},
            {LocalKeys.CONV_SELECTING_MMF.key, "Input Merge Mapping File."},
            {LocalKeys.CONV_MAPFILE_NOT_FOUND.key,
                    "Map file \"{0}\" is not exist."},
            {LocalKeys.CONV_NODE_NOT_FOUND.key, "Can't found the node which" +
                    " base path is {0} and relative path is {1}."},
            {LocalKeys.CONV_INVALID_INPUT_CLASS.key,
                    "Illegal class is detected : {0}."},
            {LocalKeys.CONV_NO_INPUT_DATA.key, "No input data."},
            {LocalKeys.CONV_NO_INPUT_DATA2.key,
                    "Empty input data is detected : num = {0}"},
            {LocalKeys.ABSTRACTLOGIC_SPECIFIED_NODE_NOT_EXISTS.key,
                    "A specified node is not found. Base node = {0}. Specified XPath = {1}"},
            {LocalKeys.OPEN_TEST_START.key,
                    "Starting connectivity test.."},
            {LocalKeys.FOUND_MAP_FILE.key,
                    "Found the mapping file \"{0}\"."},
            {LocalKeys.NOT_FIND_MAP_FILE.key,
                    "The mapping file \"{0}\" could not be found."},
            {LocalKeys.OPEN_TEST_SUCCESS.key, "succeeded."},
            {LocalKeys.OPEN_TEST_FAIL.key, "failed. Cause : {0}"},
            {LocalKeys.INPUT_DATA_NULL.key, "No input data was found."},
            {LocalKeys.IMPL_INVALID_INPUT_SCHEME_COUNT.key,
                    "Input scheme count needs to be two or more."},
            {LocalKeys.IMPL_MANY_LOGIC_ICONS_REGULARIZING_FAILED.key,
                    "If logic icons other than a head are not [Or/Append],"
                            + " they will not be arranged."},
            {LocalKeys.IMPL_TOP_LINK_REGULARIZING_FAILD.key,
                    "A top link is not convertible for the [Or/Append] logic icon."},
            {LocalKeys.IMPL_INVALID_ATTRIBUTE.key,
                    "\"{0}\" attribute in the mapping file is invalid."},
            {LocalKeys.IMPL_INVALID_LOGIC_INPUT_LINKS.key,
                    "Logic icon needs to have input links."},
            {LocalKeys.IMPL_INVALID_LOGIC_OUTPUT_LINKS.key,
                    "Logic icon output link count needs to be one."},
            {LocalKeys.IMPL_LOGIC_NEED_OUTPUT_LINK.key,
                    "Logic icon needs to have one link."},
            {LocalKeys.IMPL_INVALID_MAPPING.key, "This mapping is invalid."},
            {LocalKeys.IMPL_NOT_SUPPORTED_MAPPING.key,
                    "This mapping is not supported."},
            {LocalKeys.INFO_MERGE_SUCCESS.key,
                    "Merge operation is executed successfully."},
            {LocalKeys.FINFO_START_EXTRACTION_CONDITION_VALUES.key,
                "Extraction processing of condition values was started."},
            {LocalKeys.FINFO_END_EXTRACTION_CONDITION_VALUES.key,
                "Extraction processing of condition values was ended."},
            {LocalKeys.FINFO_START_DIVISION_DATA.key,
                    "Division processing of data was started."},
            {LocalKeys.FINFO_END_DIVISION_DATA.key,
                "Division processing of data was ended."},
            {LocalKeys.FINFO_START_MERGING_DATA.key,
                    "Merging processing of data was started."},
            {LocalKeys.FINFO_END_MERGING_DATA.key,
                "Merging processing of data was ended."},
            {LocalKeys.WIZARD_LAUNCH_BUTTON_TEXT.key,
                    "Create/Edit Mapping"}
            };

    /**
     * ResourceBundle calls this when it first needs a value, and from then on answers lookups from
     * its own cached map. Because of that, a change made to the array after the first lookup does
     * not show in a bundle that has already loaded.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static table itself, not a copy, so every bundle instance reads from
        // the same rows.
        return values;
    }
}
