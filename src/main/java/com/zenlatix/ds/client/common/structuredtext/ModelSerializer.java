package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the definition tree of a structured-text operation (the tree setting the structured-text
 * adapters read: "input" = groups, records and fields of the structure, "output" = the format
 * fields) into models and back.
 * <p>
 * Read (get) and write (put) operations write the tree in the two forms the adapters' get and put
 * tree readers take: for get, a group is group{name, occurrence, required, records} and the
 * options of a field type are children of its "type" node; for put, a group is group=name{records},
 * a record carries isAlwaysWrite, and a field's options are siblings of "type". When reading, both
 * forms are accepted. Variable-length fields leave out the fixed-length settings. A definition
 * file (see {@link StructureDefFileExport}) holds the get form plus the put-only settings.
 */
public class ModelSerializer {

	/** Name of the root node of the tree {@link #deSerialize} returns. */
	public static final String NODE_ROOT = "root"; //$NON-NLS-1$
	/** Value of the root node of the tree {@link #deSerialize} returns. */
	public static final String ROOT_VALUE = "2"; //$NON-NLS-1$
	/** Root name of the old flat form: its "name" children are the fields of one record. */
	public static final String NODE_LIST = "list"; //$NON-NLS-1$

	private static final String NODE_GROUP = "group"; //$NON-NLS-1$
	private static final String NODE_RECORDS = "records"; //$NON-NLS-1$
	private static final String NODE_RECORD = "record"; //$NON-NLS-1$
	private static final String NODE_FIELDS = "fields"; //$NON-NLS-1$
	private static final String NODE_FIELD = "field"; //$NON-NLS-1$
	private static final String NODE_NAME = "name"; //$NON-NLS-1$
	/**
	 * Older setting names that are still accepted when reading. They are never written.
	 */
	private static final String NODE_COMPAT_DATE_FORMAT = "dateFormat"; //$NON-NLS-1$
	private static final String NODE_COMPAT_SIGN_TYPE = "signType"; //$NON-NLS-1$

	/** Form of a read (get) operation's tree. */
	static final int FORM_GET = 0;
	/** Form of a write (put) operation's tree. */
	static final int FORM_PUT = 1;
	/**
	 * Form of a definition file: the get form plus the settings only the put form has
	 * (isAlwaysWrite, record path, link_id, fixed_attr), so a file keeps every setting.
	 */
	static final int FORM_FILE = 2;

	private final Mediator mediator;
	private final String textType;

	/** Fields of the structure read last, by path ("/group/record/field"), in tree order. */
	private final Map<String, StructuredFieldModel> structuredFields = new LinkedHashMap<String, StructuredFieldModel>();
	/** Whether the structure read last was in a compatible (older) form. */
	private boolean readCompat;

	/** Fields of the format read last. */
	private final List<StructuredFieldModel> formatFields = new ArrayList<StructuredFieldModel>();

	/**
	 * @param mediator makes the models and is told of links
	 * @param textType {@link StructuredFieldModel#TEXT_TYPE_FIXED_LENGTH} or
	 *            {@link StructuredFieldModel#TEXT_TYPE_VARIABLE_LENGTH}
	 */
	public ModelSerializer(Mediator mediator, String textType) {
		this.mediator = mediator;
		this.textType = textType;
	}

	public Mediator getMediator() {
		return mediator;
	}

	public String getTextType() {
		return textType;
	}

