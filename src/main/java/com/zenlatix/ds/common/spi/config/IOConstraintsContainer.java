/*
 * Implemented by anything that can supply an IOConstraints object; supplying it may fail with
 * PlugInException or IOException.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

public interface IOConstraintsContainer {

  public IOConstraints getIOConstraints() throws PlugInException, IOException;

}
