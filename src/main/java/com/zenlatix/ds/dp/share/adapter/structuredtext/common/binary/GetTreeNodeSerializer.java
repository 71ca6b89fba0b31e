/*
 * Walks a configuration tree and turns it into flat lists of group, record and field models, which
 * callers read back through the getters after calling serialize. Children named input yield groups
 * and their records, while children named output yield only the standalone field list. Each level
 * of the tree is handled by its own create method, which matches child nodes by name and copies
 * their values into a model. A record ends up both inside its group and in the shared record list.
 * The three lists are instance state that is never cleared, so a second serialize call appends to
 * the results of the first.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configuration.NodeIterator;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the tool to serialize the tree structure for getting data.
 * 
 */
public class GetTreeNodeSerializer {

	/**
	 * Child node names matched by the is predicates below, compared exactly and case-sensitively
	 * with String.equals.
	 */
	private static final String NODE_INPUT = "input";
	private static final String NODE_OUTPUT = "output";
	private static final String NODE_GROUP = "group";
	private static final String NODE_RECORDS = "records";
	private static final String NODE_RECORD = "record";
	private static final String NODE_FIELDS = "fields";
	private static final String NODE_FIELD = "field";
	private static final String NODE_NAME = "name";
	private static final String NODE_LENGTH = "length";
	private static final String NODE_TYPE = "type";
	private static final String NODE_OCCURRENCE = "occurrence";
	private static final String NODE_START_POINT = "start_point";
	private static final String NODE_REQUIRED = "required";
	private static final String NODE_PADDING = "padding";
	private static final String NODE_PADDING_MODE = "padding_mode";
	private static final String NODE_JUSTIFICATION = "justification";
	private static final String NODE_DATE_FORMAT = "date_format";
	private static final String NODE_TAG = "tag";
	private static final String NODE_SIGN_TYPE = "sign_type";
	private static final String NODE_SCALE = "scale";
	private static final String NODE_ZONE_NIBBLE = "zone_nibble";
	private static final String NODE_PLUS_NIBBLE = "plus_nibble";
	private static final String NODE_MINUS_NIBBLE = "minus_nibble";
	private static final String NODE_PATH = "path";
	private static final String NODE_CHARSET = "charset";

	/**
	 * Filled only by serialize; besides declared groups it also receives one synthetic group for
	 * each record placed directly under input.
	 */
	private final List<GroupModel> groupList = new ArrayList<GroupModel>();
	private final List<RecordModel> recordList = new ArrayList<RecordModel>();
	/**
	 * Holds fields found under output nodes, kept apart from the fields that each record owns.
	 */
	private final List<FieldModel> formatFieldList = new ArrayList<FieldModel>();

	/**
	 * Type values compared ignoring case in setTypeOption, alongside the supplied constants, which
	 * are compared exactly.
	 */
	private static final String TYPE_DATE = "date";
	private static final String TYPE_TAG = "tag";
	private static final String TYPE_ZONE_DECIMAL = "zoned";
	private static final String TYPE_PACKED_DECIMAL = "packed";

	public GetTreeNodeSerializer() {
	}

	/**
	 * Like the two getters below, returns the live list itself, so changes made by the caller show
	 * up in this serializer.
	 */
	public List<GroupModel> getGroupList(){
		return groupList;
	}
	
	public List<RecordModel> getRecordList(){
		return recordList;	
	}
	
	public List<FieldModel> getFieldList(){
		return formatFieldList;	
	}
	
	/**
	 * Only direct children named input or output are handled and any other top-level child is
	 * skipped; several input or output children all add to the same lists, in tree order.
	 */
	public void serialize(Configuration.Tree tree) {
		NodeIterator i = tree.childrenIterator();
		while (i.next()) {
			if (isInput(i)) {
				createGroupRecordNode(i);
			} else if (isOutput(i)) {
				createFieldsNodeInOutput(i);
			}
		}
	}
	
