package com.zenlatix.ds.common.spi.param;

/**
 * Handles the action of an action parameter.
 */
public interface ParameterActionHandler {
  
  /**
   * @param message  the command message
   * @param param    the action parameter
   * @param config   the configurator
   * @return the action response
   * @throws Exception
   */
  public ParameterActionResponse actionPerformed(Object message, ParameterObject param, Configurator config) throws Exception;

}
