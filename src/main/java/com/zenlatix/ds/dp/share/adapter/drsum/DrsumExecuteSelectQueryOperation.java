/*
 * Runs a configured select query against a DrSum connection and returns the rows as table data
 * together with the record count. The constructor reads the large-data flag and the fetch size.
 * execute resolves the connection resource, prepares and runs the query, and maps each result
 * column to a data type and a conversion action. It then fetches the rows in batches into a
 * DBTableXMLGenerator, either inline or on a producer thread when parallel stream processing is
 * on. Any failure becomes an OperationException that carries a map with the error code.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWExceptionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Execute SQL Query操作を行うオペレーションクラス.
 */
public class DrsumExecuteSelectQueryOperation implements Operation {

	/**
	 * Fetchサイズのデフォルト値.
	 */
	public static final int DEFAULT_FETCH_SIZE = 1000;
    
    /**
     * Selects the builder variant, but only on the non-parallel path.
     */
    private final boolean largeData;

	/**
	 * コンテキスト.
	 */
	private final OperationContext context;

	/**
	 * 実行時のコンフィグレーション.
	 */
	private final OperationConfiguration conf;

	/**
	 * DB接続リソース.
	 */
	private DrsumConnectionResource resource;
	
	/**
	 * Fetchサイズ.
	 */
	private int fetchSize = DEFAULT_FETCH_SIZE;

	/**
	 * コンストラクタ.
	 * 
	 * @param conf 実行時のコンフィグレーション
	 * @param context コンテキスト
	 * @param props アダプタのプロパティ
	 */
	public DrsumExecuteSelectQueryOperation(OperationConfiguration conf,
			OperationContext context, Properties props) throws Exception {
		this.context = context;
		this.conf = conf;
				
        largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context) ;
        
