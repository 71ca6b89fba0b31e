/*
 * Converts a configuration tree that describes a structured-text write layout into GroupModel,
 * RecordModel and FieldModel lists, filled in the order the nodes are visited. Each top-level node
 * is an input section of groups and records, an output section of format fields, or a bare name
 * node from the compatibility layout, where each such node is one field. Compatibility fields, and
 * records placed directly under input, go to one lazily created group named "group"; compatibility
 * fields also share one record named "record". Unrecognised names at the top level, under input,
 * and inside records and fields throw.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.spi.param.Configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * PutTreeNodeSerializer
 */
public class PutTreeNodeSerializer {

  private static final String NODE_INPUT = "input";  //$NON-NLS-1$

  private static final String NODE_OUTPUT = "output";  //$NON-NLS-1$

  private static final String NODE_GROUP_NAME = "group";  //$NON-NLS-1$

  private static final String NODE_RECORD_NAME = "record";  //$NON-NLS-1$

  private static final String NODE_LIST = "list";  //$NON-NLS-1$

  private static final String NODE_NAME = "name";  //$NON-NLS-1$

  private static final String NODE_TYPE = "type";  //$NON-NLS-1$

  private static final String NODE_CHARSET = "charset";  //$NON-NLS-1$

  private static final String NODE_LENGTH = "length";  //$NON-NLS-1$

  private static final String NODE_JUSTIFICATION = "justification";  //$NON-NLS-1$

  private static final String NODE_PADDING = "padding";  //$NON-NLS-1$

  private static final String NODE_PADDING_MODE = "padding_mode";  //$NON-NLS-1$

  private static final String NODE_TAG_VALUE = "tag"; //$NON-NLS-1$

  private static final String NODE_DATE_FORMAT = "date_format";  //$NON-NLS-1$

  private static final String NODE_START_POINT = "start_point";  //$NON-NLS-1$

  private static final String NODE_LINK_ID = "link_id";  //$NON-NLS-1$

  private static final String NODE_FIXED_ATTR = "fixed_attr";  //$NON-NLS-1$

  private static final String NODE_SCALE = "scale";  //$NON-NLS-1$

  private static final String NODE_SIGN_TYPE = "sign_type";  //$NON-NLS-1$

  private static final String NODE_ZONE_NIBBLE = "zone_nibble";  //$NON-NLS-1$

  private static final String NODE_PLUS_ZONE_NIBBLE = "plus_nibble";  //$NON-NLS-1$

  private static final String NODE_MINUS_ZONE_NIBBLE = "minus_nibble";  //$NON-NLS-1$

  private static final String NODE_PATH = "path";  //$NON-NLS-1$

  private static final String NODE_IS_ALWAYS_WRITE = "isAlwaysWrite";  //$NON-NLS-1$

  private static final String NODE_FIELDS = "fields";  //$NON-NLS-1$

  private static final String NODE_RECORDS = "records";  //$NON-NLS-1$

  /**
   * Camel-case spellings that createFieldModel accepts alongside the snake-case keys above.
   */
  private static final String NODE_COMPAT_DATE_FORMAT = "dateFormat";  //$NON-NLS-1$

  private static final String NODE_COMPAT_SIGN_TYPE = "signType";  //$NON-NLS-1$

  private static final String NODE_COMPAT_ZONE_NIBBLE = "zoneNibble";  //$NON-NLS-1$

  private static final String NODE_COMPAT_PLUS_ZONE_NIBBLE = "plusZoneNibble";  //$NON-NLS-1$

  private static final String NODE_COMPAT_MINUS_ZONE_NIBBLE = "minusZoneNibble";  //$NON-NLS-1$

  private static final String NODE_REQUIRED = "required";  //$NON-NLS-1$

  private static final String NODE_OCCURRENCE = "occurrence";  //$NON-NLS-1$

  /**
   * The three lists grow across serialize calls and the getters return them directly, so callers
   * see later additions.
   */
  private final List<GroupModel> groupList = new ArrayList<GroupModel>();

  private final List<RecordModel> recordList = new ArrayList<RecordModel>();

  private final List<FieldModel> formatFieldList = new ArrayList<FieldModel>();

  /**
   * compatRecord and compatGroup are created on first use by their getters, which also append them
   * to recordList and groupList, so each is added at most once per serializer.
   */
  private RecordModel compatRecord;

  private GroupModel compatGroup;

  /**
   * serialize tree.
   * 
   * @param tree
   *          target tree
   */
  public void serialize(Configuration.Tree tree) {
    // Each top-level child is dispatched by name; the first unrecognised one throws and leaves the
    // lists holding what was read before it.
    Configuration.NodeIterator child = tree.childrenIterator();
    while (child.next()) {
      createStructuredModel(child);
    }
  }

  /**
   * get {@link GroupModel} list.
   * 
   * @return group list
   */
  public List getGroupList() {
    return groupList;
  }

