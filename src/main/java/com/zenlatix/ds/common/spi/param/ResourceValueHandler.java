package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;

public interface ResourceValueHandler {
  
  /**
   * Resource로 등록할 때 사용자가 입력한 정보를 조합하여 리소스가 사용할 값을 반환한다.
   * 
   * @param subject  the user input value
   * @param resConstraint the resource constraint
   * @param config 전체 매개변수객체
   * @return the resource value
   * @throws Exception 오류 발생시
   */
  public String updateValue(String subject, ResourceConstraint resConstraint, Configurator config) throws Exception;

}
