/*
 * Imports a VTB table into a target table over an export connection taken from a named connection
 * resource. The constructor reads the settings once. execute checks them, builds a search argument
 * from a CSV file path or a DB search condition, and calls vtbImport. The key column is passed
 * only for import mode "3". The imported row count goes into the result map under "count" whether
 * the import succeeds or fails, and the export connection is closed at the end.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWConnectionWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWXportConnectionWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class DrsumVTBImportOperation implements Operation {

    private final OperationContext context;

    private final OperationConfiguration conf;

    /**
     * These four and keyColumn may be null when unset, while importMode, errorMode and inputType
     * are read with toString and must be present.
     */
    private final String vtbPath;
    private final String vtbName;
    private final String tableName;
    private final String importMode;
    private final String errorMode;
    private final String keyColumn;
    private final String inputType;
    
    public DrsumVTBImportOperation(OperationConfiguration conf, OperationContext context,
            Properties props) throws Exception {
        this.conf = conf;
        this.context = context;

        this.vtbPath   = valueOrNull(conf.getValue("VTB_TABLE_PATH"));
        this.vtbName   = valueOrNull(conf.getValue("VTB_TABLE_NAME"));
        this.tableName = valueOrNull(conf.getValue("TABLE_NAME"));
        // A missing IMPORT_MODE, ERROR_MODE or INPUT_TYPE setting raises NullPointerException
        // here, at construction, rather than in execute.
        this.importMode= conf.getValue("IMPORT_MODE").toString();
        this.errorMode = conf.getValue("ERROR_MODE").toString();
        this.keyColumn = valueOrNull(conf.getValue("KEYCOLUMNNAME"));
        this.inputType = conf.getValue("INPUT_TYPE").toString();
    }

    public Map execute(Map inputData) throws Exception {
        Map<String, Object> ret = new HashMap<String, Object>();
        LoggingContext log = context.log();
        DrsumConnectionResource resource = null;

       	DWConnectionWrapper dwConn = null;
       	DWXportConnectionWrapper xportConn = null;
        // vtbImport updates this counter, and the finally block reads it, so a count reached
        // before a failure is still reported.
        AtomicInteger count = new AtomicInteger();
        try {
            String referenceName = conf.getValue("CONNECTION").toString();
            resource = (DrsumConnectionResource) context.getResource(referenceName);
            if (resource == null) {
                throw new ResourceNotFoundException(referenceName);
            }

            // These checks run in execute rather than the constructor, so their exceptions pass
            // through the catch below with the resource already found.
            if (vtbPath == null || vtbPath.length() == 0) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("DrsumVTBImportOperation.vtb.table.path.not.defined"));  //$NON-NLS-1$
            }
            if (vtbName == null || vtbName.length() == 0) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("DrsumVTBImportOperation.vtb.table.name.not.defined"));  //$NON-NLS-1$
            }
            if (tableName == null || tableName.length() == 0) {
                throw new InvalidPropertyConfigurationException(Messages
                        .getString("DrsumVTBImportOperation.table.name.not.defined"));  //$NON-NLS-1$
            }

            dwConn = resource.getDWConnection();
            xportConn = dwConn.createDWXportConnection();

            
            String search;
            if ("CSV".equals(inputType)) {
                String csvFilePath = conf.getValue("CSV_FILE_PATH").toString();
                // An empty CSV path becomes a null search argument.
                if(csvFilePath.length() > 0) {
                    // resolve the path locally only when both sides share the same OS family
                    if ((LocalSystem.isWindows()) != isDrsumWindows(dwConn)) {
                    	// Here the local machine and the server differ in OS family. For example,
                    	// a Windows client with a server SystemPath beginning "/" sends the path
                    	// unchanged, because resolving it locally would apply the wrong path
                    	// rules.
                    	search = csvFilePath;
                    } else {
                    	File file = new File(csvFilePath);
                    	search = file.getCanonicalPath();
                    }
                } else {
                	search = null;
                }
            } else if ("DB".equals(inputType)) {
            	search = conf.getValue("SEARCH_CONDITION").toString();
            } else {
            	// Any inputType other than "CSV" or "DB" ends here and is wrapped as an
            	// OperationException by the catch.
            	throw new IllegalStateException();
            }

            log.finfo(Messages.getString("DrsumVTBImportOperation.log.start.operation", tableName)); //$NON-NLS-1$

            // Only mode "3" uses the key column. A non-numeric mode or error value makes parseInt
            // throw NumberFormatException, which is wrapped like any other failure.
            if("3".equals(importMode)) {
            	xportConn.vtbImport(count, vtbPath, vtbName, tableName, Integer.parseInt(importMode),
            			Integer.parseInt(errorMode), keyColumn, search);
            } else {
            	xportConn.vtbImport(count, vtbPath, vtbName, tableName, Integer.parseInt(importMode),
            			Integer.parseInt(errorMode), search);
            }
        } catch (Exception e) {
            if (resource != null) {
                // The resource is null when the CONNECTION lookup found nothing or failed before
                // assignment, so no resource handling is possible then.
                resource.handleException(e, ret);
            }

            throw new OperationException(e, ret);
        } finally {
            // This runs after the OperationException is built, but that exception holds this same
            // map, so the count still reaches it.
            ret.put("count", String.valueOf(count.get()));
            log.info(Messages.getString("DrsumVTBImportOperation.log.end.operation", count.get())); //$NON-NLS-1$
            if (xportConn != null) {
	            try {
	                // Close failures are swallowed so they cannot replace the import's own
	                // exception or its result.
	                xportConn.close();
	            } catch (Exception e) {}
            }
        }

        return ret;
    }

    /**
     * Turns an absent setting into null instead of throwing, unlike the direct toString calls.
     */
    private static String valueOrNull(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * A SystemPath not beginning with "/" counts as Windows, so "C:\\data" gives true and
     * "/opt/data" gives false.
     */
    private boolean isDrsumWindows(DWConnectionWrapper dwConn) throws Exception {
        String systemPath = dwConn.getSystemProperty("SystemPath");
        return !systemPath.startsWith("/");
    }

    /**
     * Nothing is held between calls to execute, so there is nothing to release.
     */
    public void destroy() throws Exception {

    }
}
