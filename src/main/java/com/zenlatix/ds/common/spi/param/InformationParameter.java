/*
 * Wraps an InformationConstraint under a parameter key. It can be added to a Configurator like the
 * other kinds, but setObserver rejects it.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.InformationConstraint;

/**
 * 정보를 표시하는데 사용한다.
 * 
 */
public class InformationParameter extends ParameterObject {
  
  private static final long serialVersionUID = 8832554003073096630L;
  
  private final InformationConstraint constraint;
  
  public InformationParameter(String key, InformationConstraint information) {
    super(key);
    this.constraint = information;
  }

  public InformationConstraint getConstraint() {
    return constraint;
  }
  
}
