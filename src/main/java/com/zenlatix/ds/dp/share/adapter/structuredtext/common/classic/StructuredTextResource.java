/*
 * Base resource holding the context, the configuration and three model lists for groups, records
 * and format fields, all of which start empty. Counts come from the list sizes, getFormatFields
 * hands out a fresh array, and setup, cleanup and destroy do no work, so the content comes from
 * subclasses that fill the lists or override the getters.
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.classic;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.util.ArrayList;
import java.util.List;

public class StructuredTextResource implements Resource {

    ResourceContext context;
    ResourceConfiguration conf;
    /**
     * Names of configuration tree nodes, visible across the package.
     */
    static final String NODE_INPUT = "input";
    static final String NODE_OUTPUT = "output";

    static final String NODE_GROUP = "group";
    static final String NODE_RECORDS = "records";

	static final String NODE_RECORD = "record";
	static final String NODE_FIELDS = "fields";


	static final String NODE_FIELD = "field";

	static final String NODE_NAME = "name";
    static final String NODE_TYPE = "type";

    static final String NODE_OCCURRENCE = "occurrence";
    static final String NODE_REQUIRED = "required";


	static final String NODE_DATE_FORMAT = "date_format";
    static final String NODE_TAG = "tag";

    static final String NODE_PATH = "path";

    List<GroupModel> groupList;
    List<RecordModel> recordList;
    List<FieldModel> formatFieldList;

    int fieldCount;


    public StructuredTextResource(ResourceContext context, ResourceConfiguration conf) {
        this.context = context;
        this.conf = conf;

        groupList = new ArrayList<GroupModel>();
        recordList = new ArrayList<RecordModel>();
        formatFieldList = new ArrayList<FieldModel>();

      }

    public List getGroupList() {
        return groupList;
    }

	public List getRecordList() {
		return recordList;
	}

	/**
	 * Builds a new array on each call; changing that array leaves formatFieldList unchanged.
	 */
	public FieldModel[] getFormatFields() {
		return formatFieldList.toArray(new FieldModel[] {});
	}

	public int getGroupNumber() {
		return groupList.size();
	}

	public int getRecordNumber() {
		return recordList.size();
	}

	public int getFieldNumber() {
		return formatFieldList.size();
	}

	public int getFieldCount() {
		return fieldCount;
	}

	protected ResourceConfiguration getConf() {
		return conf;
	}

	private void printTreeInfo(Configuration.NodeIterator parent,int tabCount) {
		if (parent.hasChildren()) {
			for (Configuration.NodeIterator i = parent.childrenIterator(); i.next();) {
				printTreeInfo( i, tabCount + 1);
            }
        }
    }

    /**
     * Pads str on the left with tabCount spaces, not tab characters; tabCount 2 and x give two
     * spaces followed by x, and zero or a negative count gives str unchanged.
     */
    private String getTabbedString(String str,int tabCount) {
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < tabCount; i++) {
            sb.append(" ");
        }
        sb.append(str);
        return sb.toString();
    }

	/**
	 * Lifecycle hooks with no work for this resource.
	 */
	public void setup() throws Exception {

	}

	public void cleanup() throws Exception {
	}

	public void destroy() throws Exception {
	}

}
