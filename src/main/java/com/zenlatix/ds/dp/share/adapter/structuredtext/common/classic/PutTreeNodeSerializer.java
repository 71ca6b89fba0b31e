/*
 * Turns a configuration tree into group, record and field models for structured text output.
 * serialize walks the top-level children: an input node yields groups and records, an output node
 * yields the ordered output field list, and a bare name node is the flat form, whose fields all go
 * into one shared record inside one shared group. That shared group and record are created lazily
 * on first use and are added to groupList and recordList at that moment, so they appear only when
 * a name node or a record node directly under input calls for them. Any other node name throws, so
 * the tree must hold only the names this class checks.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.param.Configuration.NodeIterator;
import com.zenlatix.ds.common.spi.param.Configuration.Tree;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 構造体マッピング時に利用するtree構造のserializerクラス。
 * 構造体のgroup,recordをlistで持つ。
 * </pre>
 */
public class PutTreeNodeSerializer {

	private static final String NODE_INPUT = "input";
	private static final String NODE_OUTPUT = "output";
	private static final String NODE_GROUP_NAME = "group";
	private static final String NODE_RECORD_NAME = "record";
	private static final String NODE_LIST = "list";
	private static final String NODE_NAME = "name";
	private static final String NODE_TYPE = "type";
	private static final String NODE_TAG_VALUE = "tag";
	private static final String NODE_DATE_FORMAT = "date_format";
	private static final String NODE_PATH = "path";
	private static final String NODE_LINK_ID = "link_id";
	private static final String NODE_FIXED_ATTR = "fixed_attr";
	private static final String NODE_IS_ALWAYS_WRITE = "isAlwaysWrite";
	private static final String NODE_FIELDS = "fields";
	private static final String NODE_RECORDS = "records";
	private static final String NODE_COMPAT_DATE_FORMAT = "dateFormat";
	private static final String NODE_COMPAT_SIGN_TYPE = "signType";
	private static final String NODE_REQUIRED = "required";
	private static final String NODE_OCCURRENCE = "occurrence";

	private final List<GroupModel> groupList = new ArrayList<GroupModel>();
	private final List<RecordModel> recordList = new ArrayList<RecordModel>();
	private final List<FieldModel> formatFieldList = new ArrayList<FieldModel>();
	private RecordModel compatRecord ;
	private GroupModel compatGroup;

	/**
	 * Each call appends to the same lists rather than starting fresh, so a second call adds to
	 * what the first one read.
	 */
	public void serialize(final Tree tree) {
		for (NodeIterator i = tree.childrenIterator(); i.next();) {
			createStructuredModel(i);
		}
	}

	/**
	 * Returns the live list, not a copy, so the caller and this serializer share the same objects.
	 */
	public List getGroupList() {
		return groupList;
	}

	public List getRecordList() {
		return recordList;
	}

	public List<FieldModel> getFieldList(){
		return formatFieldList;
	}

	private void createStructuredModel(NodeIterator i) {
        if (NODE_INPUT.equals(i.getName())) {
            for (NodeIterator n = i.childrenIterator(); n.next();) {
            	createGroupRecordModel(n);
            }
        } else if (NODE_OUTPUT.equals(i.getName())) {
            // Under output, each child's own children are the fields, appended in tree order. The
            // middle level is only walked; its name and value are not read.
            for (NodeIterator n = i.childrenIterator(); n.next();) {
                for (NodeIterator m = n.childrenIterator(); m.next();) {
					FieldModel model =createFieldModel(m);
	            	formatFieldList.add(model);
                }
            }

        } else if (NODE_NAME.equals(i.getName())) {
        	createCompatStructuredModel(i);
        } else {
            // Unknown top-level nodes fail with an IllegalStateException that carries the
            // offending name.
            throw new IllegalStateException(Messages.getString("PutTreeNodeSerializer.19") + i.getName()); //$NON-NLS-1$
        }
	}

	private void createCompatStructuredModel(final NodeIterator i) {
		// Both shared models are fetched first, so the first name node registers the shared record
		// and the shared group before any field is added.
		RecordModel record = getCompatRecordModel();
		GroupModel group = getCompatGroupModel();

		FieldModel model =createFieldModel(i);
		// The field gets attribute 1 and a path under the shared group and record; for a name node
		// whose value is amount, the path becomes /group/record/amount.
		model.setAttr(1);
		model.setPath("/group/record/"+model.getFieldName());
		formatFieldList.add(model);

		record.add(model);

		group.add(new RecordModel[] {record});
	}

	private void createGroupRecordModel(NodeIterator i) {
		if (NODE_GROUP_NAME.equals(i.getName())) {
			for (NodeIterator groupIterator = i.childrenIterator(); groupIterator
                    .next();) {
				// Every child of a group node becomes its own GroupModel, and all of them take the
				// group node's value as their name, so a group node with two records children
				// gives two groups with the same name.
				groupList.add(createGroupModel(groupIterator,i.getValue().toString()));
            }
		} else if (NODE_RECORD_NAME.equals(i.getName())) {
			// A record directly under input belongs to the shared group, which is named group.
			RecordModel record = createRecordModel(i);
			if(record.getPath() ==null ){
				record.setPath( "/"+getCompatGroupModel().getGroupName()+"/"+record.getRecordName());
			}
            record.setParentName(getCompatGroupModel().getGroupName());

            recordList.add(record);
            getCompatGroupModel().add(recordList.toArray(new RecordModel[] {}));
		} else {
			throw new IllegalStateException(Messages.getString("PutTreeNodeSerializer.23") + i.getName()); //$NON-NLS-1$
		}
	}


