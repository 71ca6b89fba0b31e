/*
 * Parameter backed by a ResourceConstraint whose current value is read as a string from the
 * attached Configuration. It is one of the kinds that Configurator.setObserver accepts.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;

/**
 * 리소스 Parameter.
 * 
 *
 */
public class ResourceParameter extends ParameterObject {
  
  private static final long serialVersionUID = 6656817753156351990L;
  
  private final ResourceConstraint constraint;
  
  public ResourceParameter(String key, ResourceConstraint resource) {
    super(key);
    this.constraint = resource;
  }

  public ResourceConstraint getConstraint() {
    return this.constraint;
  }
  
  /**
   * 현재값을 반환한다.
   * 
   * @return
   */
  public String getCurrentValue() {
    // Returns null before a Configuration is attached. After that, the value stored under this
    // parameter's key is converted with Value.toString().
    Configuration conf = getConfiguration();
    if (conf == null) {
      return null;
    }
    return conf.getValue(this.getKey()).toString();
  }

}
