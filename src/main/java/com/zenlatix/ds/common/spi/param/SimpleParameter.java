/*
 * Defines a single-valued parameter from a PropertyConstraint, with optional ItemLoader and
 * Verifier callbacks. It keeps two values apart: the current one, read from the attached
 * Configuration by key, and a pending new value held on the object itself.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * 단일 값을 갖는 매개변수를 정의한다. <br>
 * 다중 값이 입력될 경우 <b>TableParameter</b>를 적용한다.
 * 
 * 
 */
public class SimpleParameter extends ParameterObject {

  private static final long serialVersionUID = 5049594221995737380L;

  private final PropertyConstraint constraint;
  private ItemLoader itemLoader;
  private Verifier verifier;
  
  /**
   * Independent of the Configuration: setNewValue only stores the string, and getCurrentValue
   * keeps returning the stored value whatever is set here.
   */
  private String newValue;

  public SimpleParameter(String key, PropertyConstraint constraint) {
    super(key);
    Assert.notNull(constraint, "PropertyConstraint");
    this.constraint = constraint;
  }

  public PropertyConstraint getConstraint() {
    return constraint;
  }
  
  public void setItemLoader(ItemLoader itemLoader) {
    this.itemLoader = itemLoader;
  }

  public ItemLoader getItemLoader() {
    return itemLoader;
  }
  
  public void setVerifier(Verifier verifier) {
    this.verifier = verifier;
  }

  public Verifier getVerifier() {
    return this.verifier;
  }
  
  /**
   * 현재값을 반환한다.
   * 
   * @return
   */
  public String getCurrentValue() {
    // With no Configuration attached this returns null rather than failing, so callers must handle
    // null as well as the stored string.
    Configuration conf = getConfiguration();
    if (conf == null) {
      return null;
    }
    return conf.getValue(this.getKey()).toString();
  }
  
  /**
   * 새로운 값을 반환한다.
   * 
   * @return
   */
  public String getNewValue() {
    return newValue;
  }

  public void setNewValue(String newValue) {
    this.newValue = newValue;
  }
  
}
