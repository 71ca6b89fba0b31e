/*
 * A ConfigElement that also supplies an InformationConstraint on demand; the call may throw
 * PlugInException or IOException.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;

import java.io.IOException;

public interface InformationConfigElement extends ConfigElement {

  public InformationConstraint getInformationConstraint() throws PlugInException, IOException;
}