	/**
	 * Within an output node only fields children are read, and their field children go to
	 * formatFieldList.
	 */
	private void createFieldsNodeInOutput(NodeIterator parent) {
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if(isFields(i)){
					createFieldNodeInOutput(i);
				}

			}
		}
	}
	
	/**
	 * The index counts every child of the fields node, not just field children, so for children
	 * field, x, field the two fields get indexes 0 and 2.
	 */
	private void createFieldNodeInOutput(NodeIterator parent) {
		if(parent.hasChildren()) {
			int index =0;
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if (isField(i)) {
					formatFieldList.add(createFieldNode(i, index));
				} 
				index++;
			}
		}
	}

	/**
	 * Groups are added in tree order, interleaved with the synthetic groups for root-level records
	 * in the order those records appear.
	 */
	private void createGroupRecordNode(NodeIterator parent){
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if (isGroup(i)) {
					GroupModel group = createGroupNode(i);
					groupList.add(group);
				} else if (isRecord(i)) {
					// A record directly under input is wrapped in a one-record group, so every
					// record in recordList also belongs to some group in groupList.
					List<RecordModel> recordInRootList = new ArrayList<RecordModel>();
					RecordModel record = createRecordNode(i);
					// An empty parent name marks a root-level record, whereas grouped records
					// carry their group name.
					record.setParentName("");
					recordList.add(record);
					recordInRootList.add(record);
					GroupModel groupByRecord = new GroupModel();
					// For a record named A the synthetic group is named [group]:[A], occurs
					// exactly once, and is required only if the record is.
					groupByRecord.setGroupName("[group]:[" + record.getRecordName() + "]");
					groupByRecord.setGroupOccurrence(1);
					groupByRecord.setRequired(record.isRequired());
					groupByRecord.add(recordInRootList.toArray(new RecordModel[0]));
					groupList.add(groupByRecord);
				}
			}
		}		
	}

	private GroupModel createGroupNode(NodeIterator parent) {
		GroupModel group = new GroupModel();
		// groupName is captured as the children are read, so a records node that comes before the
		// name node passes null as the parent name of its records.
		String groupName = null;
		NodeIterator i = parent.childrenIterator();
		while (i.next()) {
			if (isName(i)) {
				groupName = i.getValue().toString();
				group.setGroupName(groupName);
			} else if (isOccurrence(i)) {
				// Unlimited markers map to Integer.MAX_VALUE; other values go through toInt, with
				// Integer.MAX_VALUE as its default argument.
				if (isUnlimited(i.getValue().toString())) {
					group.setGroupOccurrence(Integer.MAX_VALUE);
				} else {
					group.setGroupOccurrence(i.getValue().toInt(
							Integer.MAX_VALUE));
				}
			} else if (isRequired(i)) {
				group.setRequired(i.getValue().toBoolean());
			} else if (isRecords(i)) {
				RecordModel[] records = createRecordsNode(i, groupName);
				group.add(records);
			}
		}
		return group;
	}

	private RecordModel[] createRecordsNode(NodeIterator parent,
			String groupName) {
		List<RecordModel> recordInGroupList = new ArrayList<RecordModel>();
		if (parent.hasChildren()) {
			int count = 0;
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if (isRecord(i)) {
					count++;
					RecordModel record = createRecordNode(i);
					recordInGroupList.add(record);
					// Each grouped record is also appended to the shared recordList, so it can be
					// reached both through its group and directly.
					recordList.add(record);
					record.setParentName(groupName);
				}
			}
		}
		return recordInGroupList.toArray(new RecordModel[0]);
	}

	/**
	 * Parent name is left unset here; both callers set it after this returns.
	 */
	private RecordModel createRecordNode(NodeIterator parent) {
		RecordModel record = new RecordModel();
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();

			while (i.next()) {
				if (isName(i)) {
					record.setRecordName(i.getValue().toString());
				} else if(isOccurrence(i)){
					if (isUnlimited(i.getValue().toString())) {
						record.setRecordOccurrence(Integer.MAX_VALUE);
					} else {
						record.setRecordOccurrence(i.getValue().toInt(
								Integer.MAX_VALUE));
					}
				} else if(isRequired(i)){
					record.setRequired(i.getValue().toBoolean());
				} else if (isFields(i)) {
					// These fields are attached to this record and never to formatFieldList.
					createFieldsNode(record, i);
				} 
			}
		}
		return record;
	}

	private void createFieldsNode(RecordModel record, NodeIterator parent) {
		if(parent.hasChildren()) {
			int fieldCount = 0;
			String recordName = record.getRecordName();
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if (isField(i)) {
					record.add(createFieldNode(i, fieldCount));
				} 
				// As in createFieldNodeInOutput, the index advances for every child, so it
				// reflects the position among all siblings.
				fieldCount++;
			}
		}
	}

	/**
	 * Unrecognised children are ignored, and when a child repeats, its later value overwrites the
	 * earlier one; length and start_point use toInt without a default.
	 */
	private FieldModel createFieldNode(NodeIterator parent, int index) {
		FieldModel field = new FieldModel();
		
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();

			while (i.next()) {
				if (isName(i)){
					field.setFieldName(i.getValue().toString());
				} else if (isType(i)){
					field.setType(i.getValue().toString());
					// Type options are read from the children of the type node itself, after the
					// type string has been stored.
					setTypeOption(field, i);
				} else if (isLength(i)){
					field.setFieldLength(i.getValue().toInt());
				} else if (isStartPoint(i)){
					field.setStartPoint(i.getValue().toInt());
				} else if (isRequired(i)){
					field.setRequired(i.getValue().toBoolean());
				} else if (isPadding(i)){
					field.setPadding(i.getValue().toString());
				} else if (isPaddingMode(i)){
					field.setPaddingMode(i.getValue().toString());
				} else if (isJustification(i)){
					field.setJustification(i.getValue().toString());
				} else if (isPath(i)){
					field.setPath(i.getValue().toString());
				} else if (isCharset(i)){
					field.setCharsetName(i.getValue().toString());
				}
			}
		}

		// The index is assigned even when the field node has no children, leaving every other
		// property unset.
		field.setIndex(index);
		return field;
	}

	/**
	 * Only the first matching branch runs; each type matches either its literal ignoring case or
	 * its supplied constant exactly, and any other type leaves the options untouched.
	 */
	private void setTypeOption(FieldModel field, NodeIterator parent) {
		if (TYPE_DATE.equalsIgnoreCase(parent.getValue().toString())
				|| StructuredTextConstants.TYPE_DATE_SUPPLIER.get().equals(
						parent.getValue().toString())) {
			setDateOption(field, parent);
		} else if (TYPE_TAG.equalsIgnoreCase(parent.getValue().toString())
				|| StructuredTextConstants.TYPE_TAG_SUPPLIER.get().equals(
						parent.getValue().toString())) {
			setTagOption(field, parent);
		} else if (TYPE_ZONE_DECIMAL.equalsIgnoreCase(parent.getValue()
				.toString())
				|| StructuredTextConstants.TYPE_ZONE_DECIMAL_SUPPLIER.get()
						.equals(parent.getValue().toString())) {
			setZoneDecimalOption(field, parent);
		} else if (TYPE_PACKED_DECIMAL.equalsIgnoreCase(parent.getValue()
				.toString())
				|| StructuredTextConstants.TYPE_PACK_DECIMAL_SUPPLIER.get()
						.equals(parent.getValue().toString())) {
			setPackDecimalOption(field, parent);
		}
	}

	private void setDateOption(FieldModel field, NodeIterator parent) {
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if (isDateFormat(i)){
					field.setDateFormat(i.getValue().toString());
				}
			}
		}
	}
	
	private void setTagOption(FieldModel field, NodeIterator parent) {
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();
			while (i.next()) {
				if (isTag(i)){
					field.setTag(i.getValue().toString());
				}
			}
		}
	}
	
	private void setZoneDecimalOption(FieldModel field, NodeIterator parent){
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();

			while (i.next()) {
				if (isZoneNibble(i)) {
					field.setZoneNibble(i.getValue().toString());
				} else if (isSignType(i)) {
					field.setSignType(i.getValue().toString());
				} else if (isScale(i)) {
					// scale is read with 0 as the default argument of toInt.
					field.setScale(i.getValue().toInt(0));
				} else if (isPlusNibble(i)) {
					field.setPlusNibble(i.getValue().toString());
				} else if (isMinusNibble(i)) {
					field.setMinusNibble(i.getValue().toString());
				}
			}
		}
	}
	
	/**
	 * Handles the same options as the zoned case except zone_nibble, which is not read for packed
	 * fields.
	 */
	private void setPackDecimalOption(FieldModel field, NodeIterator parent){
		
		if(parent.hasChildren()) {
			NodeIterator i = parent.childrenIterator();
			
			while (i.next()) {
				if (isSignType(i)) {
						field.setSignType(i.getValue().toString());
				} else if (isScale(i)) {
					field.setScale(i.getValue().toInt(0));
				} else if (isPlusNibble(i)) {
					field.setPlusNibble(i.getValue().toString());
				} else if (isMinusNibble(i)) {
					field.setMinusNibble(i.getValue().toString());
				}
			}
		}
	}
	
	/**
	 * Each predicate below compares the iterator's current node name with one constant.
	 */
	private static boolean isInput(NodeIterator i) {
		return NODE_INPUT.equals(i.getName());
	}

	private static boolean isOutput(NodeIterator i) {
		return NODE_OUTPUT.equals(i.getName());
	}
	
	private static boolean isGroup(NodeIterator i) {
		return NODE_GROUP.equals(i.getName());
	}
	
	private static boolean isRecords(NodeIterator i) {
		return NODE_RECORDS.equals(i.getName());
	}

	private static boolean isRecord(NodeIterator i) {
		return NODE_RECORD.equals(i.getName());
	}

	private static boolean isFields(NodeIterator i) {
		return NODE_FIELDS.equals(i.getName());
	}

	private static boolean isField(NodeIterator i) {
		return NODE_FIELD.equals(i.getName());
	}

	private static boolean isName(NodeIterator i) {
		return NODE_NAME.equals(i.getName());
	}

	private static boolean isType(NodeIterator i) {
		return NODE_TYPE.equals(i.getName());
	}

	private static boolean isLength(NodeIterator i) {
		return NODE_LENGTH.equals(i.getName());
	}
	
	private static boolean isCharset(Configuration.NodeIterator i){
		return NODE_CHARSET.equals(i.getName());
	}
	
	private static boolean isStartPoint(NodeIterator i) {
		return NODE_START_POINT.equals(i.getName());
	}

	private static boolean isOccurrence(NodeIterator i) {
		return NODE_OCCURRENCE.equals(i.getName());
	}

	private static boolean isPadding(NodeIterator i) {
		return NODE_PADDING.equals(i.getName());
	}

	private static boolean isPaddingMode(NodeIterator i) {
		return NODE_PADDING_MODE.equals(i.getName());
	}
	
	private static boolean isRequired(NodeIterator i) {
		return NODE_REQUIRED.equals(i.getName());
	}
	
	private static boolean isJustification(NodeIterator i) {
		return NODE_JUSTIFICATION.equals(i.getName());
	}

	private static boolean isDateFormat(NodeIterator i) {
		return NODE_DATE_FORMAT.equals(i.getName());
	}
	
	private static boolean isTag(NodeIterator i) {
		return NODE_TAG.equals(i.getName());
	}
	
	private static boolean isZoneNibble(NodeIterator i) {
		return NODE_ZONE_NIBBLE.equals(i.getName());
	}

	private static boolean isPlusNibble(NodeIterator i) {
		return NODE_PLUS_NIBBLE.equals(i.getName());
	}

	private static boolean isMinusNibble(NodeIterator i) {
		return NODE_MINUS_NIBBLE.equals(i.getName());
	}

	private static boolean isSignType(NodeIterator i) {
		return NODE_SIGN_TYPE.equals(i.getName());
	}

	private static boolean isScale(NodeIterator i) {
		return NODE_SCALE.equals(i.getName());
	}
	private static boolean isPath(NodeIterator i) {
		return NODE_PATH.equals(i.getName());
	}

	/**
	 * Three marker strings count as unlimited: the key form checked here and the two literals in
	 * isCompatUnlimited, all compared exactly and case-sensitively.
	 */
	private static boolean isUnlimited(String occurrence) {
		return occurrence.equals("key.unlimited") || isCompatUnlimited(occurrence);
	}

	private static boolean isCompatUnlimited(String occurrence) {
		return occurrence.equals("(無制限)") || occurrence.equals("(Unlimited)");
	}
}
