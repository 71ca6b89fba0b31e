package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Identifiable;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * <b>TableColumn</b> is a presentation of a single column with callback
 * interfaces. 
 *
 */
public class TableColumn extends Identifiable {
  
  private static final long serialVersionUID = 427846037827849132L;
  
  /**
   * Never null; both constructors assert it.
   */
  private final PropertyConstraint constraint;
  private ItemLoader itemLoader;
  private Verifier verifier;
  
  /**
   * Off for columns made with the general constructor; only the CheckBox constructor can turn it
   * on.
   */
  private boolean bulkSelectionEnabled = false;
  
  public TableColumn(String key, PropertyConstraint constraint) {
    super(key);
    Assert.notNull(constraint, "PropertyConstraint");
    this.constraint = constraint;
  }
  
  /**
   * CheckBox에 대한 칼럼을 생성
   * 
   * @param key 키값
   * @param constraint CheckBox
   * @param bulkSelectionEnabled 전체 선택/취소 기능 여부
   */
  public TableColumn(String key, CheckBox constraint, boolean bulkSelectionEnabled) {
    super(key);
    Assert.notNull(constraint, "PropertyConstraint");
    this.constraint = constraint;
    this.bulkSelectionEnabled = bulkSelectionEnabled;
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
   * Returns the flag for the bulk-selection of checkbox.
   * 
   * @return true if the feature is enabled
   */
  public boolean isBulkSelectionEnabled() {
    return bulkSelectionEnabled;
  }

}
