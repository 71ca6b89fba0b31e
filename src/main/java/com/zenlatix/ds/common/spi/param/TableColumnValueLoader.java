package com.zenlatix.ds.common.spi.param;

/**
 * 칼럼의 값을 로딩해서 반환하는 로더
 *
 */
public interface TableColumnValueLoader {
  
  /**
   * 
   * @param row 행 번호
   * @param config the configurator
   * @return 칼럼 값
   * @throws Exception if fails to load the value
   */
  public String loadValue(int row, Configurator config) throws Exception;
  
}
