/*
 * Exports chosen users to a user.xml file in the export temp directory. prepareDownload loads
 * every user from the user manager into a map keyed by name, download looks up each requested name
 * and queues the match, and postDownload writes the queue as XML. The calls must run in that
 * order: if download comes before prepareDownload the map is empty, so every name throws.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.auth.DSPassword;
import com.zenlatix.ds.common.auth.DSRootPassword;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.ListAttribute;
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

public class UserExportHelper extends AbstractExportHelper {

	private final DataSpiderUserManager dsum;
	/**
	 * Filled by prepareDownload and keyed by user name, so if two users share a name the later one
	 * wins.
	 */
	private final Map<String, DSUser> allUserMap = new HashMap<String, DSUser>();
	/**
	 * Holds users in the order download was called, which is the order serializeUser writes them.
	 */
	private final List<DSUser> exportUserList = new ArrayList<DSUser>();

	public UserExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir,
			DataSpiderUserManager dsum) {
		super(info, exportTmpDir, localEtcDir);
		this.dsum = dsum;
	}

	/**
	 * {@inheritDoc} This implementation always returns "user".
	 */
	@Override
	String getEntryName() {
		return "user";
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.kernel.modules.exp.helper.AbstractExportHelper#getDisplayEntryName()
	 */
	@Override
	String getDisplayEntryName() {
		return Messages.getString("UserExportHelper.Display.Name");
	}

	/**
	 * {@inheritDoc} This implementation always returns all user names.
	 */
	@Override
	String[] getAllContents() throws Exception {
		return dsum.selectUsers();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.kernel.modules.exp.helper.AbstractExportHelper#prepareDownload()
	 */
	@Override
	protected void prepareDownload() throws Exception {
		for (DSUser user : dsum.selectDSUsers()) {
			allUserMap.put(user.getName(), user);
		}
	}

	@Override
	void download(String content) throws Exception {
		// Gives null for any name that was not in the prepareDownload result, or for every name if
		// prepareDownload has not run.
		DSUser user = allUserMap.get(content);

		// Throwing here stops the export at the first unknown name; no partial list is written.
		if (user == null)
			throw new IllegalArgumentException(content + " not found.");

		exportUserList.add(user);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.kernel.modules.exp.helper.AbstractExportHelper#postDownload()
	 */
	@Override
	protected void postDownload() throws Exception {
		serializeUser(exportUserList.toArray(new DSUser[exportUserList.size()]),
				new File(exportTmpDir, "user.xml"));
	}

	private void serializeUser(DSUser[] userList, File outputFile) throws Exception {
		MementoObject memento = new MementoObject("userList");

		for (DSUser user : userList) {
			// Each user gets a child keyed by its name under the "userList" root, and the next
			// line renames its tag to "user".
			Attributes attrs = memento.getAttributes().getAttributes(user.getName());

			attrs.setTagName("user");

			// The password comes from the user manager rather than from the DSUser, and only its
			// digest is written.
			DSPassword password = dsum.getPassword(user.getName());
			attrs.setString("password", password.getDigestedPassword());

			// Only a root password with a passphrase (DSRootPassword) also gets a "passphrase"
			// attribute; the user manager gives one only where a passphrase is stored.
			if (password instanceof DSRootPassword) {
				attrs.setString("passphrase", ((DSRootPassword) password).getPassphrase());
			}

			attrs.setString("description", user.getDescription());

			ListAttribute groups = attrs.getListAttribute("groups");
			for (String group : user.getGroups()) {
				groups.addString(group);
			}

			attrs.setString("primaryGroup", user.getPrimaryGroup());

			ListAttribute groupsInCharge = attrs.getListAttribute("groupsInCharge");
			for (String group : user.getGroupsInCharge()) {
				groupsInCharge.addString(group);
			}

			// The umask is written as text through String.valueOf.
			attrs.setString("umask", String.valueOf(user.getUmask()));
		}

		// The memento becomes a DOM element and is appended as the document's only root.
		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);

		OutputStream out = null;
		try {
			// If the FileOutputStream constructor throws, out stays null, which is why the finally
			// block checks it before closing.
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Does nothing.
	 */
	@Override
	void storeAcl() {
		// nothing to do.
	}
}
