/*
 * Groups ConfigElements. getGroups lists ParameterGroups, getElements returns the elements of one
 * named group, getElement finds one by key, and getProperties gathers values into a Properties
 * object.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.io.IOException;
import java.util.Properties;

public interface ConfigElementContainer {


  public ParameterGroup[] getGroups() throws PlugInException, IOException;


  public ConfigElement[] getElements(String groupName) throws PlugInException, IOException;

  public ConfigElement getElement(String key) throws PlugInException, IOException;

  /**
   * get all updated PropertyObject to Properties
   */
  public Properties getProperties() throws PlugInException, IOException;
}
