package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

import java.text.MessageFormat;

public class GlobalSchemaNotExistsException extends PlugInException {
  private static final long serialVersionUID = 6252682138464479568L;

  /**
   * @param name the name of the missing global schema.
   */
  public GlobalSchemaNotExistsException(String name) {
    // The message has the form "[name=abc]"; a null name prints as "null".
    super(MessageFormat.format("[name={0}]", name));
  }
}
