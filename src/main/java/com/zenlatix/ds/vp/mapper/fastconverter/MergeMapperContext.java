package com.zenlatix.ds.vp.mapper.fastconverter;

import org.w3c.dom.Node;

/** 
 * merge function のコンテキスト ノードを保持する MapperContext です。
 */
public final class MergeMapperContext extends MapperContext{
	public void setNode(Node node) {
		// The node must be set before any MergeExpression built on this context is evaluated;
		// getNode returns null until then.
		this.node = node;
	}
	
	public Node getNode() {
		return this.node;
	}
	private Node node;
}
