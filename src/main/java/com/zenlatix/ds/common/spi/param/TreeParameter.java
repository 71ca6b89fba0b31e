/*
 * Defines a tree-valued parameter from a TreeConstraint, a set of TreeNode definitions keyed by
 * name, and an optional TreeInitialValueLoader. Its current NodeValue is read from the attached
 * Configuration by key, while a new NodeValue is held on the object until replaced.
 */
package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.constraint.DuplicatedKeyException;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;

import java.util.HashMap;
import java.util.Map;

/**
 * <b>TreeParameter</b> 트리 형태의 값을 갖는 매개변수이다.
 *
 */
public class TreeParameter extends ParameterObject {

  private static final long serialVersionUID = 387895771516384939L;

  private final TreeConstraint constraint;
  /**
   * A HashMap, so getNodes returns nodes in no fixed order, unlike the column list of
   * TableParameter. getNode returns null for an unknown name.
   */
  private final Map nodeMap;
  private TreeInitialValueLoader initialValueLoader;
  private NodeValue newValues;
  
  public TreeParameter(String key, TreeConstraint constraint) {
    super(key);
    Assert.notNull(constraint, "constraint");
    this.nodeMap = new HashMap();
    this.constraint = constraint;
  }

  public TreeConstraint getConstraint() {
    return constraint;
  }

  public void addNode(TreeNode node) {
    Assert.notNull(node, "node");
    // Duplicate names are rejected before insertion, so a repeated addNode never silently replaces
    // an earlier node.
    if (this.nodeMap.containsKey(node.getKey())) {
      throw new DuplicatedKeyException(node.getKey());
    }
    this.nodeMap.put(node.getKey(), node);
  }

  public TreeNode getNode(String name) {
    return (TreeNode) this.nodeMap.get(name);
  }

  public TreeNode[] getNodes() {
    return (TreeNode[]) this.nodeMap.values().toArray(new TreeNode[0]);
  }

  public TreeInitialValueLoader getInitialValueLoader() {
    return initialValueLoader;
  }

  public void setInitialValueLoader(TreeInitialValueLoader initialValueLoader) {
    this.initialValueLoader = initialValueLoader;
  }

  /**
   * 현재값을 반환한다.
   * 
   * @return
   */
  public NodeValue getCurrentValues() {
    Configuration conf = getConfiguration();
    if (conf == null) {
      return null;
    }
    // Null before a Configuration is attached. After that, the tree stored under this parameter's
    // key is converted with toNodeValues().
    return conf.getTree(this.getKey()).toNodeValues();
  }
  
  /**
   * 새로운 값을 반환한다.
   * 
   * @return
   */
  public NodeValue getNewValues() {
    return newValues;
  }

  public void setNewValues(NodeValue newValues) {
    this.newValues = newValues;
  }
  
}
