/*
 * Defines the string keys that components use in their input and output maps: the default result
 * entry, a count, the message category, code and level, and the error message, type and trace.
 */
package com.zenlatix.ds.common.dp;

public interface ComponentIOKeys {

  public static final String DEFAULT_RESULT_KEY = "main_data";

  public static final String OUTPUT_KEY_COUNT = "count";

  public static final String OUTPUT_KEY_MESSAGE_CATEGORY = "message_category";

  public static final String OUTPUT_KEY_MESSAGE_CODE = "message_code";

  public static final String OUTPUT_KEY_MESSAGE_LEVEL = "message_level";

  public static final String OUTPUT_KEY_ERROR_MESSAGE = "error_message";

  public static final String OUTPUT_KEY_ERROR_TYPE = "error_type";

  public static final String OUTPUT_KEY_ERROR_TRACE = "error_trace";

}
