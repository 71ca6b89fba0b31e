/*
 * Returns a two-row table under main_data. The first row lists the module names from the
 * rdb.module.names component property, followed by any comma-separated names supplied in
 * EXT_MODULE_NAMES. The second row lists the names from exclude.resource.names. The properties are
 * loaded once, in the constructor, from the operation context; if that load throws, props stays
 * null and both rows come out empty. Each execute call reads EXT_MODULE_NAMES from the
 * configuration again and looks both properties up again.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.ComponentProperties;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class GetRDBModuleNamePrefixesOperation implements Operation {

	private final static String KEY_RDB_MODULE_NAMES = "rdb.module.names";
	private final static String KEY_EXCLUDE_RESOURCE_NAMES = "exclude.resource.names";	
	
	private final OperationContext context;
	private final OperationConfiguration conf;
	
	/**
	 * Not final because it is assigned inside a try block. Null means the load failed, and both
	 * getters check for it.
	 */
	private ComponentProperties props;
	
	public GetRDBModuleNamePrefixesOperation(OperationContext context,
			OperationConfiguration conf) {
		this.context = context;
		this.conf = conf;
		
		try {
			this.props = new ComponentProperties(context);
		} catch (Exception e) {
			
		}
	}
	
	private String[] getModuleNames(String extModuleNames) throws Exception {
		if (props != null) {
			String rdbModuleNames = props.getProperty(KEY_RDB_MODULE_NAMES);
			
			String moduleNames = rdbModuleNames;
			
			// A null or empty extension leaves the property value unchanged. For example, property
			// "a,b" with extension "c" gives "a,b,c", which tokenizes to a, b and c.
			if (extModuleNames != null && !extModuleNames.equals("")) {
				moduleNames = moduleNames + "," + extModuleNames;
			}
			
			// StringTokenizer skips empty tokens, so "a,,b" yields only a and b. Spaces around
			// names are kept as part of the names.
			StringTokenizer st = new StringTokenizer(moduleNames, ",");
			
			List<String> moduleNameList = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				moduleNameList.add(st.nextToken());
			}
			
			return moduleNameList.toArray(new String[0]);		
		} else {
			return new String[0];
		}
	}
	
	private String[] getExcludeResourceNames() {
		if (props == null) {
			return new String[0];
		}
		String excludeResourceNames = props.getProperty(KEY_EXCLUDE_RESOURCE_NAMES);
		
		StringTokenizer st = new StringTokenizer(excludeResourceNames, ",");
		
		List<String> excludeResourceNameList = new ArrayList<String>();
		while(st.hasMoreTokens()) {
			excludeResourceNameList.add(st.nextToken());
		}
		
		return excludeResourceNameList.toArray(new String[0]);
	}
	
	@Override
	public Map execute(Map inputData) throws Exception {
		String extModuleNames = conf.getValue(GetRDBModuleNamePrefixesOperationFactory.KEY_EXT_MODULE_NAMES).toString();
		String[] rdbmoduleNames = getModuleNames(extModuleNames);
		String[] excludeResourceNames = getExcludeResourceNames();
		
		// The column types are sized from the module names, and each one is set to 9.
		int[] columnTypes = new int[rdbmoduleNames.length];
		Arrays.fill(columnTypes, 9);
        TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);

        builder.startConstruction();
        builder.startRow();
        for (String rdbModuleName : rdbmoduleNames) {
        	builder.column(rdbModuleName);
		}
        builder.endRow();
        builder.startRow();
        for (String excludeResourceName : excludeResourceNames) {
        	builder.column(excludeResourceName);
        }
        builder.endRow();
        builder.endConstruction();

        Map ret = new HashMap();
        ret.put("main_data", builder.getResult());
        return ret;
	}

	@Override
	public void destroy() throws Exception {
		
	}

}