  /**
   * get {@link RecordModel} list.
   * 
   * @return record list
   */
  public List getRecordList() {
    return recordList;
  }

  /**
   * get {@link FieldModel} list.
   * 
   * @return field list
   */
  public List<FieldModel> getFieldList() {
    return formatFieldList;
  }

  private void createStructuredModel(Configuration.NodeIterator node) {
    if (NODE_INPUT.equals(node.getName())) {
      Configuration.NodeIterator child = node.childrenIterator();
      while (child.next()) {
        createGroupRecordModel(child);
      }
    } else if (NODE_OUTPUT.equals(node.getName())) {
      // Output fields sit two levels down: each child of output is a container whose children are
      // the fields, so output/x/f1 and output/x/f2 add f1 and f2 to formatFieldList.
      Configuration.NodeIterator child = node.childrenIterator();
      while (child.next()) {
        Configuration.NodeIterator fieldNode = child.childrenIterator();
        while (fieldNode.next()) {
          FieldModel field = createFieldModel(fieldNode);
          formatFieldList.add(field);
        }
      }
    } else if (NODE_NAME.equals(node.getName())) { // for compatibility
      // In the compatibility layout a top-level name node is itself a field.
      createCompatStructuredModel(node);
    } else {
      throw new IllegalStateException(Messages.getString(
          "PutTreeNodeSerializer.32") + node.getName()); //$NON-NLS-1$
    }
  }

  /**
   * Every compatibility field joins the one shared record and gets attribute 1 and a path under
   * /group/record/, which override any fixed_attr or path child read by createFieldModel. For a
   * field named AMOUNT the path becomes /group/record/AMOUNT.
   */
  private void createCompatStructuredModel(Configuration.NodeIterator node) {
    RecordModel record = getCompatRecordModel();
    GroupModel group = getCompatGroupModel();

    FieldModel field = createFieldModel(node);
    field.setAttr(1);
    field.setPath("/group/record/" + field.getFieldName());
    formatFieldList.add(field);

    record.add(field);
    // Runs for every compatibility field; add replaces the group's records, so the group keeps the one record.
    group.add(new RecordModel[] { record });
  }

  /**
   * A group node's value is the group name, and each child of a group node yields a separate
   * GroupModel with that name; a child not named records, or one without children, yields a group
   * with no records.
   */
  private void createGroupRecordModel(Configuration.NodeIterator node) {
    if (NODE_GROUP_NAME.equals(node.getName())) {
      Configuration.NodeIterator child = node.childrenIterator();
      while (child.next()) {
        groupList.add(createGroupModel(child, node.getValue().toString()));
      }
    } else if (NODE_RECORD_NAME.equals(node.getName())) {
      // A record placed directly under input belongs to the shared compatibility group, which is
      // created here unless a compatibility field created it first.
      RecordModel record = createRecordModel(node);
      if (record.getPath() == null) {
        record.setPath("/" + getCompatGroupModel().getGroupName()
            + "/" + record.getRecordName());
      }
      record.setParentName(getCompatGroupModel().getGroupName());
      recordList.add(record);

      // The compatibility group receives every record in recordList so far, including records read
      // under earlier group nodes.
      getCompatGroupModel().add(recordList.toArray(new RecordModel[0]));
    } else {
      throw new IllegalStateException(Messages.getString(
          "PutTreeNodeSerializer.36") + node.getName()); //$NON-NLS-1$
    }
  }

  /**
   * Records are appended to the shared recordList as they are read, and firstRecord marks where
   * this group's records start within it. Record nodes without children are skipped. A record with
   * no path child ends up with path /<group>/<record>, such as /HEADER/REC1, through setParentName
   * and RecordModel.getPath.
   */
  private GroupModel createGroupModel(Configuration.NodeIterator node,
      String groupName) {
    GroupModel group = new GroupModel();
    group.setGroupName(groupName);
    int firstRecord = recordList.size();

    if (NODE_RECORDS.equals(node.getName()) && node.hasChildren()) {
      Configuration.NodeIterator recordNode = node.childrenIterator();
      while (recordNode.next()) {
        if (recordNode.hasChildren()) {

          RecordModel record = createRecordModel(recordNode);

          if (record.getPath() == null) {
            record.setPath("/" + group.getGroupName() + "/"
                + record.getRecordName());
          }
          record.setParentName(groupName);
          recordList.add(record);
        }
      }
    }
    // The group gets only the records read for it here, not records from earlier groups.
    group.add(recordList.subList(firstRecord, recordList.size()).toArray(new RecordModel[0]));
    return group;
  }

