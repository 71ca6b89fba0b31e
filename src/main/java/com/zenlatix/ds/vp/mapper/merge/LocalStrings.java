/*
 * Supplies the English texts for the merge mapper's message keys as a ListResourceBundle. The
 * values table holds one row for each of the 36 keys declared in LocalKeys. getContents hands that
 * table to the ResourceBundle machinery, which builds its key lookup from it the first time a key
 * is requested. Texts containing {0} or {1} are patterns whose arguments are filled in by position
 * by whatever code formats the message.
 */
package com.zenlatix.ds.vp.mapper.merge;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Implementing LocalKeys only brings its constants into scope so the table rows can name them
 * without qualification.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

    /**
     * Each row is {key string, text}, and the key is read from the constant's key field, so a row
     * stays matched if that string changes. A duplicate key would leave only one of its texts
     * reachable. For example, formatting the CONV_MAPFILE_NOT_FOUND text with MessageFormat and
     * the argument a.xml yields: Map file "a.xml" is not exist.
     */
    public static final String[][] values = new String[][] {

        {CONV_OUTPUT_DATA_DISORDER.key, "Unexpected error occurred in creating output data."},
        {CONV_INPUT_PATH_NOT_FOUND.key, "Data of input source number {0} is different from mapping information."},
        {CONV_EMPTY_XPATH_EXISTS.key, "Empty xpath detected."},
        {CONV_KEY_IS_EMPTY.key, "The path which is selected as key \"{0}\" don't have a value."},
        {CONV_KEY_IS_EMPTY2.key, "The key which don't have a value is selected as a key."},
        {CONV_KEY_IS_EMPTY3.key, "There is a key don't have node value in the path you specified : {0}"},
        {CONV_SELECTING_MMF.key, "Input Merge Mapping File."},
        {CONV_MAPFILE_NOT_FOUND.key, "Map file \"{0}\" is not exist."},
        {CONV_NODE_NOT_FOUND.key, "Can't found the node which base path is {0} and relative path is {1}."},
        {CONV_INVALID_INPUT_CLASS.key, "Illegal class is detected : {0}."},
        {CONV_NO_INPUT_DATA.key, "No input data."},
        {CONV_NO_INPUT_DATA2.key, "Empty input data is detected : num = {0}"},

        {ABSTRACTLOGIC_SPECIFIED_NODE_NOT_EXISTS.key, "A specified node is not found. Base node = {0}. Specified XPath = {1}"},


        {OPEN_TEST_START.key, "Starting connectivity test.."},
        {FOUND_MAP_FILE.key, "Found the mapping file \"{0}\"."},
        {NOT_FIND_MAP_FILE.key, "The mapping file \"{0}\" could not be found."},
        {OPEN_TEST_SUCCESS.key, "succeeded."},
        {OPEN_TEST_FAIL.key, "failed. Cause : {0}"},

        {INPUT_DATA_NULL.key, "No input data was found."},

        {IMPL_INVALID_INPUT_SCHEME_COUNT.key, "Input scheme count needs to be two or more."},
        {IMPL_MANY_LOGIC_ICONS_REGULARIZING_FAILED.key, "If logic icons other than a head are not [Or/Append], they will not be arranged."},
        {IMPL_TOP_LINK_REGULARIZING_FAILD.key, "A top link is not convertible for the [Or/Append] logic icon."},
        {IMPL_INVALID_ATTRIBUTE.key, "\"{0}\" attribute in the mapping file is invalid."},
        {IMPL_INVALID_LOGIC_INPUT_LINKS.key, "Logic icon needs to have input links."},
        {IMPL_INVALID_LOGIC_OUTPUT_LINKS.key, "Logic icon output link count needs to be one."},
        {IMPL_LOGIC_NEED_OUTPUT_LINK.key, "Logic icon needs to have one link."},
        {IMPL_INVALID_MAPPING.key, "This mapping is invalid."},
        {IMPL_NOT_SUPPORTED_MAPPING.key, "This mapping is not supported."},


        {INFO_MERGE_SUCCESS.key, "Merge operation is executed successfully."},

        {FINFO_START_EXTRACTION_CONDITION_VALUES.key, "Extraction processing of condition values was started."},
        {FINFO_END_EXTRACTION_CONDITION_VALUES.key, "Extraction processing of condition values was ended."},
        {FINFO_START_DIVISION_DATA.key, "Division processing of data was started."},
        {FINFO_END_DIVISION_DATA.key, "Division processing of data was ended."},

        {FINFO_START_MERGING_DATA.key, "Merging processing of data was started."},
        {FINFO_END_MERGING_DATA.key, "Merging processing of data was ended."},

        {WIZARD_LAUNCH_BUTTON_TEXT.key, "Create/Edit Mapping"}

    };

    /**
     * Called by ListResourceBundle when it loads its lookup table, rather than on every key
     * lookup.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself on every call, not a copy.
        return values;
    }

}
