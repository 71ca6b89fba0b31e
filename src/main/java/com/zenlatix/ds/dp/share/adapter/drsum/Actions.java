/*
 * Groups single-method callback interfaces, each named for one action and exposing a run method,
 * for condition setting, drillthrough URLs, column metadata, precision handling, type mapping,
 * column values and parameter binding. The interfaces share no state, so an implementation gets
 * everything through run's arguments or its own fields.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.Map;

/**
 * define action interface.
 * 
 */
public interface Actions {

	interface GetSupportEvaluations {
		Map<String, String> run();
	}

	interface ConvertDefinitionFileName {
		String run(String definitionFileName);
	}

	interface SetConditionItem {
		String run(ConditionField[] conditionList,
				Map sessionAttrList) throws Exception;
	}

	interface IsSupportedDrillthrough {
		boolean run() throws Exception;
	}

	interface GetDrillthroughList {
		String run(String serverUrl, String definitionFileName, String weburl)
				throws Exception;
	}

	/**
	 * The string constants name SQL type families, and run takes no arguments, so an
	 * implementation must already hold whatever it describes.
	 */
	interface GetColumnObjects {
		String VARCHAR = "VARCHAR";

		String INTEGER = "INTEGER";

		String REAL = "REAL";

		String NUMERIC = "NUMERIC";

		String DATE = "DATE";

		String TIME = "TIME";

		String TIMESTAMP = "TIMESTAMP";

		String INTERVAL = "INTERVAL";

		DrSumColumnObject[] run();

	}

	interface MakeDrillthroughURL {
		String run(String serverUrl, String definitionFileName,
				String jasperPath, Map sessionAttrList,
				String weburl) throws Exception;
	}

	interface MakeURLWithDownFileType {
		String run(String serverUrl, String downloadFileName,
				String downloadFileType) throws Exception;
	}

	interface IsCheckConditionList {
		boolean run() throws Exception;
	}

	interface GetOutputFileTypeList {
		Item[] run() throws Exception;
	}

	interface IsPrecisionEnabledType {
		boolean run(int jdbcType);
	}

	/**
	 * Appends to the caller's StringBuilder in place instead of returning text, so the SQL being
	 * assembled must be passed in.
	 */
	interface AddEnablePrecision {
		void run(StringBuilder sql, int jdbcType, int size, int scale);
	}

	/**
	 * Type and precision both arrive as strings; CreateTableConvertPrecisionAction parses the type
	 * as an int java.sql.Types code.
	 */
	interface ConvertPrecision {
		String run(String jdbcType, String precision);
	}

	interface Jdbc2NativeType {
		int run(int jdbcType, String jdbcTypeName);
	}

	interface GetColumnValue {
		Object run(Column column, int index) throws Exception;
	}

	interface SetParamObject {
		void run(DbiPreparedExWrapper ps, Object value, int type,
				DrsumConnectionResource resource) throws Exception;
	}

	interface GetParamObject {
		Object run(String value, DrsumConnectionResource resource)
				throws Exception;
	}

	/**
	 * Extending DatalizerConstants lets implementations use key names such as
	 * KEY_GROUP_LAYOUT_FILTER without qualifying them.
	 */
	interface GetLayoutFilterIds extends DatalizerConstants {
		String[] run(OperationConfiguration conf);
	}
}