  /**
   * Reads name, flag and path children, and turns each child of a fields child into a FieldModel
   * in document order; an occurrence child is passed over without effect.
   */
  private RecordModel createRecordModel(Configuration.NodeIterator recordNode) {
    RecordModel record = new RecordModel();
    if (recordNode.hasChildren()) {
      Configuration.NodeIterator recordChild = recordNode.childrenIterator();
      while (recordChild.next()) {
        if (NODE_NAME.equals(recordChild.getName())) {
          record.setRecordName(recordChild.getValue().toString());
        } else if (NODE_IS_ALWAYS_WRITE.equals(recordChild.getName())) {
          record.setAlwaysWrite(recordChild.getValue().toBoolean(true));
        } else if (NODE_REQUIRED.equals(recordChild.getName())) {
          record.setAlwaysWrite(recordChild.getValue().toBoolean(true));
        } else if (NODE_OCCURRENCE.equals(recordChild.getName())) {
          // ignored
        } else if (NODE_PATH.equals(recordChild.getName())) {
          record.setPath(recordChild.getValue().toString());
        } else if (NODE_FIELDS.equals(recordChild.getName())) {
          Configuration.NodeIterator fieldNode = recordChild.childrenIterator();
          while (fieldNode.next()) {
            record.add(createFieldModel(fieldNode));
          }
        } else {
          // Any other record child is rejected, so a misspelled key stops serialization.
          throw new IllegalArgumentException("Un supported record attr.:"
              + recordChild.getName());
        }
      }
    }
    return record;
  }

  /**
   * Accepts two shapes: a compatibility node named name, whose value is the field name and whose
   * children are attributes, or a field node whose name child supplies the name. If both are
   * present the child wins, because it is applied later.
   */
  private FieldModel createFieldModel(Configuration.NodeIterator fieldNode) {
    FieldModel field = new FieldModel();
    if (NODE_NAME.equals(fieldNode.getName())) {
      field.setFieldName(fieldNode.getValue().toString());
    }

    if (fieldNode.hasChildren()) {
      Configuration.NodeIterator child = fieldNode.childrenIterator();
      while (child.next()) {
        if (NODE_NAME.equals(child.getName())) {
          field.setFieldName(child.getValue().toString());
        } else if (NODE_TYPE.equals(child.getName())) {
          field.setType(child.getValue().toString());
        } else if (NODE_CHARSET.equals(child.getName())) {
          field.setCharsetName(child.getValue().toString());
        } else if (NODE_LENGTH.equals(child.getName())) {
          // length is read with no fallback value, unlike scale (0) and fixed_attr (1).
          field.setFieldLength(child.getValue().toInt());
        } else if (NODE_TAG_VALUE.equals(child.getName())) {
          field.setTag(child.getValue().toString());
        } else if (NODE_COMPAT_DATE_FORMAT.equals(child.getName())
            || NODE_DATE_FORMAT.equals(child.getName())) {
          field.setDateFormat(child.getValue().toString());
        } else if (NODE_JUSTIFICATION.equals(child.getName())) {
          field.setJustification(child.getValue().toString());
        } else if (NODE_PADDING_MODE.equals(child.getName())) {
          field.setPaddingMode(child.getValue().toString());
        } else if (NODE_PADDING.equals(child.getName())) {
          field.setPadding(child.getValue().toString());
        } else if (NODE_SCALE.equals(child.getName())) {
          field.setScale(child.getValue().toInt(0));
        } else if (NODE_COMPAT_ZONE_NIBBLE.equals(child.getName())
            || NODE_ZONE_NIBBLE.equals(child.getName())) {
          field.setZoneNibble(child.getValue().toString());
        } else if (NODE_COMPAT_SIGN_TYPE.equals(child.getName())
            || NODE_SIGN_TYPE.equals(child.getName())) {
          field.setSignType(child.getValue().toString());
        } else if (NODE_COMPAT_PLUS_ZONE_NIBBLE.equals(child.getName())
            || NODE_PLUS_ZONE_NIBBLE.equals(child.getName())) {
          field.setPlusNibble(child.getValue().toString());
        } else if (NODE_COMPAT_MINUS_ZONE_NIBBLE.equals(child.getName())
            || NODE_MINUS_ZONE_NIBBLE.equals(child.getName())) {
          field.setMinusNibble(child.getValue().toString());
        } else if (NODE_PATH.equals(child.getName())) {
          field.setPath(child.getValue().toString());
        } else if (NODE_FIXED_ATTR.equals(child.getName())) {
          field.setAttr(child.getValue().toInt(1));
        } else if (NODE_START_POINT.equals(child.getName())) {
          // ignored
        } else if (NODE_LINK_ID.equals(child.getName())) {
          // ignored
        } else {
          // Attribute names not matched above throw, so each new field key must be added to this
          // chain.
          throw new IllegalArgumentException("Un supported field attr.:"
              + child.getName());
        }
      }
    }
    return field;
  }

  /**
   * Lazily creates the compatibility group, which is required, has occurrence 1 and is added to
   * groupList once.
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
   * The compatibility record is always-write, required, has occurrence 1 and the parent "group",
   * and is added to recordList on first use; if the input has only group nodes and no
   * compatibility fields, it never appears.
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