	/**
	 * Reads the structure ("input" node, or with list=true the root of the flat form) into a new
	 * structure root.
	 */
	public StructuredRootModel serializeStructuredNode(NodeValue node, boolean list) throws Exception {
		// Cleared first, so the links made later see only the structure read by this call.
		structuredFields.clear();
		readCompat = list;
		StructuredRootModel root = new StructuredRootModel();
		// A null node gives an empty root, and the field map stays empty.
		if (node == null) {
			return root;
		}
		if (list) {
			// The flat form has no group or record, so both get fixed names. Format fields read
			// from the flat form build their paths from these same names.
			StructuredGroupModel group = mediator.createGroupModel(textType);
			group.setName(NODE_GROUP);
			StructuredRecordModel record = mediator.createRecordModel(textType);
			record.setName(NODE_RECORD);
			for (NodeValue child : children(node)) {
				// Only "name" children are fields in the flat form. Other children are ignored.
				if (NODE_NAME.equals(child.getName())) {
					record.add(readField(child, false));
				}
			}
			group.add(record);
			root.add(group);
		} else {
			for (NodeValue child : children(node)) {
				if (NODE_GROUP.equals(child.getName())) {
					root.add(readGroup(child));
				} else if (NODE_RECORD.equals(child.getName())) {
					// a record outside any group: the older form
					readCompat = true;
					root.add(readRecord(child));
				}
			}
		}
		// Runs once the whole tree is built. An empty parent path makes keys start at the group,
		// as in "/group/record/field".
		collectFields(root, ""); //$NON-NLS-1$
		return root;
	}

