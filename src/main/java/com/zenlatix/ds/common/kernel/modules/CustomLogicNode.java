package com.zenlatix.ds.common.kernel.modules;

import java.io.Serializable;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * XmlAccessType.NONE serializes only annotated getters, so the parent link is never written and no
 * cycle occurs.
 */
@XmlAccessorType(XmlAccessType.NONE)
@SuppressWarnings("serial")
public abstract class CustomLogicNode implements Serializable {
	/**
	 * Gets the node's name.
	 * @return CustomLogicNode's name
	 */
	@XmlElement
	public String getName() {
		return name;
	}

	/**
	 * Sets the node's name.
	 * @param name new name of this node
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Gets the node's comment.
	 *
	 * @return node's comment
	 */
	@XmlElement
	public String getComment() {
		return this.comment;
	}

	/**
	 * Sets the node's comment.
	 * @param comment new comment of this node
	 */
	public void setComment(final String comment) {
		this.comment = comment;
	}

	/**
	 * Gets the node's parent
	 * @return parent node
	 */
	@XmlTransient
	public CustomLogicContainerNode getParent() {
		return parent;
	}

	/**
	 * Sets parent node
	 * @param parent new parent node
	 */
	public void setParent(final CustomLogicContainerNode parent) {
		this.parent = parent;
	}

	/**
	 * Gets path of this node.
	 * @return current node's path
	 */
	public String getPath() {
		return toNodePath().toString();
	}

	/**
	 * Gets node path instance.
	 *
	 * @return node path
	 */
	public CustomLogicNodePath toNodePath() {
		return new CustomLogicNodePath(this);
	}

	/**
	 * Removes this node from its parent.
	 */
	public void remove() {
		// Throws NullPointerException on a node that has no parent, such as the root.
		this.parent.removeChild(this);
	}

	/**
	 * Renames this node to a given name.
	 * @param renameTo new name
	 */
	public void renameTo(final CustomLogicNodePath renameTo) {
		this.setName(renameTo.getName());
	}

	public void update(final CustomLogicNodePath newNodePath, final String newComment) {
		this.renameTo(newNodePath);
		this.setComment(newComment);
	}

	/**
	 * Moves this {@linkplain CustomLogicNode} node to some other node and {@linkplain #setParent(CustomLogicContainerNode) changes its parent}.
	 * The valid forwarding nodes are either <i>root</i> node itself or <i>group</i> nodes under the root.
	 * @param newParent target node to which this node goes.
	 */
	void moveTo(final CustomLogicContainerNode newParent) {
		this.moveTo(newParent, this.getName());
	}

	/**
	 * The node is detached before being attached, so it never sits in two child lists. The rename
	 * happens after the move, and addChild does not check for names already in use.
	 */
	public void moveTo(final CustomLogicContainerNode newParent, final String newName) {
		this.remove();
		newParent.addChild(this);

		this.setName(newName);
	}

	private CustomLogicContainerNode parent;
	private String name;
	private String comment;

	@Override
	public int hashCode() {
		// Built only from name and comment, and equals is not overridden, so identity equality
		// stays in effect.
		return Objects.hash(this.name, this.comment);
	}

	@Override
	public String toString() {
		return "CustomLogicNode{" +
				"name='" + name + '\'' +
				", comment='" + comment +
				'\'' +
				'}';
	}
}
