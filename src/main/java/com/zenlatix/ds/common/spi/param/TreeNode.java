/*
 * Describes one named kind of node in a tree parameter. It has a PropertyConstraint for the node
 * itself, checked when the node is built, an optional NodeConstraint for its children, and
 * optional ItemLoader and Verifier callbacks. TreeParameter stores these by name.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Identifiable;
import com.zenlatix.ds.common.spi.constraint.NodeConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * 트리가 포함하는 노드에 대한 정의이다. 해당 노드의 제약사항과 하위 노드에 대한 제약사항이 정의되어야 한다.
 *
 */
public class TreeNode extends Identifiable {

  private static final long serialVersionUID = -4185662990791265259L;

  /**
   * The node's own constraint is fixed at construction, while the child constraint can be replaced
   * later through setChildren.
   */
  private final PropertyConstraint constraint;
  private NodeConstraint children;
  private ItemLoader itemLoader;
  private Verifier verifier;
  
  public TreeNode(String name, PropertyConstraint constraint) {
    // Delegates with children set to null, so the node has no child constraint until setChildren
    // is called.
    this(name, constraint, null);
  }

  public TreeNode(String name, PropertyConstraint constraint, NodeConstraint children) {
    super(name);
    Assert.notNull(constraint, "PropertyConstraint");
    this.constraint = constraint;
    this.children = children;
  }

  public PropertyConstraint getConstraint() {
    return constraint;
  }
  
  public NodeConstraint getChildren() {
    return children;
  }

  public void setChildren(NodeConstraint children) {
    this.children = children;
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

}
