package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.ize.notes.Database;

import java.io.Serializable;

/**
 * Serializable so implementations can be stored or passed along with the configuration.
 */
public interface NotesDatabaseMetaData extends Serializable{

	/**
	 * @return   Database's display name
	 * @exception Exception 
	 */

	public String getDBDisplayName() throws Exception;

	/**
	 * @return array of view names from current database.
	 * @exception Exception
	 */

	public String[] getViewNames() throws Exception;

	/**
	 * get form's field entries.
	 *
	 * @param db
	 * @param formName
	 * @exception Exception
	 * @return form's field entries
	 */
	public String[] getFormFieldNames(Database db, String formName)throws Exception ;
}
