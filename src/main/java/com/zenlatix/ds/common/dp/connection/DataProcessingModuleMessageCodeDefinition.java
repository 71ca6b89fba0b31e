/*
 * Gives a module's message category, and a message code for a given component class; the has
 * methods tell whether each one is defined.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

public interface DataProcessingModuleMessageCodeDefinition {

  String getCategory() throws PlugInException, IOException;

  boolean hasCategory();

  MessageCode getCode(Class componentClass);

  boolean hasCode(Class componentClass);
}
