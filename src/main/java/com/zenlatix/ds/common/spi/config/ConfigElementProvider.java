/*
 * Back end for config elements. It supplies the Configurator and Configuration, performs an
 * element's action with a context and returns the result, is told of ConfigEvents against a
 * ParameterObject, and lists the ResourceIdentifiers that match a ResourceConstraint.
 */
package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

public interface ConfigElementProvider {

  public Configurator getConfigurator();

  public Configuration getConfiguration();

  public Object actionPerformed(Object context, ConfigElement element) throws PlugInException, IOException;

  public void configElementUpdated(ConfigEvent event, ParameterObject target);

  public ResourceIdentifier[] findAvailableResources(ResourceConstraint constraint) throws Exception;
}
