package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.config.NodeValue;

/**
 * Tree 를 생성할 때 값을 동적으로 조작하기 위한 callback API
 *
 */
public interface TreeInitialValueLoader {

  /**
   * 
   * @param parameter
   * @param context
   * @return 로딩된 값
   * @throws Exception
   */
  public NodeValue loadInitialValues(TreeParameter parameter, Configurator context) throws Exception;

}
