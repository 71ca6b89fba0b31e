/*
 * Holds the fixed file names and XML names used for export output: an ACL file name for each kind
 * of content, the element and attribute names of the ACL XML, and, for groups, users, mounts,
 * common environment variables and projects, a file name, a root element and the per-entry tag or
 * keys. It declares values only, with no behaviour.
 */
package com.zenlatix.ds.ie;

/**
 * Every field of an interface is implicitly public, static and final, and each of these String
 * literals is a compile-time constant that javac copies into the classes that use it, so a changed
 * value takes effect there only after those classes are recompiled. Several constants share one
 * value: ATTR_OWNER and KEY_OWNER are both owner, and ATTR_GROUP, KEY_GROUP and MEMENTO_TAG_GROUP
 * are all group. Editing one of them leaves the others unchanged.
 */
public interface ImportExportConstants {
	
	/**
	 * ACLエクスポート時のファイル名(project)
	 */
	String PROJECT_ACL_FILENAME = "project_acl.xml";
	
	/**
	 * ACLエクスポート時のファイル名(サービス)
	 */
	String SERVICE_ACL_FILENAME = "service_acl.xml";
	
	/**
	 * ACLエクスポート時のファイル名(Dpc編集ファイル, Dpc機能ファイル)
	 */
	String DPC_ACL_FILENAME = "dpc_acl.xml";
	
	/**
	 * ACLエクスポート時のファイル名(アプリケーションログ)
	 */
	String APPLOG_ACL_FILENAME = "applog_acl.xml";
	
	/**
	 * ACLエクスポート時のファイル名(ジェネリックストレージ)
	 */
	String GS_ACL_FILENAME = "gs_acl.xml";
	
	/**
	 * ACLエクスポート時のファイル名(ジェネリッククライアントライブラリ)
	 */
	String GCL_ACL_FILENAME = "gcl_acl.xml";
	
	/**
	 * ACLエクスポート時のXML定義(acls)
	 */
	String ELEM_ACLS = "acls";
	
	/**
	 * ACLエクスポート時のXML定義(file)
	 */
	String ELEM_FILE = "file";
	
	/**
	 * ACLエクスポート時のXML定義(path)
	 */
	String ATTR_PATH = "path";
	
	/**
	 * ACLエクスポート時のXML定義(owner)
	 */
	String ATTR_OWNER = "owner";
	
	/**
	 * ACLエクスポート時のXML定義(group)
	 */
	String ATTR_GROUP = "group";
	
	/**
	 * ACLエクスポート時のXML定義(mode)
	 */
	String ATTR_MODE = "mode";

	/**
	 * グループのエクスポート時のファイル名
	 */
	String GROUP_FILE_NAME = "group.xml";
	
	/**
	 * グループのエクスポート時のXMLトップ要素定義
	 */
	String MEMENTO_ROOT_GROUP_LIST = "groupList";
	
	/**
	 * グループのエクスポート時のXML要素定義
	 */
	String MEMENTO_TAG_GROUP = "group";

	/**
	 * ユーザーのエクスポート時のファイル名
	 */
	String USER_FILE_NAME = "user.xml";
	
	/**
	 * ユーザーのエクスポート時のXMLトップ要素定義
	 */
	String MEMENTO_ROOT_USER_LIST = "userList";
	
	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String MEMENTO_TAG_USER = "user";
	
	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String KEY_PASSWORD = "password";

	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String KEY_PASSPHRASE = "passphrase";

	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String KEY_GROUPS = "groups";
	
	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String KEY_PRIMARY_GROUP = "primaryGroup";
	
	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String KEY_GROUPS_IN_CHARGE = "groupsInCharge";

	/**
	 * ユーザーのエクスポート時のXML要素定義
	 */
	String KEY_UMASK = "umask";

	/**
	 * マウント情報のエクスポート時のファイル名
	 */
	String MOUNT_FILE_NAME = "mount.xml";
	
	/**
	 * マウント情報のエクスポート時のXMLトップ要素定義
	 */
	String MEMENTO_ROOT_MOUNT_LIST = "mountList";
	
	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String MEMENTO_TAG_MOUNT = "mount";
	
	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String KEY_TYPE = "type";

	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String KEY_DEVICE = "device";

	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String KEY_OPTIONS = "options";

	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String KEY_OWNER = "owner";

	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String KEY_GROUP = "group";

	/**
	 * マウント情報のエクスポート時のXML要素定義
	 */
	String KEY_MODE = "mode";

	/**
	 * 共通環境変数のエクスポート時のファイル名
	 */
	String ENV_FILE_NAME = "env.xml";
	
	/**
	 * 共通環境変数のエクスポート時のXMLトップ要素定義
	 */
	String MEMENTO_ROOT_ENV = "env";
	
	/**
	 * 共通環境変数のエクスポート時のXML要素定義
	 */
	String MEMENTO_TAG_VAR = "var";

	/**
	 * 共通環境変数のエクスポート時のXML要素定義
	 */
	String KEY_VALUE = "value";
	
	/**
	 * プロジェクトのエクスポート時のファイル名
	 */
	String PROJECTS_FILE_NAME = "projects.xml";
	
	/**
	 * プロジェクトのエクスポート時のXMLトップ要素定義
	 */
	String ELEM_PROJECTS = "projects";
	
	/**
	 * プロジェクトのエクスポート時のXMLトップ要素定義
	 */
	String ELEM_REPOSITORY = "repository";
	
	/**
	 * プロジェクトのエクスポート時のXML要素定義
	 */
	String KEY_DESCRIPTION = "description";
}