        int fetchSizeNum = DEFAULT_FETCH_SIZE;
		try {
			// Reads the fetch size from get.cursor.fetchsize, defaulting to 1000. A value that
			// does not parse, such as "abc", logs a warning and leaves the size at 1000.
			fetchSizeNum = Integer.parseInt(props.getProperty(
					"get.cursor.fetchsize", String.valueOf(DEFAULT_FETCH_SIZE)));
		} catch (Exception e) {
			context.log().warn("failed read adapter.properties", e);
		}
		fetchSize = fetchSizeNum;		
	}

	/**
	 * プロパティ項目から「クエリ」を取得する
	 * 
	 * @return クエリ
	 */
	private String getQuery() {
		// The query text is the configured WIZARD property value.
		return conf.getValue("WIZARD").toString();
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#execute(java.util.Map)
	 */
	public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        
		DbiPreparedExWrapper statement = null;
					
		try {
			// 1. 引数からコネクションリソース名を取得する
			//    コネクションリソース名からコネクションリソースインスタンスを取得して
			//  *データベース用コネクションリソースにキャストする
			String referenceName = conf.getValue("CONNECTION")
				.toString();
			// The resource field is set here and read by the catch block below to choose how to
			// report the error.
			resource = (DrsumConnectionResource) context
					.getResource(referenceName);
			// When no resource is found, the field stays null and the catch block takes the error
			// code directly from the exception.
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}

			// 2. 引数からクエリを取得する
			String query = getQuery();
			// An empty query is rejected before any statement is prepared.
			if (query.equals("")) {
				throw new InvalidPropertyConfigurationException(
						Res.getString(Res.EXECUTE_SELECT_QUERY_QUERY_NOT_DEFINED));
			}
            
			DbiConnectionExWrapper conn = resource.getDbiConnectionEx();
	        // The sort setting is applied to the connection before the statement is prepared.
	        conn.setSortType(conf, context) ;
	        statement = conn.preparedEx(query);
	        
			DbiCursorExWrapper cursor = null;	
			// Cleared on the parallel path, because there the producer thread owns the cursor and
			// closes it itself.
			boolean closeInputStream = true;
			try {
					// 4 dsoのSQLを出力する
				LoggingContext log = context.log();
				log.finfo(Res.getString(Res.EXECUTE_SELECT_QUERY_START, query));
	
				// 5 クエリを実行してカーソルを取得する
				cursor = statement.executeQuery();
				log.finfo(Res.getString(Res.EXECUTE_SELECT_QUERY_QUERY_SUCCEEDED));
				// 6 データーをデータベースより取得する
	
				// 6.1  カーソルよりレコード件数分データを取得しデータ構造を作成する
				//    |スキーマ情報を元にXMLを構築する(スキーマ情報は、プロパティより抽出される)
				int recordCount = cursor.getRecordCount() ;	
				DWColumnInfoWrapper[] columnInfo = cursor.get_m_oDescription();
				int columnSize = columnInfo.length;
				int[] columnTypes = new int[columnSize] ;
				Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[columnInfo.length];
				DrSumColumnObject[]   columnObjects = resource.getColumnObjects() ;
				// For each result column, the DrSum type is mapped to a data type for the builder,
				// and the resource supplies the action that converts the column's strings into
				// values.
				for (int i = 0; i < columnSize; i++) {
					columnTypes[i] = DrSumTypeConverter.drsumTypeToDSType(
									columnObjects, columnInfo[i].get_m_iType()) ;
					getParamObjectActions[i] = resource.getGetParamObjectAction(columnInfo[i]) ;
				}
				final DrsumConnectionResource dr = resource ;
				TableDataBuilder   builder = null;
				
				// In parallel stream processing the rows are fetched on a separate thread while
				// the builder result is returned at once. Errors on that thread are handed to the
				// builder, so the reader of the result sees them.
				if (context.isParallelStreamProcessing()) {
					builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes);
					final DBTableXMLGenerator generator = new DBTableXMLGenerator(
							builder, context);
					// Final copies allow the anonymous producer thread to use the cursor, record
					// count, actions and builder.
					final DbiCursorExWrapper cursorCopy = cursor;
					final int recordCountCopy = recordCount;
					final Actions.GetParamObject[] getParamObjectActionsCopy = getParamObjectActions;
					final TableDataBuilder builderCopy = builder;

					new Thread(new Runnable() {					
						public void run() {
							try {
								try {
									generator.startConstruction();
									String[][] data = (String[][])null ;
									// Below fetchSize records, a single fetch reads everything.
									// Otherwise the loop fetches batches until the fetched total
									// reaches the record count. For example, 2500 records with a
									// fetch size of 1000 are read as 1000, 1000 and 500.
									if (recordCountCopy < fetchSize) {
										// データ取得
										data = cursorCopy.fetchStrings(fetchSize);
										// DBTableXMLジェネレータへ
										buildRow(generator, getParamObjectActionsCopy,
												data, dr);
									}
									else {
										int fetchCount = 0 ;
										while (fetchCount < recordCountCopy) {
											// データ取得
											data = cursorCopy.fetchStrings(fetchSize);
											// DBTableXMLジェネレータへ
											buildRow(generator, getParamObjectActionsCopy,
													data, dr);
											fetchCount += data.length ;
										}
									}
									generator.endConstruction();	
								} finally {
									if (cursorCopy != null) {
										cursorCopy.close();
									}
								}
							} catch (Exception e) {
								// An error on the producer thread is handed to the builder, so
								// that the reader of the result sees it.
								builderCopy.setProducerThreadException(e);
							}
						}
					}).start();

					closeInputStream = false;
				} else {
					builder = DataBuilderFactory.newTableDataBuilder(
							columnTypes, largeData);
					final DBTableXMLGenerator generator = new DBTableXMLGenerator(
							builder, context);
					generator.startConstruction();
					String[][] data = (String[][])null ;
					if (recordCount < fetchSize) {
						// データ取得
						data = cursor.fetchStrings(fetchSize);
						// DBTableXMLジェネレータへ
						buildRow(generator, getParamObjectActions, data, dr);
					} else {
						int fetchCount = 0 ;
						while (fetchCount < recordCount) {
							// データ取得
							data = cursor.fetchStrings(fetchSize);
							// DBTableXMLジェネレータへ
							buildRow(generator, getParamObjectActions, data, dr);
							fetchCount += data.length ;
						}
					}
					generator.endConstruction();	
				}
				log.info(Res.getString(Res.EXECUTE_SELECT_QUERY_SUCCEEDED,
						String.valueOf(recordCount)));
		        // The count is the cursor's record count, taken before fetching. On the parallel
		        // path, main_data is returned while the producer thread is still filling it.
		        ret.put("count", String.valueOf(recordCount));	
	            ret.put("main_data", builder.getResult());
	            return ret; 
			} finally {
				if ((cursor != null) && closeInputStream) {
					cursor.close();
				}
			}
		} catch (Exception e) {
            // If the resource was never resolved, the error code is read from a DWExceptionWrapper
            // that is either the exception itself or its direct cause, and is otherwise null. Once
            // the resource is known, it fills the map itself. Either way, the map is attached to
            // the thrown OperationException.
            if (resource == null) {
                Integer errorCode = null;
                if (e instanceof DWExceptionWrapper) {
                	errorCode = ((DWExceptionWrapper) e).getErrorCode();
                } else if (e.getCause() instanceof DWExceptionWrapper) {
                	errorCode = ((DWExceptionWrapper) e.getCause()).getErrorCode();
                }
                ret.put("error_code", errorCode);
            } else {
                resource.handleException(e, ret);
            }
			throw new OperationException(e, ret);
		} finally {
			if (statement != null) {
				statement.close();
			}
		}
	}

	/* (非 Javadoc)
	 * @see com.zenlatix.ds.dp.spi.Operation#destroy()
	 */
	public void destroy() throws Exception {
		// 処理なし
	}

	/**
	 * Converts each row and passes it to the generator, checking for interruption after every row
	 * so that a cancelled run stops between rows.
	 */
	private void buildRow(DBTableXMLGenerator generator,
			Actions.GetParamObject[] getParamObjectActions, String[][] rows,
			DrsumConnectionResource resource) throws Exception {
		int length = rows.length;
		for (int i = 0; i < length; i++) {
			String[] columnValues = rows[i];
			generator.buildRow(convertColumnValues(getParamObjectActions,
					columnValues, resource));
			DataProcessingUtil.checkInterrupted();
		}
	}

	/**
	 * Applies the action at each column index to the value at the same index. The result has one
	 * value per action, in column order.
	 */
	private Object[] convertColumnValues(
			Actions.GetParamObject[] getParamObjectActions,
			String[] columnValues, DrsumConnectionResource resource)
			throws Exception {
		List<Object> paramObjectList = new ArrayList<Object>();
		int length = getParamObjectActions.length;
		for (int i = 0; i < length; i++) {
			paramObjectList.add(getParamObjectActions[i].run(columnValues[i],
					resource));
		}
		return paramObjectList.toArray(new Object[0]);
	}

}
