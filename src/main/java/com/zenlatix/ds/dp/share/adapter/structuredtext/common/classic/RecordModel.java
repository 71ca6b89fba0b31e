package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of the structure: its name, path, parent group, always-write flag and fields in the
 * order added.
 */
public class RecordModel extends StructuredTextModel{

    public RecordModel() {
       }

	private String recordName;

	private String path ;
	private int recordOccurrence;
    private boolean required;

	private String groupName;

	private boolean isAlwaysWrite;


    private final List<FieldModel> fieldList = new ArrayList<FieldModel>();

    /**
	 * @return Returns the recordOccurrence.
	 */
	public int getRecordOccurrence() {
		return recordOccurrence;
	}

	/**
	 * @param recordOccurrence
	 *            The recordOccurrence to set.
	 */
	public void setRecordOccurrence(int recordOccurrence) {
		this.recordOccurrence = recordOccurrence;
	}

	/**
     * @return Returns the recordName.
     */
    public String getRecordName() {
        return recordName;
    }

    /**
     * @param recordName
     *            The recordName to set.
     */
    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    /**
     * Counts the fields added, not the fields of the format.
     */
    public int getFieldNumber() {
        return fieldList.size();
    }

	public void add(FieldModel model) {
	        fieldList.add(model);
	    }

	/**
	 * フィールドリストを返す。
	 */
	public List<FieldModel> getFieldList() {
		// The live list is returned; changes made by callers show up in the record.
		return fieldList;
	}

	/**
	 * @param required The required to set.
	 */
	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * @return Returns the required.
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * The name of the parent group is kept in groupName; getPath builds on it.
	 */
	public void setParentName(String groupName) {
	        this.groupName = groupName;
	    }

	public String getParentName() {
		return groupName;
	}

	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		// path 未設定時は /親グループ名/レコード名 を返す
		return path == null ? "/" + this.getParentName()+"/"+this.getRecordName() : path;
	}

	/**
	 * @param path
	 *            The path to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}



	/**
	 * @return Returns the isAlwaysWrite.
	 */
	public boolean isAlwaysWrite() {
		return isAlwaysWrite;
	}

	/**
	 * @param isAlwaysWrite
	 *            The isAlwaysWrite to set.
	 */
	public void setAlwaysWrite(boolean isAlwaysWrite) {
		this.isAlwaysWrite = isAlwaysWrite;
	}



}