	/**
	 * Reads the format ("output" node, or with list=true the root of the flat form) into a new
	 * format root.
	 */
	public FormatRootModel serializeFormatNode(NodeValue node, boolean list) throws Exception {
		// Cleared first, so the links made later see only the format read by this call.
		formatFields.clear();
		FormatRootModel root = new FormatRootModel();
		if (node == null) {
			return root;
		}
		if (list) {
			for (NodeValue child : children(node)) {
				if (NODE_NAME.equals(child.getName())) {
					StructuredFieldModel field = readField(child, true);
					// This path matches the fixed names given to the flat structure, so the field
					// links by path. For example, field "id" gives "/group/record/id".
					field.setStructuredFieldPath("/" + NODE_GROUP + "/" + NODE_RECORD + "/" + field.getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					root.add(field);
				}
			}
		} else {
			// Each child of "output" is treated as a fields node whatever its name. Every child of
			// that node is read as a field.
			for (NodeValue fields : children(node)) {
				for (NodeValue child : children(fields)) {
					root.add(readField(child, true));
				}
			}
		}
		// The cast holds because the root is filled only with readField results above.
		for (ClientModel child : root.getChildren()) {
			formatFields.add((StructuredFieldModel) child);
		}
		return root;
	}

	/**
	 * Tells the mediator of each format field that takes its value from a structure field read by
	 * this serializer (the format field's path names the structure field:
	 * "/group/record/field", or "/record/field" for a record outside a group).
	 */
	public void createFieldLinkLine() {
		// A format field with no path, or with a path that names no field read, is skipped.
		for (StructuredFieldModel format : formatFields) {
			String path = format.getStructuredFieldPath();
			if (path == null) {
				continue;
			}
			StructuredFieldModel structured = structuredFields.get(path);
			if (structured != null) {
				mediator.addFieldLink(format, structured);
			}
		}
	}

	/**
	 * Links as {@link #createFieldLinkLine()}, and a format field without a path to the first
	 * structure field of its name (older definitions linked by name).
	 */
	public void createCompatFieldLinkLine() {
		for (StructuredFieldModel format : formatFields) {
			String path = format.getStructuredFieldPath();
			StructuredFieldModel structured = path == null ? null : structuredFields.get(path);
			// The name match is tried only when the format field has no path. A path that matches
			// nothing leaves the field unlinked.
			if (structured == null && path == null) {
				// The map keeps tree order, so the first structure field with the name wins.
				for (StructuredFieldModel candidate : structuredFields.values()) {
					if (candidate.getName().equals(format.getName())) {
						structured = candidate;
						break;
					}
				}
			}
			if (structured != null) {
				mediator.addFieldLink(format, structured);
			}
		}
	}

	/**
	 * @return true if the structure read last by {@link #serializeStructuredNode} was in an older
	 *         form: the flat list, or records outside any group
	 */
	public boolean isReadCompat() {
		return readCompat;
	}

	/**
	 * Writes the models as a definition tree: root{input, output}, in the form of the operation
	 * (see the class comment).
	 */
	public NodeValue deSerialize(FormatRootModel output, StructuredRootModel input) {
		// The operation kind picks between the get and put forms. A file export passes its form
		// explicitly instead.
		return deSerialize(output, input, mediator.isWriteOperation() ? FORM_PUT : FORM_GET);
	}

	/**
	 * Writes the models as a definition tree in the given form.
	 *
	 * @param form {@link #FORM_GET}, {@link #FORM_PUT} or {@link #FORM_FILE}
	 */
	NodeValue deSerialize(FormatRootModel output, StructuredRootModel input, int form) {
		List<NodeValue> groups = new ArrayList<NodeValue>();
		if (input != null) {
			for (ClientModel child : input.getChildren()) {
				if (child instanceof StructuredGroupModel) {
					groups.add(writeGroup((StructuredGroupModel) child, form));
				} else if (child instanceof StructuredRecordModel) {
					// A record outside any group is written beside the groups under "input",
					// keeping the older form.
					groups.add(writeRecord((StructuredRecordModel) child, form));
				}
			}
		}
		List<NodeValue> fields = new ArrayList<NodeValue>();
		if (output != null) {
			for (StructuredFieldModel field : output.getFieldModels()) {
				fields.add(writeField(field, form));
			}
		}
		// The parse of a definition file reads its children by position. The order is always
		// input, then output, and output always has exactly one "fields" child, even when empty.
		NodeValue in = node(StructuredRootModel.NODE_NAME, "", groups); //$NON-NLS-1$
		NodeValue out = node(FormatRootModel.NODE_NAME, "", list(node(NODE_FIELDS, "", fields))); //$NON-NLS-1$ //$NON-NLS-2$
		return node(NODE_ROOT, ROOT_VALUE, list(in, out));
	}

	private StructuredGroupModel readGroup(NodeValue node) throws Exception {
		StructuredGroupModel group = mediator.createGroupModel(textType);
		// In the put form the group name is the node's value. A "name" child read later overrides
		// it.
		if (node.getValue() != null && node.getValue().length() > 0) {
			group.setName(node.getValue());
		}
		for (NodeValue child : children(node)) {
			String name = child.getName();
			if (NODE_NAME.equals(name)) {
				group.setName(child.getValue());
			} else if (GroupRecordModel.OCCURRENCE.equals(name)) {
				group.setOccurrenceValue(child.getValue());
			} else if (GroupRecordModel.REQUIRED.equals(name)) {
				// Boolean.valueOf gives true only for "true" in any case. A null or any other text
				// gives false.
				group.setRequired(Boolean.valueOf(child.getValue()).booleanValue());
			} else if (NODE_RECORDS.equals(name)) {
				for (NodeValue record : children(child)) {
					if (NODE_RECORD.equals(record.getName())) {
						group.add(readRecord(record));
					}
				}
			}
		}
		return group;
	}

	/**
	 * Reads a record both from a group's "records" node and from directly under "input".
	 */
	private StructuredRecordModel readRecord(NodeValue node) throws Exception {
		StructuredRecordModel record = mediator.createRecordModel(textType);
		for (NodeValue child : children(node)) {
			String name = child.getName();
			if (NODE_NAME.equals(name)) {
				record.setName(child.getValue());
			} else if (GroupRecordModel.OCCURRENCE.equals(name)) {
				record.setOccurrenceValue(child.getValue());
			} else if (GroupRecordModel.REQUIRED.equals(name)) {
				record.setRequired(Boolean.valueOf(child.getValue()).booleanValue());
			} else if (StructuredRecordModel.ALWAYS_WRITE.equals(name)) {
				record.setAlwaysWrite(Boolean.valueOf(child.getValue()).booleanValue());
			} else if (StructuredRecordModel.PATH.equals(name)) {
				record.setRecordPath(child.getValue());
			} else if (NODE_FIELDS.equals(name)) {
				// Every child of "fields" is read as a field, whatever its node name.
				for (NodeValue field : children(child)) {
					record.add(readField(field, false));
				}
			}
		}
		return record;
	}

	private StructuredFieldModel readField(NodeValue node, boolean isFormat) {
		StructuredFieldModel field = mediator.createFieldModel(textType, isFormat);
		// In the flat form the field node itself is named "name", with the field's name as its
		// value. Otherwise the name comes from a child.
		if (NODE_NAME.equals(node.getName())) {
			field.setName(node.getValue());
		}
		for (NodeValue child : children(node)) {
			// Runs for the "type" node too, which sets the type. The put form's options are
			// siblings of "type", so this same call reads them.
			readFieldSetting(field, child);
			if (StructuredFieldModel.TYPE.equals(child.getName())) {
				// get form: the options of the type are its children
				for (NodeValue option : children(child)) {
					readFieldSetting(field, option);
				}
			}
		}
		return field;
	}

	private static void readFieldSetting(StructuredFieldModel field, NodeValue node) {
		String name = node.getName();
		String value = node.getValue();
		if (NODE_NAME.equals(name)) {
			field.setName(value);
		} else if (StructuredFieldModel.TYPE.equals(name)) {
			field.setType(FieldTypes.toFieldType(value));
		} else if (StructuredFieldModel.LENGTH.equals(name)) {
			// Missing or blank numbers default to length 0, start point 1, scale 0 and fixed_attr
			// 1. Values are trimmed, so " 12 " gives 12. A value that is not a number throws
			// NumberFormatException.
			field.setLength(toInt(value, 0));
		} else if (StructuredFieldModel.START_POINT.equals(name)) {
			field.setStartPoint(toInt(value, 1));
		} else if (StructuredFieldModel.REQUIRED.equals(name)) {
			field.setRequired(Boolean.valueOf(value).booleanValue());
		} else if (StructuredFieldModel.PADDING.equals(name)) {
			field.setPadding(value);
		} else if (StructuredFieldModel.PADDING_MODE.equals(name)) {
			field.setPaddingMode(value);
		} else if (StructuredFieldModel.JUSTIFICATION.equals(name)) {
			field.setRightJustification(Justification.isRight(value));
		} else if (StructuredFieldModel.CHARSET.equals(name)) {
			field.setCharset(value);
		} else if (StructuredFieldModel.DATE_FORMAT.equals(name) || NODE_COMPAT_DATE_FORMAT.equals(name)) {
			field.setDateFormat(value);
		} else if (StructuredFieldModel.TAG.equals(name)) {
			field.setTagValue(value);
		} else if (StructuredFieldModel.SIGN_TYPE.equals(name) || NODE_COMPAT_SIGN_TYPE.equals(name)) {
			// An unknown sign type throws IllegalArgumentException, which stops the whole read.
			field.setSignType(SignTypes.toSignType(value));
		} else if (StructuredFieldModel.SCALE.equals(name)) {
			field.setScale(toInt(value, 0));
		} else if (StructuredFieldModel.ZONE_NIBBLE.equals(name)) {
			field.setZoneNibble(value);
		} else if (StructuredFieldModel.PLUS_NIBBLE.equals(name)) {
			field.setPlusZoneNibble(value);
		} else if (StructuredFieldModel.MINUS_NIBBLE.equals(name)) {
			field.setMinusZoneNibble(value);
		} else if (StructuredFieldModel.PATH.equals(name)) {
			field.setStructuredFieldPath(value);
		} else if (StructuredFieldModel.LINK_ID.equals(name)) {
			field.setLinkID(value);
		} else if (StructuredFieldModel.FIXED_ATTR.equals(name)) {
			field.setAttr(toInt(value, 1));
		}
	}

	private NodeValue writeGroup(StructuredGroupModel group, int form) {
		List<NodeValue> records = new ArrayList<NodeValue>();
		for (StructuredRecordModel record : group.getRecords()) {
			records.add(writeRecord(record, form));
		}
		NodeValue recordsNode = node(NODE_RECORDS, "", records); //$NON-NLS-1$
		// The put form keeps only the name, as the node's value, and the records. Occurrence and
		// required are not written.
		if (form == FORM_PUT) {
			return node(NODE_GROUP, group.getName(), list(recordsNode));
		}
		return node(NODE_GROUP, "", list( //$NON-NLS-1$
				leaf(NODE_NAME, group.getName()),
				leaf(GroupRecordModel.OCCURRENCE, group.getOccurrenceValue()),
				leaf(GroupRecordModel.REQUIRED, String.valueOf(group.isRequired())),
				recordsNode));
	}

	private NodeValue writeRecord(StructuredRecordModel record, int form) {
		List<NodeValue> children = new ArrayList<NodeValue>();
		children.add(leaf(NODE_NAME, record.getName()));
		children.add(leaf(GroupRecordModel.OCCURRENCE, record.getOccurrenceValue()));
		// isAlwaysWrite and the record path go to the put and file forms only.
		if (form != FORM_GET) {
			children.add(leaf(StructuredRecordModel.ALWAYS_WRITE, String.valueOf(record.isAlwaysWrite())));
			if (record.getRecordPath() != null) {
				children.add(leaf(StructuredRecordModel.PATH, record.getRecordPath()));
			}
		}
		if (form != FORM_PUT) {
			// the put reader takes "required" for isAlwaysWrite
			children.add(leaf(GroupRecordModel.REQUIRED, String.valueOf(record.isRequired())));
		}
		List<NodeValue> fields = new ArrayList<NodeValue>();
		for (StructuredFieldModel field : record.getFieldModels()) {
			fields.add(writeField(field, form));
		}
		children.add(node(NODE_FIELDS, "", fields)); //$NON-NLS-1$
		return node(NODE_RECORD, "", children); //$NON-NLS-1$
	}

	private NodeValue writeField(StructuredFieldModel field, int form) {
		boolean put = form == FORM_PUT;
		boolean fixed = StructuredFieldModel.TEXT_TYPE_FIXED_LENGTH.equals(textType);
		FieldTypes type = field.getType();
		List<NodeValue> options = new ArrayList<NodeValue>();
		// At most one group of options is written. Zoned and packed decimal options are written
		// only for fixed length, and only zoned decimal has a zone nibble.
		if (FieldTypes.isDate(type)) {
			options.add(leaf(StructuredFieldModel.DATE_FORMAT, field.getDateFormat()));
		} else if (FieldTypes.isTag(type)) {
			options.add(leaf(StructuredFieldModel.TAG, field.getTagValue()));
		} else if (fixed && (FieldTypes.isZoneDecimal(type) || FieldTypes.isPackedDecimal(type))) {
			if (FieldTypes.isZoneDecimal(type)) {
				options.add(leaf(StructuredFieldModel.ZONE_NIBBLE, field.getZoneNibble()));
			}
			options.add(leaf(StructuredFieldModel.SIGN_TYPE, field.getSignType().getKey()));
			options.add(leaf(StructuredFieldModel.SCALE, String.valueOf(field.getScale())));
			options.add(leaf(StructuredFieldModel.PLUS_NIBBLE, field.getPlusZoneNibble()));
			options.add(leaf(StructuredFieldModel.MINUS_NIBBLE, field.getMinusZoneNibble()));
		}
		List<NodeValue> children = new ArrayList<NodeValue>();
		children.add(leaf(NODE_NAME, field.getName()));
		// Put form: the options are siblings of "type". Get and file forms: the options are
		// children of a "type" node whose value is the type key.
		if (put) {
			children.add(leaf(StructuredFieldModel.TYPE, type.getKey()));
			children.addAll(options);
		} else {
			children.add(node(StructuredFieldModel.TYPE, type.getKey(), options));
		}
		// Variable-length fields leave out every fixed-length setting, including required.
		if (fixed) {
			children.add(leaf(StructuredFieldModel.LENGTH, String.valueOf(field.getLength())));
			children.add(leaf(StructuredFieldModel.START_POINT, String.valueOf(field.getStartPoint())));
			children.add(leaf(StructuredFieldModel.JUSTIFICATION, Justification.toKey(field.isRightJustification())));
			children.add(leaf(StructuredFieldModel.PADDING_MODE, field.getPaddingMode()));
			children.add(leaf(StructuredFieldModel.PADDING, field.getPadding()));
			children.add(leaf(StructuredFieldModel.CHARSET, field.getCharset()));
			// The put form leaves out the field's required flag.
			if (!put) {
				children.add(leaf(StructuredFieldModel.REQUIRED, String.valueOf(field.isRequired())));
			}
		}
		if (field.getStructuredFieldPath() != null) {
			children.add(leaf(StructuredFieldModel.PATH, field.getStructuredFieldPath()));
		}
		// link_id and fixed_attr go to the put and file forms only.
		if (form != FORM_GET && field.getLinkID() != null) {
			children.add(leaf(StructuredFieldModel.LINK_ID, field.getLinkID()));
		}
		if (form != FORM_GET && field.isFixedAttr()) {
			children.add(leaf(StructuredFieldModel.FIXED_ATTR, String.valueOf(field.getAttr())));
		}
		// null settings are left out
		List<NodeValue> set = new ArrayList<NodeValue>();
		// Only this level is filtered. In the get and file forms, the options under the "type"
		// node are written as they are.
		for (NodeValue child : children) {
			if (child.getValue() != null) {
				set.add(child);
			}
		}
		return node(NODE_FIELD, "", set); //$NON-NLS-1$
	}

	/**
	 * Keeps the structure's fields by path ("/group/record/field", and the field's own path if it
	 * has one), for {@link #createFieldLinkLine()}.
	 */
	private void collectFields(ClientModel model, String parentPath) {
		if (model instanceof StructuredFieldModel) {
			StructuredFieldModel field = (StructuredFieldModel) model;
			// A field is kept both under its tree path and under its own path, if it has one. A
			// later field with the same key replaces the earlier one.
			structuredFields.put(parentPath + "/" + field.getName(), field); //$NON-NLS-1$
			if (field.getStructuredFieldPath() != null) {
				structuredFields.put(field.getStructuredFieldPath(), field);
			}
		} else if (model instanceof FieldContainerModel) {
			// Groups and records add their names to the path. A record outside any group gives
			// "/record/field".
			String path = parentPath + "/" + model.getName(); //$NON-NLS-1$
			for (ClientModel child : ((FieldContainerModel) model).getChildren()) {
				collectFields(child, path);
			}
		} else if (model instanceof StructuredRootModel) {
			// The root adds nothing to the path.
			for (ClientModel child : ((StructuredRootModel) model).getChildren()) {
				collectFields(child, parentPath);
			}
		}
	}

	private static NodeValue[] children(NodeValue node) {
		NodeValue[] children = node.getChildren();
		// A null child array is treated as no children, so the read loops need no null check.
		return children == null ? new NodeValue[0] : children;
	}

	private static int toInt(String value, int defaultValue) {
		// Null or blank input gives the default instead of an exception.
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		return Integer.parseInt(value.trim());
	}

	private static NodeValue leaf(String name, String value) {
		NodeValue node = new NodeValue(name, value);
		// Leaves get an empty child array, never null.
		node.setChildren(new NodeValue[0]);
		return node;
	}

	private static NodeValue node(String name, String value, List<NodeValue> children) {
		NodeValue node = new NodeValue(name, value);
		node.setChildren(children.toArray(new NodeValue[children.size()]));
		return node;
	}

	private static List<NodeValue> list(NodeValue... nodes) {
		List<NodeValue> list = new ArrayList<NodeValue>();
		for (NodeValue node : nodes) {
			list.add(node);
		}
		return list;
	}
}
