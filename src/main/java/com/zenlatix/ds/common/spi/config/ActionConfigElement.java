/*
 * A ConfigElement that also supplies an ActionConstraint on demand; fetching it may fail with
 * PlugInException or IOException.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

import java.io.IOException;

public interface ActionConfigElement extends ConfigElement {

  public ActionConstraint getActionConstraint() throws PlugInException, IOException;
}