	private GroupModel createGroupModel(NodeIterator i,final String groupName) {
		GroupModel group = new GroupModel();
		group.setGroupName(groupName);
		// Marks where this group's records start in the shared recordList; with 2 records already
		// read and 3 read here, subList(2, 5) hands the group exactly the 3 new ones.
		int firstRecord = recordList.size();

		// Only a records node gets records; any other child name gives a group without records.
		if (NODE_RECORDS.equals(i.getName())) {
			if (i.hasChildren()) {
				for (NodeIterator recordIterator = i.childrenIterator(); recordIterator
                        .next();) {
					// Record entries without children are skipped and add nothing to recordList.
					if (recordIterator.hasChildren()) {
						RecordModel record = createRecordModel(recordIterator);

						if(record.getPath() ==null ){
							record.setPath( "/"+group.getGroupName()+"/"+record.getRecordName());
						}

						// Setting the parent name also sets the default path, because
						// RecordModel.getPath builds /groupName/recordName whenever no path node
						// was given.
						record.setParentName(groupName);
						recordList.add(record);
		            }
				}
			}
		}
		// Only the records read for this group go into it, not records from earlier groups.
		group.add(recordList.subList(firstRecord, recordList.size()).toArray(new RecordModel[] {}));
		return group;
	}

	/**
	 * Each child of the record node sets one property, a fields child adds one FieldModel per
	 * child in order, and any name not listed throws an IllegalArgumentException. A record node
	 * without children gives an empty record with no name.
	 */
	private RecordModel createRecordModel(NodeIterator recordIterator) {

		RecordModel record = new RecordModel();
		if (recordIterator.hasChildren()) {
			// record information loop
			for (NodeIterator n = recordIterator.childrenIterator(); n.next();) {
				if (NODE_NAME.equals(n.getName())) {
					record.setRecordName(n.getValue().toString());
				}else if (NODE_IS_ALWAYS_WRITE.equals(n.getName())) {
					// true is the fallback handed to toBoolean.
					record.setAlwaysWrite(n.getValue().toBoolean(true));
				}else if (NODE_REQUIRED.equals(n.getName())) {
					record.setAlwaysWrite(n.getValue().toBoolean(true));
				}else if (NODE_OCCURRENCE.equals(n.getName())) {
				}// occurrence は読み飛ばす
				else if (NODE_PATH.equals(n.getName())) {
					 // An explicit path is kept as given and replaces the /group/record default
					 // that getPath would otherwise build.
					 record.setPath(n.getValue().toString());
				}else if (NODE_FIELDS.equals(n.getName())) {
					for (NodeIterator fieldIterator = n.childrenIterator();fieldIterator.next();) {
						FieldModel field = createFieldModel(fieldIterator);
						record.add(field);
					}
				} else {
					throw new IllegalArgumentException(
							"Un supported record attr.:" + n.getName());
				}
			}
		}
		return record;
	}

	/**
	 * When the node is itself called name, as in the flat form, its own value names the field; a
	 * name child read later in the loop overrides it.
	 */
	private FieldModel createFieldModel(final NodeIterator fieldIterator) {
		FieldModel field = new FieldModel();

		if (NODE_NAME.equals(fieldIterator.getName())) {
			field.setFieldName(fieldIterator.getValue().toString());
		}
		if (fieldIterator.hasChildren()) {
			// field information loop
			for (NodeIterator n = fieldIterator.childrenIterator(); n.next();) {
				if (NODE_NAME.equals(n.getName())) {
					field.setFieldName(n.getValue().toString());
	            } else if (NODE_TYPE.equals(n.getName())) {
	                field.setType(n.getValue().toString());
				} else if (NODE_TAG_VALUE.equals(n.getName())) {
					field.setTag(n.getValue().toString());
				} else if (NODE_COMPAT_DATE_FORMAT.equals(n.getName())|| NODE_DATE_FORMAT.equals(n.getName())) {
					field.setDateFormat(n.getValue().toString());
				} else if (NODE_PATH.equals(n.getName())) {
					field.setPath(n.getValue().toString());
				} else if (NODE_LINK_ID.equals(n.getName())) {
					// link_id は使用しない
				} else if (NODE_FIXED_ATTR.equals(n.getName())) {
					// fixed_attr is read as an int, with 1 as the fallback.
					field.setAttr(n.getValue().toInt(1));
				} else {
					throw new IllegalArgumentException(
							"Un supported field attr.:" + n.getName());
				}
	        }
		}
		return field;
	}

	/**
	 * The shared group is created on the first call only and is registered in groupList at that
	 * moment, so it enters that list at most once per serializer.
	 */
	private GroupModel getCompatGroupModel() {
		if (compatGroup == null) {
			initCompatGroupModel();
		}
		return compatGroup;
	}

	private void initCompatGroupModel() {
		compatGroup = new GroupModel();
		compatGroup.setGroupName("group");
		compatGroup.setGroupOccurrence(1);
		compatGroup.setRequired(true);
		groupList.add(compatGroup);
	}

	/**
	 * The shared record follows the same lazy pattern and enters recordList on first use; its
	 * parent name, group, matches the name of the shared group.
	 */
	private RecordModel getCompatRecordModel() {
		if (compatRecord == null) {
			initCompatRecordModel();
		}
		return compatRecord;
	}

	private void initCompatRecordModel() {
		compatRecord = new RecordModel();
		compatRecord.setRecordName("record");
		compatRecord.setAlwaysWrite(true);
		compatRecord.setRecordOccurrence(1);
		compatRecord.setParentName("group");

		compatRecord.setRequired(true);

		recordList.add(compatRecord);
	}

}
