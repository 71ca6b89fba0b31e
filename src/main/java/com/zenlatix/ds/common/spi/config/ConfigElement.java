/*
 * Contract for one configurable element. It has a key, a FieldConstraint and a ParameterObject,
 * keeps ConfigEventListeners, delivers ConfigEvents through notify, and runs an action with a
 * caller-supplied context. getParameterObject and notify declare no checked exceptions; the other
 * methods may throw PlugInException or IOException.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

public interface ConfigElement {

  public String getKey() throws PlugInException, IOException;

  public FieldConstraint getFieldConstraint() throws PlugInException, IOException;
  
  public ParameterObject getParameterObject();

  public void setListener(ConfigEventListener l) throws PlugInException, IOException;
  public void addListener(ConfigEventListener l) throws PlugInException, IOException;
  public void removeListener(ConfigEventListener l) throws PlugInException, IOException;
  public void clearListeners() throws PlugInException, IOException;
  public void notify(ConfigEvent e);

  public void actionPerformed(Object context) throws PlugInException, IOException;
}
