/*
 * Builds sort and aggregate converters through ConverterBuilderFactory, runs them on in-memory
 * tables, and checks both their results and the messages produced for bad settings. Settings are
 * plain maps read through config, and list-like entries are keyed "0", "1", ... as indexed builds
 * them. The context hands the converters a logger and a FileManager proxy that maps paths onto a
 * temporary directory and counts the output streams it opens, so the test can see that the sort
 * spilled runs to disk and then removed them. The system properties must be set in setUp, before
 * any converter loads its sort settings.
 */
package com.zenlatix.ds.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.script.converter.Converter;
import com.zenlatix.ds.script.converter.ConverterBuilder;
import com.zenlatix.ds.script.converter.ConverterBuilderFactory;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;
import com.zenlatix.ds.xmlfw.table.MemoryTableData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sorts table data and aggregates the sorted result through the converters (com.zenlatix.ds.converter), built
 * as the script runtime builds them: ConverterBuilderFactory gives ConverterBuilderImpl, which
 * builds the converter of the type. The sorting queues are kept small, so the sort writes sorted
 * runs to temporary files (through the FileManager) and merges them.
 */
class ConverterRunTest {

	/**
	 * Column type codes given to Column and MemoryTableData for the test tables' int and String
	 * columns.
	 */
	private static final int INT = 2;
	private static final int STRING = 9;

	/**
	 * Created once for all tests; the FileManager proxy resolves every path it is given under this
	 * directory.
	 */
	private static Path root;

	/** How many temporary files the converters wrote. */
	private static final java.util.concurrent.atomic.AtomicInteger filesWritten = new java.util.concurrent.atomic.AtomicInteger();

	@BeforeAll
	static void setUp() throws Exception {
		root = Files.createTempDirectory("s2-fm");
		// The leftover check later lists tmp, and the proxy's mkdir creates only the last
		// directory of a path, so tmp is made here up front.
		Files.createDirectories(root.resolve("tmp"));
		// read when the sort settings class loads: 2 queues of at most 3 rows, so 10 rows spill
		System.setProperty("converter.sort.sortingQueueCount", "2");
		System.setProperty("converter.sort.sortingQueueSizeLimit", "3");
		System.setProperty("converter.sort.threadCount", "2");
	}

	@Test
	void sortsAndAggregates() throws Exception {
		// Ten rows of department, name and amount; this is more than the 2 × 3 rows the sort
		// queues may hold, so runs go to disk.
		TableData input = table(new int[] {STRING, STRING, INT},
				new Object[] {"sales", "ann", 30},
				new Object[] {"dev", "bob", 10},
				new Object[] {"sales", "cid", 50},
				new Object[] {"ops", "dan", 20},
				new Object[] {"dev", "eve", 40},
				new Object[] {"sales", "fay", 30},
				new Object[] {"dev", "gil", 70},
				new Object[] {"ops", "hal", 5},
				new Object[] {"dev", "ivy", 10},
				new Object[] {"sales", "jon", 15});
		ConverterBuilder builder = ConverterBuilderFactory.createBuilder();
		assertEquals(ConverterBuilderImpl.class, builder.getClass());

		// sort: department ascending, amount descending, equal keys in input order
		Map<String, Object> sortConfig = new HashMap<String, Object>();
		sortConfig.put("inputData", inputData(new String[] {"dept", "name", "amount"}, new String[] {"String", "String", "int"}));
		// Key rows have the form column/type/direction: column 0 compared as STRING ascending,
		// then column 2 with an empty type part, descending.
		sortConfig.put("keyConfig", indexed("0/STRING/ASCENDING", "2//DESCENDING"));
		sortConfig.put("outputConfig", indexed());
		sortConfig.put("keepOrder", Boolean.TRUE);
		sortConfig.put("manualOutputSetup", Boolean.FALSE);
		Converter sort = builder.buildConverter("sort", config(sortConfig), context());
		// The converter returns a map of outputs, and the sorted table sits under the default
		// output key.
		TableData sorted = (TableData) sort.convert(single(input)).get(ConverterIOKeys.DEFAULT_OUTPUT);

		// the sort's result is read once, so keep its rows and aggregate a copy
		List<Object[]> sortedRows = rows(sorted);
		List<String> order = new ArrayList<String>();
		for (Object[] r : sortedRows) {
			order.add(r[0] + "/" + r[1] + "/" + r[2]);
		}
		// Inside dev, 70 and 40 come before the tie at 10, and bob stays ahead of ivy because bob
		// came first in the input and keepOrder is set.
		assertEquals(List.of("dev/gil/70", "dev/eve/40", "dev/bob/10", "dev/ivy/10", "ops/dan/20", "ops/hal/5",
				"sales/cid/50", "sales/ann/30", "sales/fay/30", "sales/jon/15"), order);
		// A count above zero shows the proxy's getOutputStream was called, meaning sorted runs
		// were spilled.
		assertTrue(filesWritten.get() > 0, "sorted runs were written to temporary files");
		assertFalse(Files.list(root.resolve("tmp")).findAny().isPresent(), "temporary files are cleaned up");

		// aggregate by department: sum, maximum and first name (in the sorted order) of each, and
		// the row count (the default output: keys, targets, count)
		Map<String, Object> aggregateConfig = new HashMap<String, Object>();
		aggregateConfig.put("inputData", inputData(new String[] {"dept", "name", "amount"}, new String[] {"String", "String", "int"}));
		aggregateConfig.put("keyConfig", indexed("0"));
		// Targets have the form column/function: SUM and MAX_NUMERICAL over amount, and FIRST over
		// name.
		aggregateConfig.put("targetConfig", indexed("2/SUM", "2/MAX_NUMERICAL", "1/FIRST"));
		aggregateConfig.put("outputConfig", indexed());
		aggregateConfig.put("manualOutputSetup", Boolean.FALSE);
		Converter aggregate = builder.buildConverter("aggregate", config(aggregateConfig), context());
		// rows() closed the sorted data, so the aggregate gets a new table built from the saved
		// rows, in sorted order.
		TableData aggregated = (TableData) aggregate.convert(single(table(new int[] {STRING, STRING, INT},
				sortedRows.toArray(new Object[0][])))).get(ConverterIOKeys.DEFAULT_OUTPUT);

		Map<String, List<Object>> groups = new TreeMap<String, List<Object>>();
		for (Object[] r : rows(aggregated)) {
			// Keyed by department, each value lists the outputs after the key column in order:
			// sum, max, first name, count.
			groups.put((String) r[0], List.of(r).subList(1, r.length));
		}
		assertEquals(3, groups.size(), groups.toString());
		// dev: 70+40+10+10 gives the sum 130 as a BigDecimal, the maximum 70 keeps its Integer
		// type, gil is first in the sorted rows, and there are 4 rows.
		assertEquals(List.of(new BigDecimal(130), 70, "gil", 4), groups.get("dev"));
		// ops: 20+5 gives 25, with maximum 20; dan leads because the sort put 20 before 5.
		assertEquals(List.of(new BigDecimal(25), 20, "dan", 2), groups.get("ops"));
		// sales: 50+30+30+15 gives 125, with maximum 50 and cid first; the ann/fay tie at 30 stays
		// in input order.
		assertEquals(List.of(new BigDecimal(125), 50, "cid", 4), groups.get("sales"));
	}

