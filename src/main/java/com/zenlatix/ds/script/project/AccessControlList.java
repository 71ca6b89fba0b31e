/*
 * Holds a project's access rules: an owner, a shared flag, and per-user and per-group entries,
 * each a bit mask of READ (1), WRITE (2) and DEPLOY (4). getModeFor combines these for one user by
 * OR-ing the matching entries, and the root user and the owner always get all three bits. load and
 * store read and write the same XML layout, with modes written as octal strings and parsed back in
 * base 8.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AccessControlList {
	/**
	 * Bit flags meant to be OR-ed together; all three together make 7.
	 */
	public static final int READ = 1 << 0;
	public static final int WRITE = 1 << 1;
	public static final int DEPLOY = 1 << 2;
	private static final String ELEM_ACL = "acl"; //NOI18N
	private static final String ELEM_SHARED = "shared"; //NOI18N
	private static final String ELEM_OWNER = "owner"; //NOI18N
	private static final String ELEM_USER = "user"; //NOI18N
	private static final String ELEM_GROUP = "group"; //NOI18N
	private static final String ATTR_MODE = "mode"; // NOI18N
	
	public static boolean isReadable(int mode) {
		return (mode & READ) != 0;
	}
	public static boolean isWritable(int mode) {
		return (mode & WRITE) != 0;
	}
	public static boolean isDeployable(int mode) {
		return (mode & DEPLOY) != 0;
	}
	
	private String owner;
	private boolean shared;
	private final Map users = new HashMap();
	private final Map groups = new HashMap();
	
	public AccessControlList() {
	}
	
	/**
	 * The list counts as available only once an owner has been set, either by setOwner or by load.
	 */
	public boolean isAvailable() {
		return this.owner != null;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String newOwner) {
		this.owner = newOwner;
	}
	
	public boolean isShared() {
		return this.shared;
	}
	
	public void setShared(boolean shared) {
		this.shared = shared;
	}
	
	/**
	 * The key set is a view backed by the map, so it reflects later additions and removals.
	 */
	public Set getUserKeySet() {
		return users.keySet();
	}
	
	public Entry getUser(String id) {
		return (Entry)users.get(id);
	}
	
	/**
	 * Adding an existing id replaces its mode rather than merging bits. For example, addUser("a",
	 * READ) followed by addUser("a", WRITE) leaves only WRITE.
	 */
	public Entry addUser(String id, int mode) {
		Entry entry = getUser(id);
		if(entry == null) {
			entry = new Entry(id);
			users.put(id, entry);
		}
		entry.setMode(mode);
		return entry;
	}
	
	public Entry removeUser(String id) {
		return (Entry)users.remove(id);
	}
	
	public Set getGroupKeySet() {
		return groups.keySet();
	}
	
	public Entry getGroup(String id) {
		return (Entry)groups.get(id);
	}
	
	public Entry addGroup(String id, int mode) {
		Entry entry = getGroup(id);
		if(entry == null) {
			entry = new Entry(id);
			groups.put(id, entry);
		}
		entry.setMode(mode);
		return entry;
	}
	
	public Entry removeGroup(String id) {
		return (Entry)groups.remove(id);
	}
	
	/**
	 * Bits only accumulate, and checking stops once all three are set. For example, a user entry
	 * of 3 plus a matching group entry of 4 gives 7.
	 */
	public int getModeFor(DSUser user) {
		if(user.isRoot()) {
			return (READ | WRITE | DEPLOY); // ルートユーザの場合は常に全権
		}

		if(user.isSameUser(getOwner())) {
			return (READ | WRITE | DEPLOY); // オーナの場合は常に全権
		}
		
		int ret = 0;
		
		Entry userEntry = getUser(user.getName());
		if(userEntry != null) {
			// 一致所属ユーザが見つかったら、そのエントリのリードライトデプロイ権限を加える。
			ret |= userEntry.getMode();
			if(isReadable(ret) && isWritable(ret) && isDeployable(ret)) {
				return ret; // 全権であれば、これ以上調べるのをやめる。他のアクセス権が増えることはないので。
			}
		}
		
		// Group entries only add to the user's own bits and never remove any, so the order in
		// which groups are visited does not change the result.
		Iterator i = getGroupKeySet().iterator();
		while(i.hasNext()) {
			String group = (String)i.next();
			// ユーザ所属グループがグループアクセス制御リストに含まれているかどうか調べる
			if(!user.containsGroup(group)) {
				continue;
			}
			
			Entry groupEntry = getGroup(group);
			if(groupEntry == null) {
				continue;
			}
			
			// 該当グループが見つかったら、そのエントリのリードライトデプロイ権限を加える。
			ret |= groupEntry.getMode();
			if(isReadable(ret) && isWritable(ret) && isDeployable(ret)) {
				break; // 全権であれば、これ以上調べるのをやめる。他のアクセス権が増えることはないので。
			}
		}
		
		return ret;
	}
	
	public void load(InputStream in) throws ProjectException {
		// Entries are cleared first, but owner and shared keep their previous values when the XML
		// lacks those elements.
		users.clear();
		groups.clear();
		try {
			Document doc = XMLUtil.parseStream(in);
			
			Element root = doc.getDocumentElement();
			if(!root.getTagName().equals(ELEM_ACL)) {
				throw new IllegalArgumentException("Root element must be [" + ELEM_ACL + "]."); //NOI18N
			}
			
			for(Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
				if(node.getNodeType() != Node.ELEMENT_NODE) {
					continue;
				}
				
				Element elem = (Element)node;
				String tag = elem.getTagName();
				
				if(tag.equals(ELEM_OWNER)) {
					this.owner =  XMLUtil.getConcatenatedValue(elem);
				} else if(tag.equals(ELEM_SHARED)) {
					this.shared = Boolean.parseBoolean(XMLUtil.getConcatenatedValue(elem));
				} else {
					// Elements with a missing or empty mode are skipped. Elements other than
					// owner, shared, user and group that do carry a mode are parsed but then
					// dropped.
					String modeString = elem.getAttribute(ATTR_MODE);
					if(modeString == null || modeString.equals("")) {
						continue;
					}
					// 出力はOctalなので入力もOctalで
					int mode = Integer.parseInt(modeString, 8) & 7;
					// A blank id fails the assertion in Entry, which also surfaces as
					// ProjectException.
					String id =  XMLUtil.getConcatenatedValue(elem);
					Entry entry = new Entry(id);
					entry.setMode(mode);

					if(tag.equals(ELEM_USER)) {
						users.put(id, entry);
					} else if(tag.equals(ELEM_GROUP)) {
						groups.put(id, entry);
					}	
				}
			}
		} catch(Exception e) {
			// Every parsing or assertion failure, including a wrong root tag, reaches the caller
			// as ProjectException.
			throw new ProjectException(e);
		}
	}
	
	public void store(OutputStream out) throws ProjectException {
		try {
			Document doc = XMLUtil.createDocument();
			Element root = doc.createElement(ELEM_ACL);
			doc.appendChild(root);
			
			// The owner element is omitted when no owner is set, while the shared element is
			// always written.
			if(this.owner != null) {
				root.appendChild(XMLUtil.createElement(doc, ELEM_OWNER, doc.createCDATASection(owner)));
			}
			
			root.appendChild(XMLUtil.createElement(doc, ELEM_SHARED, doc.createCDATASection(Boolean.toString(this.shared))));
			
			for(Iterator i = this.users.values().iterator(); i.hasNext();) {
				Entry entry = (Entry)i.next();
				Element elem = XMLUtil.createElement(doc, ELEM_USER, doc.createCDATASection(entry.getID()));
				// Written in octal to match the base-8 parse in load; for example, 7 becomes "7".
				elem.setAttribute(ATTR_MODE, Integer.toOctalString(entry.getMode()));
				root.appendChild(elem);
			}
			
			for(Iterator i = this.groups.values().iterator(); i.hasNext();) {
				Entry entry = (Entry)i.next();
				Element elem = XMLUtil.createElement(doc, ELEM_GROUP, doc.createCDATASection(entry.getID()));
				elem.setAttribute(ATTR_MODE, Integer.toOctalString(entry.getMode()));
				root.appendChild(elem);
			}
			
			XMLUtil.print(out, doc);
		} catch(Exception e) {
			throw new ProjectException(e);
		}
	}
	
	public static class Entry {
		private final String id;
		private int mode;
		
		/**
		 * Private, so entries are created only through addUser, addGroup or load, and their id
		 * never changes afterwards.
		 */
		private Entry(String id) {
			Assert.notNullNorBlank(id, "ID"); //NOI18N
			this.id = id;
		}
		
		public String getID() {
			return id;
		}
		
		public int getMode() {
			return this.mode;
		}
		
		public void setMode(int mode) {
			this.mode = mode;
		}
	}
}
