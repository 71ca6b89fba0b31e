/*
 * Serves as the root of a tree of group and definition nodes and as the entry point for finding,
 * creating, renaming, copying, moving and removing them by path, where the empty path means this
 * root. Lookups go through getByPath, which resolves the parent path with findContainer and then
 * picks the child by name. Create, copy and move first ask findParentForCreate for a free target
 * under an existing parent. Failures surface as the nested unchecked exceptions carrying the path.
 * The tree is read and written as XML through JAXB, with parent links rebuilt after reading.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.fw.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * This node implementation manages group nodes and definition nodes which are grouped under its parent.
 * It is the root of the tree and is serialized as the {@code gcl} XML element.
 * </p>
 *
 */
@XmlRootElement(name = "gcl")
@XmlAccessorType(XmlAccessType.NONE)
@SuppressWarnings("serial")
public class CustomLogicRootNode extends CustomLogicContainerNode {
	public <T extends CustomLogicNode> T getByPath(final String pathString) {
		Assert.notNull(pathString, "pathString");

		final CustomLogicNodePath nodePath = new CustomLogicNodePath(pathString);
		return this.getByPath(nodePath);
	}

	/**
	 * Resolves the parent path to a container, then looks up the last entry among its children,
	 * e.g. [g, d] finds group g under the root and then its child d. Null means a missing step or
	 * a definition in the middle. The cast is unchecked, so a node of another type fails with
	 * ClassCastException where the caller assigns it.
	 */
	public <T extends CustomLogicNode> T getByPath(final CustomLogicNodePath nodePath) {
		if (nodePath.isEmpty()) {
			return (T) this;
		}

		final CustomLogicNodePath parentPath = nodePath.getParent();
		final CustomLogicContainerNode parentNode = this.findContainer(parentPath);
		if (parentNode == null) {
			return null;
		}

		final CustomLogicNode found = parentNode.getChildByName(nodePath.getName());
		return (T) found;
	}

	/**
	 * Searches every definition in the whole tree; if ids repeat, findAny may return any match. A
	 * missing id raises IllegalStateException instead of returning null.
	 */
	public CustomLogicDefinitionNode getById(final String id) {
		final List<CustomLogicDefinitionNode> definitionNodes = new ArrayList<>();
		this.collectDefinitionNodes(definitionNodes);

		Optional<CustomLogicDefinitionNode> result = definitionNodes.stream().filter(n -> n.getId().equals(id)).findAny();
		return result.orElseThrow(() -> new IllegalStateException("Definition with id does not exist: id=" + id));
	}

	/**
	 * Each entry must name a container child of the previous node; an empty path leaves the loop
	 * unrun and yields this root.
	 */
	private CustomLogicContainerNode findContainer(final CustomLogicNodePath containerPath) {
		if (containerPath == null) {
			return null;
		}

		CustomLogicContainerNode node = this;
		for (final String name: containerPath.entries()) {
			final CustomLogicNode child = node.getChildByName(name);
			if (child instanceof CustomLogicContainerNode) {
				node = CustomLogicContainerNode.class.cast(child);
			} else {
				return null;
			}
		}

		return node;
	}

	/**
	 * Parent links are not written to XML, so reassociateParent must run after unmarshalling;
	 * otherwise remove, moveTo and adding children to a group would find no parent.
	 */
	public static CustomLogicRootNode deserialize(final InputStream in) {
		CustomLogicRootNode restored = JAXB.unmarshal(in, CustomLogicRootNode.class);
		restored.reassociateParent();
		return restored;
	}

	public void serialize(final OutputStream out) {
		JAXB.marshal(this, out);
	}

	/**
	 * Copies by writing the tree to in-memory XML and reading it back, so the copy has its own
	 * node objects and rebuilt parent links.
	 */
	public CustomLogicRootNode deepCopy() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		this.serialize(baos);