	@Test
	void rejectsInvalidConfigurationAndData() throws Exception {
		ConverterBuilder builder = ConverterBuilderFactory.createBuilder();
		Map<String, Object> sortConfig = new HashMap<String, Object>();
		sortConfig.put("inputData", inputData(new String[] {"dept"}, new String[] {"String"}));
		// Column 3 does not exist in a one-column input, and the message counts setting rows from
		// 1.
		sortConfig.put("keyConfig", indexed("3//ASCENDING"));
		sortConfig.put("outputConfig", indexed());
		sortConfig.put("keepOrder", Boolean.FALSE);
		sortConfig.put("manualOutputSetup", Boolean.FALSE);
		InvalidPropertyConfigurationException e = assertThrows(InvalidPropertyConfigurationException.class,
				() -> builder.buildConverter("sort", config(sortConfig), context()).convert(single(table(new int[] {STRING}))));
		assertEquals("Key setting, row 1: the column does not exist in the input data.", e.getMessage());

		// a null sort key is a conversion failure
		sortConfig.put("keyConfig", indexed("0/STRING/ASCENDING"));
		// The second row has a null in the key column, which is reported as a conversion failure
		// instead of a setting error.
		ConversionFailedException f = assertThrows(ConversionFailedException.class,
				() -> builder.buildConverter("sort", config(sortConfig), context()).convert(
						single(table(new int[] {STRING}, new Object[] {"a"}, new Object[] {null}))));
		assertTrue(f.getMessage().contains("null"), f.getMessage());

		// an aggregate target without "/function" and a join key without "/right" are setting errors
		Map<String, Object> aggregateConfig = new HashMap<String, Object>();
		aggregateConfig.put("inputData", inputData(new String[] {"dept", "amount"}, new String[] {"String", "int"}));
		aggregateConfig.put("keyConfig", indexed("0"));
		// Target "1" names a column but has no "/function" part.
		aggregateConfig.put("targetConfig", indexed("1"));
		aggregateConfig.put("outputConfig", indexed());
		aggregateConfig.put("manualOutputSetup", Boolean.FALSE);
		e = assertThrows(InvalidPropertyConfigurationException.class,
				() -> builder.buildConverter("aggregate", config(aggregateConfig), context()).convert(single(table(new int[] {STRING, INT}))));
		assertEquals("Aggregate setting, row 1: no aggregate function is specified.", e.getMessage());
		Map<String, Object> joinConfig = new HashMap<String, Object>();
		joinConfig.put("joinType", "INNER");
		joinConfig.put("leftInputData", inputData(new String[] {"dept"}, new String[] {"String"}));
		joinConfig.put("rightInputData", inputData(new String[] {"dept"}, new String[] {"String"}));
		// Key "0" gives only the left column, with no "/right" part.
		joinConfig.put("keyConfig", indexed("0"));
		joinConfig.put("outputConfig", indexed());
		joinConfig.put("manualOutputSetup", Boolean.FALSE);
		Map<String, Object> sides = new HashMap<String, Object>();
		// The join reads its two inputs under the keys input_data_left and input_data_right
		// instead of the default input key.
		sides.put("input_data_left", table(new int[] {STRING}));
		sides.put("input_data_right", table(new int[] {STRING}));
		e = assertThrows(InvalidPropertyConfigurationException.class,
				() -> builder.buildConverter("join", config(joinConfig), context()).convert(sides));
		assertEquals("Key setting, row 1: no right column is specified.", e.getMessage());
	}

