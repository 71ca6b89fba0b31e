package com.zenlatix.ds.common.spi.param;

/**
 * 설정매개변수의 값이 변경된 후 특정 작업을 수행해야 하는 경우에 구현된다. <br>
 * 
 */
public interface ParameterObserver {

  /**
   * 매개변수의 값이 변경되었을 때 수행된다.
   * 
   * @param subject 대상 매개변수
   * @param config
   * @return
   * @throws Exception
   */
  public String[] valueChanged(ParameterObject subject, Configurator config) throws Exception;

}