		return CustomLogicRootNode.deserialize(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * Unlike createGroup(String, String), missing intermediate groups are created with empty
	 * comments and existing containers are reused, while a definition in the way raises
	 * AssertionError. Each new group is attached before it receives children, which the parent
	 * check in the group's addChild requires.
	 */
	public CustomLogicGroupNode createGroup(final CustomLogicNodePath path) {
		// ▼コンテナノードが存在しない場合はコンテナを作成
		CustomLogicContainerNode parentNode = this;

		final CustomLogicNodePath parentPath = path.getParent();
		for (final String entryName : parentPath.entries()) {
			CustomLogicNode child = parentNode.getChildByName(entryName);
			if (child == null) {
				// ▼親となるコンテナノードが存在しない場合は、コンテナノードを作成
				parentNode = createGroupNode(parentNode, entryName, "");
			} else if (child instanceof CustomLogicContainerNode) {
				parentNode = CustomLogicContainerNode.class.cast(child);
			} else if (child instanceof CustomLogicDefinitionNode) {
				// 途中に定義ノードがある場合はエラー
				throw new AssertionError(child.getPath() + " is definition node.");
			} else {
				throw new AssertionError();
			}
		}

		return createGroupNode(parentNode, path.getName(), "");
	}

	/**
	 * Attaching through addChild also sets the new group's parent link.
	 */
	public static CustomLogicGroupNode createGroupNode(final CustomLogicContainerNode parent, final String name, final String comment) {
		CustomLogicGroupNode child = new CustomLogicGroupNode();
		child.setName(name);
		child.setComment(comment);
		parent.addChild(child);
		return child;
	}

	/**
	 * findParentForCreate runs before the node is built, so an existing target or missing parent
	 * throws with no change to the tree; e.g. [g, d] adds definition d to the existing group g.
	 */
	public CustomLogicDefinitionNode createDefinition(final String path, final String comment) {
		final CustomLogicNodePath nodePath = new CustomLogicNodePath(path);
		final CustomLogicContainerNode parent = this.findParentForCreate(nodePath);

		CustomLogicDefinitionNode definition = new CustomLogicDefinitionNode();
		definition.update(nodePath, comment);

		parent.addChild(definition);
		return definition;
	}

	/**
	 * The parent must already exist, since no intermediate groups are created here.
	 */
	public CustomLogicGroupNode createGroup(final String path, final String comment) {
		final CustomLogicNodePath nodePath = new CustomLogicNodePath(path);
		final CustomLogicContainerNode parent = this.findParentForCreate(nodePath);

		final CustomLogicGroupNode group = new CustomLogicGroupNode();
		group.update(nodePath, comment);

		parent.addChild(group);
		return group;
	}

	/**
	 * update only renames to newPath's last entry and sets the comment; the node keeps its parent,
	 * e.g. [g, d] updated to [h, e] becomes e under g.
	 */
	public void updateDefinition(final String path, final String newPath, final String newComment) {
		final CustomLogicNodePath nodePath = new CustomLogicNodePath(path);
		final CustomLogicDefinitionNode updateFrom = getByPath(nodePath);
		if (updateFrom == null) {
			throw new CustomLogicNodeNotFoundException(nodePath);
		}

		updateFrom.update(new CustomLogicNodePath(newPath), newComment);
	}

	/**
	 * Children keep their links to this group, so their computed paths follow its new name.
	 */
	public void updateGroup(final String path, final String newPath, final String newComment) {
		final CustomLogicNodePath nodePath = new CustomLogicNodePath(path);
		final CustomLogicGroupNode updateFrom = getByPath(nodePath);
		if (updateFrom == null) {
			throw new CustomLogicNodeNotFoundException(nodePath);
		}

		updateFrom.update(new CustomLogicNodePath(newPath), newComment);
	}

	/**
	 * The copy gets the destination's last entry as its name and only the source's comment; if
	 * findParentForCreate throws, the new node stays unattached and is discarded.
	 */
	public CustomLogicDefinitionNodePair copyDefinition(final String sourcePath, final String destPath) {
		final CustomLogicDefinitionNode source = this.getByPath(new CustomLogicNodePath(sourcePath));

		CustomLogicDefinitionNode definition = new CustomLogicDefinitionNode();
		final CustomLogicNodePath destNode = new CustomLogicNodePath(destPath);
		definition.update(destNode, source.getComment());

		this.findParentForCreate(destNode).addChild(definition);

		return new CustomLogicDefinitionNodePair(source, definition);
	}

	/**
	 * Lets copyDefinition return the original and its new copy together.
	 */
	public static class CustomLogicDefinitionNodePair {
		private final CustomLogicDefinitionNode source;
		private final CustomLogicDefinitionNode destination;

		CustomLogicDefinitionNodePair(CustomLogicDefinitionNode source, CustomLogicDefinitionNode destination) {
			this.source = source;
			this.destination = destination;
		}

		public CustomLogicDefinitionNode getSource() {
			return this.source;
		}

		public CustomLogicDefinitionNode getDestination() {
			return this.destination;
		}
	}

	/**
	 * The destination is checked before anything moves, so a taken path, including the source's
	 * own, throws CustomLogicNodeAlreadyExistException and leaves the tree unchanged; moveTo then
	 * detaches, reattaches and renames, e.g. [a, d] to [b, e].
	 */
	public void moveDefinition(final String sourcePath, final String destPath) {
		final CustomLogicNodePath nodePath = new CustomLogicNodePath(sourcePath);
		final CustomLogicDefinitionNode source = this.getByPath(nodePath);
		if (source == null) {
			throw new CustomLogicNodeNotFoundException(nodePath);
		}

		final CustomLogicNodePath destNode = new CustomLogicNodePath(destPath);
		final CustomLogicContainerNode destParent = this.findParentForCreate(destNode);
		source.moveTo(destParent, destNode.getName());
	}

	/**
	 * Existence is checked first, so the empty path, which resolves to the root, always fails as
	 * already existing; a one-entry path uses the root as parent, while a longer one needs its
	 * parent path to resolve.
	 */
	private CustomLogicContainerNode findParentForCreate(final CustomLogicNodePath nodePath) {
		final CustomLogicNode currentNode = this.getByPath(nodePath);
		if (currentNode != null) {
			throw new CustomLogicNodeAlreadyExistException(nodePath);
		}

		final CustomLogicNodePath parentPath = nodePath.getParent();
		final CustomLogicContainerNode parent;
		if (parentPath.isEmpty()) {
			parent = this;
		} else {
			parent = this.getByPath(parentPath);
			if (parent == null) {
				throw new CustomLogicParentNodeNotFoundException(nodePath);
			}
		}

		return parent;
	}

	/**
	 * Ids are gathered before detaching and cover every definition in the removed subtree. The
	 * empty path resolves to the root, which is neither a group nor a definition, so
	 * collectDefinitionIds throws IllegalStateException before anything is removed.
	 */
	public List<String> remove(final String path) {
		final CustomLogicNodePath nodePath = new CustomLogicNodePath(path);
		final CustomLogicNode toBeRemoved = this.getByPath(nodePath);
		if (toBeRemoved == null) {
			throw new CustomLogicNodeNotFoundException(nodePath);
		}

		final List<String> list = collectDefinitionIds(toBeRemoved);
		toBeRemoved.remove();

		return list;
	}

	/**
	 * Recurses depth first in child order: a definition yields its own id, a group the
	 * concatenated ids of its children, and an empty group an empty list.
	 */
	private static List<String> collectDefinitionIds(CustomLogicNode node) {
		if (node instanceof CustomLogicDefinitionNode) {
			return Collections.singletonList(((CustomLogicDefinitionNode) node).getId());

		} else if (node instanceof CustomLogicGroupNode) {
			final List<String> idList = new ArrayList<>();
			((CustomLogicGroupNode) node).children().forEach(child -> {
				idList.addAll(collectDefinitionIds(child));
			});
			return idList;

		} else {
			throw new IllegalStateException("Unexpected node type: " + node.getClass());
		}
	}

	/**
	 * Built without a message, so getMessage returns null and the path is the only detail.
	 */
	public static class CustomLogicNodeException extends RuntimeException {
		private final CustomLogicNodePath nodePath;

		CustomLogicNodeException(CustomLogicNodePath nodePath) {
			this.nodePath = nodePath;
		}

		public CustomLogicNodePath getNodePath() {
			return this.nodePath;
		}
	}

	/**
	 * Thrown by findParentForCreate when the target path already names a node.
	 */
	public static class CustomLogicNodeAlreadyExistException extends CustomLogicNodeException {
		CustomLogicNodeAlreadyExistException(CustomLogicNodePath nodePath) {
			super(nodePath);
		}
	}

	/**
	 * Carries the full target path, not the parent path that failed to resolve.
	 */
	public static class CustomLogicParentNodeNotFoundException extends CustomLogicNodeException {
		CustomLogicParentNodeNotFoundException(CustomLogicNodePath nodePath) {
			super(nodePath);
		}
	}

	/**
	 * Thrown by update, move and remove when the source path does not resolve.
	 */
	public static class CustomLogicNodeNotFoundException extends CustomLogicNodeException {
		CustomLogicNodeNotFoundException(CustomLogicNodePath nodePath) {
			super(nodePath);
		}
	}
}
