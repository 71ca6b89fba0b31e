/*
 * Static helpers that read DrSum metadata and data for a table wizard through the resource's
 * DbiConnectionEx. They list the database's tables, filtered by table type; describe a table's
 * columns as six string fields; preview at most FETCH_COUNT_MAX rows of a table; and return the
 * column display names. The methods share no state apart from that constant, and each one gets the
 * connection from the resource on its own.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWTableInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;

import java.util.ArrayList;
import java.util.List;

public class DrsumEaOperation
{
	/**
	 * Upper limit on the number of rows getWizardData fetches for a preview.
	 */
	protected static final int FETCH_COUNT_MAX = 100;

	/**
	 * DrsumConnection から対応するテーブル種別のテーブルを取得する.
	 * 
	 * @param drsumResource
	 * @param withSchema
	 * @param supportsTableTypes 対応するテーブル種別(未指定の場合は全て)
	 * @return テーブル一覧
	 * @throws Exception
	 */
	public static DrSumTableObject[] getTableObjects(
			DrsumConnectionResource drsumResource, boolean withSchema, int[] supportsTableTypes)
			throws Exception {
		DbiConnectionExWrapper con = drsumResource.getDbiConnectionEx();
		
		DWTableInfoWrapper[]			tableInfo = null ;
		List<DrSumTableObject> tableObjectList = 
		                      new ArrayList<DrSumTableObject>() ;
		
			// Only tables of the database the connection is currently set to are listed.
			tableInfo	= con.getTableList(con.get_m_sDatabase()) ;
			for (int j = 0 ; j < tableInfo.length ; j++) {
        // With no type filter, or an empty one, every table is kept. Otherwise a table is kept
        // when its type equals any listed type, and the break adds it only once even if the type
        // is listed twice. For example, the filter {1, 3} keeps a table of type 3 once and drops a
        // table of type 2.
        if (supportsTableTypes != null && supportsTableTypes.length > 0) {
          for (int typeIdx : supportsTableTypes) {
            if (typeIdx == tableInfo[j].get_m_iType()) {
        		  DrSumTableObject tableObject = 
					  new DrSumTableObject( 
							  tableInfo[j].get_m_sName(),
							  tableInfo[j].get_m_iType()) ;
			        tableObjectList.add(tableObject) ;
			        break ;
            }
          }
        } else {
  		  DrSumTableObject tableObject = 
				  new DrSumTableObject( 
						  tableInfo[j].get_m_sName(),
						  tableInfo[j].get_m_iType()) ;
		        tableObjectList.add(tableObject) ;
        }
	}
		
		return tableObjectList.toArray(new DrSumTableObject[0]);
	}

	/**
	 * Returns six strings per column, in schema order: display name, native type name, nullability
	 * as YES or NO, display size, precision and scale.
	 */
	public static String[][] getWizardTableStructure(
			DrsumConnectionResource drsumResource, String tname)
			throws Exception {
		String[][] result = null;
		DbiConnectionExWrapper con = drsumResource.getDbiConnectionEx();
		
		DWColumnInfoWrapper[] columns	= con.getSchema(tname) ;
		int colCount = columns.length ;
		result = new String[colCount][6];
		DrSumColumnObject[]   columnObjects = drsumResource.getColumnObjects() ;
		for (int i = 0; i < colCount; i++) {
		    result[i][0] = columns[i].get_m_sDisplay();
		    result[i][1] = DrSumTypeConverter.drsumTypeToNativeTypeString(
		    		columnObjects, columns[i].get_m_iType()) ;
		    int temp = columns[i].get_m_iNull();
		    // A null flag of 1 means NOT NULL and gives "NO". Any other value gives "YES".
		    if (temp == 1) {
		        // NOT NULL -> NOT_NULL
		        result[i][2] = "NO";
		    } else {
		        // NULL -> NULL
		        result[i][2] = "YES";
		    }
		    result[i][3] = ""+columns[i].get_m_iDisplaySize();
		    result[i][4] = ""+columns[i].get_m_iPrecision();
		    result[i][5] = ""+columns[i].get_m_iScale();
		}
			
		return result;
	}

	/**
	 * dsoのresultData用のデータを取得し返却する.
	 * 
	 * @param resource
	 * @param tname
	 * @return
	 * @throws Exception
	 */
	public static String[][] getWizardData(DrsumConnectionResource resource, String tname)
			throws Exception {
		List<String[]> list = new ArrayList<String[]>();
		int colCount = 0 ;
		int recordCount = 0 ;
			
		DbiConnectionExWrapper con = resource.getDbiConnectionEx() ;
		
    DbiPreparedExWrapper statement = null;
		try {
			// The table name is bound as parameter 1 of the prepared statement.
			statement = con.preparedEx("select * from ?");
			statement.setParamSize(1) ;
			statement.setParamNumber(1, tname) ;
			DbiCursorExWrapper cursor = null;
			try {
				cursor = statement.executeQuery();
				recordCount = cursor.getRecordCount() ;
	
				String[][] data = (String[][]) null ;
				// Fetches no more than FETCH_COUNT_MAX rows. For example, 250 records fetch 100
				// rows, while 40 records fetch all 40.
				if (recordCount >  FETCH_COUNT_MAX ) {	
					data = cursor.fetchStrings(FETCH_COUNT_MAX) ;
				}
				else {
					data = cursor.fetchStrings(recordCount) ;
				}
				// The column count is taken from the first fetched row. With no rows it stays 0,
				// and the result is an empty array.
				if (data != null && data.length != 0) {
					colCount = data[0].length ;
				}
				
	            for (int i = 0; data != null && i < data.length; i++) {
	            	String[] tempResult = new String[colCount] ;
	        	    for (int j = 0; j < colCount; j++) {
	            		// A null cell stays null in the copied row.
	            		if ( data[i][j] != null )
	            		{
	            			tempResult[j] = data[i][j].toString() ;
	            		}
	        	    }
	        	    list.add( tempResult ) ;
	             }
			}
			catch (Exception e) {
                String[][] result = null;
                // An error that the resource classifies as a distributor error is reported as an
                // empty result instead of being thrown. The cursor and the statement are still
                // closed by the finally blocks.
                if (resource.isDistributorError(e)) {
                    // 0件通知
                    result = new String[0][0] ;
                } else {
                    throw e;
                }
                return result;
			}
			finally {
				if ( cursor != null )
				{
					cursor.close() ;
				}
			}
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
		
		return list.toArray(new String[list.size()][colCount]);
	}

	/**
	 * Returns the column display names in schema order.
	 */
	public static String[] getWizardColumnNames(
			DrsumConnectionResource drsumResource, String tname)
			throws Exception {
		DbiConnectionExWrapper con = drsumResource.getDbiConnectionEx();
		
		DWColumnInfoWrapper[] columns	= con.getSchema(tname) ;
		int colCount = columns.length;
		String[] result = new String[colCount];
		for (int i = 0; i < colCount; i++) {
		    result[i] = columns[i].get_m_sDisplay();
		}
		return result;
	}

	/**
	 * getWizardForeignkeys
	 * 
	 * @param drsumResource
	 * @param tname
	 * @return 空の配列
	 * */
	public static String[][] getWizardForeignkeys(
			DrsumConnectionResource drsumResource, String tname)
			throws Exception {
		return new String[0][0];
	}
}
