package com.zenlatix.ds.common.spi.param;

/**
 * <b>Verifier</b> 최초로 값이 유입되는 지점인 매개변수에서 값을 검사하는데 필요한 인터페이스이다.
 *
 */
public interface Verifier {
  
  /**
   * @param value
   * @param config
   * @throws Exception
   */
  public void verify(String value, Configurator config) throws Exception;

}
