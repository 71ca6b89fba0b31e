/*
 * Wraps a query cursor: fetchStrings returns rows as string arrays, up to fetchNum rows at a time.
 * It also exposes the column descriptions and the record count, and it is closed when done.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

public interface DbiCursorExWrapper {
	
	public String[][] fetchStrings(int fetchNum) throws Exception;
	
	public void close() throws Exception;
	
	public DWColumnInfoWrapper[] get_m_oDescription();
	
	public int getRecordCount();

}
