package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.classic.StructuredDefinitionFileImportExecuter;

import java.io.InputStream;

/**
 * Reads a structure definition file: XML in which every element is one node of the definition
 * tree (attribute "name" = the node's name, "value" = its value, child elements = its children),
 * the format {@link StructuredDefinitionFileImportExecuter} reads and {@link StructureDefFileExport}
 * writes. The root's children "input" (structure) and "output" (format) are read into models and
 * written back in the form of the operation ({@link ModelSerializer}): a file exported from a read
 * definition can be imported into a write definition and the other way round.
 */
public abstract class StructureDefFileImport {

	private final String textType;
	private final InputStream in;
	private NodeValue structuredNode;
	private NodeValue columnFieldNode;

	/**
	 * @param textType {@link StructuredFieldModel#TEXT_TYPE_FIXED_LENGTH} or
	 *            {@link StructuredFieldModel#TEXT_TYPE_VARIABLE_LENGTH}
	 * @param in the file's content; the caller closes it
	 */
	protected StructureDefFileImport(String textType, InputStream in) {
		// The stream is checked on creation, so a null stream fails before parse().
		Assert.notNull(in, "InputStream"); //$NON-NLS-1$
		this.textType = textType;
		this.in = in;
	}

	/**
	 * @return true to give the nodes in the form of a write (put) operation
	 */
	protected abstract boolean isWriteOperation();

	/**
	 * Reads the file.
	 *
	 * @throws IllegalArgumentException if the file has neither an "input" nor an "output" node
	 */
	public void parse() throws Exception {
		// Turns the whole XML file into a tree of nodes.
		NodeValue root = StructuredDefinitionFileImportExecuter.getInstance(null, in).parse();
		NodeValue input = null;
		NodeValue output = null;
		NodeValue[] children = root.getChildren();
		// If "input" or "output" appears more than once, the last one is kept.
		for (int i = 0; children != null && i < children.length; i++) {
			if (StructuredRootModel.NODE_NAME.equals(children[i].getName())) {
				input = children[i];
			} else if (FormatRootModel.NODE_NAME.equals(children[i].getName())) {
				output = children[i];
			}
		}
		// One of the two may be missing. Its serializer call then gets null and yields an empty
		// root.
		if (input == null && output == null) {
			throw new IllegalArgumentException("Not a structure definition file: no input/output node."); //$NON-NLS-1$
		}
		// The mediator gets this operation's kind, so deSerialize below writes the nodes in that
		// operation's form. This lets a file in either form be imported.
		ModelSerializer serializer = new ModelSerializer(new DefaultMediator(isWriteOperation()), textType);
		// False: a file is never read as the flat list form.
		StructuredRootModel structuredRoot = serializer.serializeStructuredNode(input, false);
		FormatRootModel formatRoot = serializer.serializeFormatNode(output, false);
		// Links are not made here. Only the rewritten nodes are kept.
		NodeValue tree = serializer.deSerialize(formatRoot, structuredRoot);
		// deSerialize always returns root{input, output} in that order, so indexes 0 and 1 are
		// safe.
		structuredNode = tree.getChildren()[0];
		columnFieldNode = tree.getChildren()[1];
	}

	/**
	 * @return the structure ("input" node) read by {@link #parse()}
	 */
	public NodeValue getStructuredNode() {
		// Null until parse() has run.
		return structuredNode;
	}

	/**
	 * @return the format ("output" node) read by {@link #parse()}
	 */
	public NodeValue getColumnFieldNode() {
		return columnFieldNode;
	}

	public String getTextType() {
		return textType;
	}
}
