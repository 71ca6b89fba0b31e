package com.zenlatix.ds.common.spi.param;

/**
 * Table Parameter의 최초 값을 로딩하기 위한 로더
 *
 */
public interface TableInitialValueLoader {
  
  /**
   * 최초 값을 2차원 배열로 반환한다. 
   * 
   * @param parameter the configuration parameter
   * @param context the configurator
   * @return the initial values as a 2D string array
   * @throws Exception if fails to load the initial values
   */
  public String[][] loadInitialValues(TableParameter parameter, Configurator context) throws Exception;

}
