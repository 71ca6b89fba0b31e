/*
 * Drives DrsumGetTableDataOperation with parallel stream processing switched on, against proxy
 * stubs for the connection, prepared statement, cursor and column info. The cursor reports one
 * record but throws when its strings are fetched. execute() returns a "main_data" object, and the
 * test checks that iterating its rows throws instead of blocking, within ten seconds.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.zenlatix.ds.common.fw.LoggingContextAdapter;
import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * Getting table data with parallel stream processing, against stand-ins for the Dr.Sum connection.
 */
class DrsumGetTableDataOperationTest {

	private static class OpConf extends PropertiesConfigurationImpl implements OperationConfiguration {
	}

	private static class ResConf extends PropertiesConfigurationImpl implements ResourceConfiguration {
	}

	/** A stand-in whose methods give the answer named after them, else a default value. */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, Map<String, Object> answers) {
		// The handler looks up each call by method name only, so overloads share one answer.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
			Object answer = answers.get(m.getName());
			// An Exception stored as the answer is thrown from the call. A checked exception that
			// the interface method does not declare reaches the caller wrapped in
			// UndeclaredThrowableException.
			if (answer instanceof Exception) {
				throw (Exception) answer;
			}
			// Without an answer, int returns 0 and boolean returns false, so unboxing a null does
			// not throw; other return types get null.
			if (answer == null && m.getReturnType() == int.class) {
				return 0;
			}
			return answer == null && m.getReturnType() == boolean.class ? Boolean.FALSE : answer;
		});
	}

	/**
	 * Every abstract hook returns null, except getColumnObjects, which gives one column with ds
	 * type 9.
	 */
	private static class Resource extends DrsumConnectionResource {
		Resource(ResConf conf) throws Exception {
			// Only the configuration is passed; the other two constructor arguments are null.
			super(null, conf, null);
		}
		public DWConnectionWrapper createDWConnection() { return null; }
		public void handleException(Exception parentEx, Map data) {}
		public int[] getSupportsTableType4BulkInsert() { return null; }
		public int[] getSupportsTableType4BGetTableData() { return null; }
		public int[] getSupportsTableType4PutTableData() { return null; }
		public int[] getSupportsTableType4ExecuteSelectQuery() { return null; }
		public int[] getSupportsTableType4ExecuteUpdateQuery() { return null; }
		public int[] getSupportsTableType4Truncate() { return null; }
		public int[] getSupportsTableType4DataLoaderUpdate() { return null; }
		public int[] getSupportsTableType4VTBImport() { return null; }
		public int[] getSupportsTableType4DBUtil(boolean isSyncTable) { return null; }
		public DrSumColumnObject[] getColumnObjects() {
			DrSumColumnObject column = new DrSumColumnObject();
			column.setDsType(9);
			return new DrSumColumnObject[] { column };
		}
		public Actions.GetParamObject getGetParamObjectAction(DWColumnInfoWrapper colInfo) { return null; }
		/**
		 * Gives the test access to setDbiConnectionEx, so that the stub connection is the one the
		 * operation uses.
		 */
		void use(DbiConnectionExWrapper conn) { setDbiConnectionEx(conn); }
	}

	@Test
	void aFailedFetchInTheBackgroundReachesTheReaderOfTheResult() throws Exception {
		ResConf resConf = new ResConf();
		// Every one of these six keys gets the value "1".
		for (String key : new String[] { "HOST", "PORT", "DB_SERVICE", "USER", "PASSWORD", "TIMEOUT" }) {
			resConf.setValue(key, "1");
		}
		Resource resource = new Resource(resConf);
		// One record is reported, so the reader expects a row, and fetching it fails.
		DbiCursorExWrapper cursor = stub(DbiCursorExWrapper.class,
				Map.of("getRecordCount", 1, "fetchStrings", new Exception("fetch failed")));
		DbiPreparedExWrapper statement = stub(DbiPreparedExWrapper.class, Map.of("executeQuery", cursor));
		// preparedEx gives the statement, executeQuery gives the failing cursor, and getSchema
		// gives one column info whose methods all use the defaults.
		resource.use(stub(DbiConnectionExWrapper.class, Map.of("preparedEx", statement, "getSchema",
				new DWColumnInfoWrapper[] { stub(DWColumnInfoWrapper.class, Map.of()) })));
		// Parallel stream processing is on, and the stub context returns the same resource for any
		// getResource call.
		OperationContext context = stub(OperationContext.class,
				Map.of("getResource", resource, "isParallelStreamProcessing", true, "log", new LoggingContextAdapter()));
		OpConf conf = new OpConf();
		conf.setValue("CONNECTION", "drsum");
		conf.setValue("TABLE_NAME", "T");

		// execute() hands back the data without the fetch having failed yet; the failure is
		// expected only while reading.
		Object data = new DrsumGetTableDataOperation(conf, context, new Properties()).execute(Map.of()).get("main_data");
		// The preemptive timeout runs the read on another thread and fails after 10 seconds, so a
		// reader that waits forever for rows fails the test instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(Exception.class, () -> {
			try (TableRowIterator rows = DataParserFactory.newTableRowIterator(data)) {
				while (rows.hasNext()) {
					rows.next();
				}
			}
		}));
	}
}
