/*
 * Exports user groups as XML. getAllContents takes the group names from the user manager, and
 * prepareDownload loads every group's details into a map by name once. download picks the selected
 * groups from that map. postDownload writes them to group.xml directly in the export temporary
 * directory, not under etc, each as a group element with its description. No ACL file is written.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.auth.DSGroup;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * group export 用ヘルパークラス
 */
public class GroupExportHelper extends AbstractExportHelper {

	private final DataSpiderUserManager dsum;
	/**
	 * Filled once in prepareDownload so each download is a map lookup; a repeated name replaces
	 * the earlier group.
	 */
	private final Map<String, DSGroup> allGroupMap = new HashMap<String, DSGroup>();
	private final List<DSGroup> exportGroupList = new ArrayList<DSGroup>();

	/**
	 * @see AbstractExportHelper#AbstractExportHelper(ExportInfo, File, File)
	 */
	public GroupExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, DataSpiderUserManager dsum) {
		super(info, exportTmpDir, localEtcDir);
		this.dsum = dsum;
	}

	@Override
	String getEntryName() {
		return "group";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("GroupExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		return dsum.selectGroups();
	}

	@Override
	protected void prepareDownload() throws Exception {
		for (DSGroup group : dsum.selectGroupDetails()) {
			allGroupMap.put(group.getName(), group);
		}
	}

	@Override
	void download(String content) throws Exception {
		DSGroup group = allGroupMap.get(content);
		// A name with no details, such as one missing from the detail list, throws and is recorded
		// as not exported.
		if (group == null) {
			throw new IllegalArgumentException(content + " not found.");
		}
		exportGroupList.add(group);
	}

	@Override
	protected void postDownload() throws Exception {
		// Runs even when nothing was selected, giving a groupList root with no groups.
		serializeGroup(exportGroupList.toArray(new DSGroup[exportGroupList.size()]), new File(exportTmpDir, "group.xml"));
	}

	private void serializeGroup(DSGroup[] groupList, File outputFile) throws Exception {
		final MementoObject memento = new MementoObject("groupList");
		for (DSGroup group : groupList) {
			Attributes attrs = memento.getAttributes().getAttributes(group.getName());
			attrs.setTagName("group");
			// Only the name, as the key, and the description are written for each group.
			attrs.setString("description", group.getDescription());
		}

		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);

		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) out.close();
		}
	}

	@Override
	void storeAcl()  {
		// nop
	}

}
