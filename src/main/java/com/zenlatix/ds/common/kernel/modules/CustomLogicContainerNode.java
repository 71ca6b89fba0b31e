package com.zenlatix.ds.common.kernel.modules;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * <p>
 * This node implementation manages group nodes and definition nodes which are grouped under its parent.
 * </p>
 *
 */
@SuppressWarnings("serial")
public class CustomLogicContainerNode extends CustomLogicNode {
	/**
	 * JAXB maps each child to a "group" or "definition" element by its runtime type, so only those
	 * two subclasses survive serialization.
	 */
	@XmlElements(
			{ @XmlElement(name = "group", type = CustomLogicGroupNode.class),
					@XmlElement(name = "definition", type = CustomLogicDefinitionNode.class) })
	public List<CustomLogicNode> getChildren() {
		return children;
	}

	/**
	 * Replaces the child list. Used by JAXB deserialization.
	 *
	 * @param children new children
	 */
	public void setChildren(final List<CustomLogicNode> children) {
		this.children = children;
	}

	/**
	 * Returns the child list, creating an empty one if none exists yet.
	 *
	 * @return list of all child nodes
	 */
	public List<CustomLogicNode> children() {
		// Creates the list lazily, so callers that add children never see null; the read-only
		// methods instead treat a null list as empty.
		if (this.children == null) {
			this.children = new ArrayList<>();
		}
		return this.children;
	}

	public int sizeOfChildren() {
		if (children == null) {
			return 0;
		}

		return children.size();
	}

	/**
	 * @param index child index
	 * @return child node at the given index
	 * @throws IndexOutOfBoundsException if {@code index} is out of range (
	 *                                   {@code index < 0 || index >= children.size()})
	 */
	public <T extends CustomLogicNode> T getChildAt(final int index) {
		// Unchecked cast to the caller's type; a wrong type shows up as a ClassCastException at
		// the call site. A null list throws NullPointerException here.
		return (T) this.children.get(index);
	}

	/**
	 * Gets child node by a given name.
	 * @param name name of the child node
	 * @return child node by the name of {@code name}, or {@code null} if none exists
	 */
	public <T extends CustomLogicNode> T getChildByName(final String name) {
		if (children == null) {
			return null;
		}

		for (CustomLogicNode child : this.children) {
			// A child with a null name throws NullPointerException here. Only the first child with
			// a matching name is returned, so duplicate names hide each other.
			if (child.getName().equals(name)) {
				return (T) child;
			}
		}
		return null;
	}

	/**
	 * Adds new child node
	 * @param child new child node
	 */
	public void addChild(final CustomLogicNode child) {
		this.children().add(child);
		// The parent link is set after the add, so the child belongs to the list before it can
		// report its parent.
		child.setParent(this);
	}

	/**
	 * Removes a child
	 * @param child target child node
	 */
	public void removeChild(final CustomLogicNode child) {
		if (children == null) {
			return;
		}

		// The child's parent field is left as it was; moveTo relies on addChild to overwrite it.
		this.children.remove(child);
	}

	/**
	 * Recursively sets this node as parent of all children.
	 */
	protected void reassociateParent() {
		// Needed after JAXB loading because parent links are transient and are not restored by the
		// unmarshaller.
		if (children == null) {
			return;
		}

		for (CustomLogicNode child : children) {
			child.setParent(this);
			if (child instanceof CustomLogicContainerNode) {
				CustomLogicContainerNode.class.cast(child).reassociateParent();
			}
		}
	}

	/**
	 * Collects {@linkplain CustomLogicDefinitionNode definitions} which belong to this node.
	 *
	 * @param collector collector to which the definitions are filled
	 */
	public void collectDefinitionNodes(final List<CustomLogicDefinitionNode> collector) {
		this.walk(node -> {
			if (node instanceof CustomLogicDefinitionNode) {
				collector.add((CustomLogicDefinitionNode) node);
			}
		});
	}

	/**
	 * Collects {@linkplain CustomLogicContainerNode containers} which belong to this node.
	 *
	 * @param collector collector to which the containers are filled
	 */
	public void collectContainerNodes(final List<CustomLogicContainerNode> collector) {
		this.walk(node -> {
			if (node instanceof CustomLogicContainerNode) {
				collector.add((CustomLogicContainerNode) node);
			}
		});
	}

	/**
	 * Walks through all children and pass them to the given {@code walker}.
	 *
	 * @param walker walker
	 */
	public void walk(final Consumer<CustomLogicNode> walker) {
		// Visits in pre-order: each container is passed to the walker before its descendants. This
		// node itself is not visited.
		for (CustomLogicNode child: this.children()) {
			walker.accept(child);
			if (child instanceof CustomLogicContainerNode) {
				CustomLogicContainerNode.class.cast(child).walk(walker);
			}
		}
	}

	private List<CustomLogicNode> children;
}