	/**
	 * Wraps one table under the default input key, in the form sort and aggregate read.
	 */
	private static Map<String, Object> single(TableData data) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put(ConverterIOKeys.DEFAULT_INPUT, data);
		return m;
	}

	/**
	 * Every value array needs at least types.length entries; with no value arrays the table has
	 * the given types and no rows.
	 */
	private static TableData table(int[] types, Object[]... values) {
		List<Row> rows = new ArrayList<Row>();
		for (Object[] v : values) {
			Column[] columns = new Column[types.length];
			for (int i = 0; i < types.length; i++) {
				columns[i] = new Column(types[i]);
				columns[i].setData(v[i]);
			}
			rows.add(new Row(columns));
		}
		return new MemoryTableData(types, rows);
	}

	/**
	 * Reads each row's values, then closes both the iterator and the data, so the data cannot be
	 * read again; the data must implement AutoCloseable for the cast.
	 */
	private static List<Object[]> rows(TableData data) throws Exception {
		List<Object[]> rows = new ArrayList<Object[]>();
		TableRowIterator it = data.getTableRowIterator();
		try {
			while (it.hasNext()) {
				rows.add(it.next().getColumnValues());
			}
		} finally {
			it.close();
			((AutoCloseable) data).close();
		}
		return rows;
	}

	/**
	 * Gives the column names and types as two indexed maps, with entries matched by position.
	 */
	private static Map<String, Object> inputData(String[] names, String[] types) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("columnNames", indexed(names));
		m.put("columnTypes", indexed(types));
		return m;
	}

	/** A map of the values by "0", "1", ..., as the script stores lists in converter settings. */
	private static Map<String, String> indexed(String... values) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			m.put(String.valueOf(i), values[i]);
		}
		return m;
	}

	/**
	 * A missing name returns null, and a value of another type fails the cast with
	 * ClassCastException.
	 */
	private static ConverterConfiguration config(Map<String, Object> map) {
		return new ConverterConfiguration() {
			public Boolean getBoolean(String name) {
				return (Boolean) map.get(name);
			}

			public String getString(String name) {
				return (String) map.get(name);
			}

			public Map getMap(String name) {
				return (Map) map.get(name);
			}
		};
	}

	/** Logging to category ds.test; the FileManager is the test's; no session manager. */
	private static ConverterContext context() {
		LoggingContext log = ResourceManager.getInstance().createLogAPI("ds.test");
		FileManager fm = fileManager();
		return new ConverterContext() {
			public LoggingContext log() {
				return log;
			}

			public Object loadProxy(Class clazz) {
				// FileManager is the only module this context supplies; a request for any other
				// class gets null.
				return clazz == FileManager.class ? fm : null;
			}
		};
	}

	/**
	 * The members of FileManager the converters' temporary files use, on a local directory (the
	 * file manager's "/" is the test's root directory).
	 */
	private static FileManager fileManager() {
		// Implements only the FileManager members the converters call; the first String argument
		// is a path relative to root.
		return (FileManager) Proxy.newProxyInstance(ConverterRunTest.class.getClassLoader(), new Class[] {FileManager.class},
			(proxy, m, args) -> {
				// For example, "/tmp/x" becomes the file tmp/x under root, because File(parent,
				// child) joins an absolute child to the parent.
				File f = args != null && args.length > 0 && args[0] instanceof String ? new File(root.toFile(), (String) args[0]) : null;
				switch (m.getName()) {
				case "exists":
					return f.exists();
				case "mkdir":
					// A failed mkdir throws so the converter sees the error instead of getting a
					// silent return.
					if (!f.mkdir()) {
						throw new java.io.IOException("mkdir " + f);
					}
					return null;
				case "createNewFile":
					return f.createNewFile();
				case "getInputStream":
					return new FileInputStream(f);
				case "getOutputStream":
					filesWritten.incrementAndGet();
					// A second argument of TRUE appends; otherwise the file is truncated.
					return new FileOutputStream(f, args.length > 1 && Boolean.TRUE.equals(args[1]));
				case "getLastModified":
					return f.lastModified();
				case "rm":
					try (Stream<Path> s = Files.walk(f.toPath())) {
						// Reverse order visits children before their parents, so each directory is
						// already empty when its own delete runs.
						s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
					}
					return null;
				case "toString":
					return "TestFileManager";
				// Object's methods also reach the handler, so hashCode and equals are given
				// identity semantics here.
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				default:
					// Any other member throws, so a converter calling an unexpected FileManager
					// method fails the test visibly.
					throw new UnsupportedOperationException(m.getName());
				}
			});
	}
}
