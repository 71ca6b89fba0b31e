package com.zenlatix.ds.script.project;

/**
 * Shared attribute keys and state values for project entries.
 */
public interface EntryConstants {
	/**
	 * 状態。
	 */
	String KEY_STATE = "state"; //NOI18N
	/**
	 * スクリプト順番の識別子のプレフィックス。
	 */
	String KEY_SCRIPT_ORDER_PREFIX = "id_"; //NOI18N
	/**
	 * 管理対象フォルダの識別子。
	 */
	String KEY_FOLDERS = "folders"; //NOI18N
	/**
	 * フォルダ作成日時
	 */
	String KEY_FOLDER_CREATED = "folderCreated"; //NOI18N
	/**
	 * フォルダ最終更新日時
	 */
	String KEY_FOLDER_LAST_UPDATED = "folderLastUpdated"; //NOI18N
	/**
	 * 削除済み
	 */
	String STATE_DELETED = "deleted"; //NOI18N
}
