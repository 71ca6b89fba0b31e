package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Keys for LocalStrings.
 */
interface LocalKeys {

	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_CHILDNAME_ALREADYEXISTS_TITLE = new ResourceKey("error.childname.alreadyexists.title");
	
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_CHILDNAME_ALREADYEXISTS = new ResourceKey("error.childname.alreadyexists");
	
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_CHILDNAME_INVALID_TITLE = new ResourceKey("error.childname.invalid.title");
	
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_CHILDNAME_INVALID = new ResourceKey("error.childname.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_ATTRIBUTENAME_ALREADYEXISTS_TITLE = new ResourceKey("error.attributename.alreadyexists.title");
	
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_ATTRIBUTENAME_ALREADYEXISTS = new ResourceKey("error.attributename.alreadyexists");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_ATTRIBUTENAME_INVALID_TITLE = new ResourceKey("error.attributename.invalid.title");
	
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_ATTRIBUTENAME_INVALID = new ResourceKey("error.attributename.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_CONSTANT_MUST_BE_SINGLE_LINE = new ResourceKey("help.constant.must.be.single.line");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_CONSTANT_CANT_BE_EMPTY = new ResourceKey("help.constant.cant.be.empty");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_CONSTANT_MUST_BE_A_NUMBER = new ResourceKey("help.constant.must.be.a.number");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_MUST_BE_GREATER_THAN_0 = new ResourceKey("help.must.be.greater.than.0");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_XPATH_MUST_BE_XPATH = new ResourceKey("help.xpath.must.be.xpath");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_XSLT_MUST_BE_XSLT = new ResourceKey("help.xslt.must.be.xslt");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_DECIMAL_FORMAT_FORMAT_IS_INVALID = new ResourceKey("help.decimal.format.format.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_ISO8601_TO_CUSTOM_FORMAT_IS_INVALID = new ResourceKey("help.iso8601.to.custom.format.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_CUSTOM_TO_ISO8601_FORMAT_IS_INVALID = new ResourceKey("help.custom.to.iso8601.format.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_EXISTS_FORMAT_IS_INVALID = new ResourceKey("help.exists.format.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_REPLACE_REGULAR_EXPRESSION_IS_INVALID = new ResourceKey("help.replace.regular.expression.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_MATCHES_PATTERN_IS_INVALID = new ResourceKey("help.matches.pattern.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey HELP_FORMAT_NUMBER_FORMAT_IS_INVALID = new ResourceKey("help.format.number.format.is.invalid");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOGIC_CAN_NOT_SET_LINK = new ResourceKey("error.logic.can.not.set.link");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOGIC_MUST_LINK_FROM_INPUT_TREE_NODE = new ResourceKey("error.logic.must.link.from.input.tree.node");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOGIC_MUST_LINK_TO_OUTPUT_TREE_NODE = new ResourceKey("error.logic.must.link.to.output.tree.node");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_SORT_KEY = new ResourceKey("error.sort.key");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOGIC_CAN_NOT_BE_USED_AS_SORT_KEY = new ResourceKey("error.logic.can.not.be.used.as.sort.key");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LINK_DO_NOT_CONTAIN_INVALID_SORT_KEY_LOGIC = new ResourceKey("error.link.do.not.contain.invalid.sort.key.logic");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOOP_LOGIC_MUST_BE_LINKED_FROM_ROW_ELEMENT_ONLY = new ResourceKey("error.loop.logic.must.be.linked.from.row.element.only");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOOP_LOGIC_CAN_NOT_BE_LINKED_FROM_OTHER_LOOP_LOGIC = new ResourceKey("error.loop.logic.can.not.be.linked.from.other.loop.logic");
			
	/**
	 * @see com.zenlatix.ds.mapper.model.LocalStrings#values
	 */
	public static final ResourceKey ERROR_LOGIC_CAN_NOT_BE_LINKED_FROM_LOOP_LOGIC = new ResourceKey("error.logic.can.not.be.linked.from.loop.logic");
	
}
