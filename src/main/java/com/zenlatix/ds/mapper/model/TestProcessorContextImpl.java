/*
 * Keeps a test run's context in memory. Variables, component properties and input documents sit in
 * three HashMaps, each value wrapped in a TestValue. Component properties and documents share the
 * key format component.variable, and getValue(component, variable) checks properties before
 * documents, so a property hides a document with the same key. Lookups that find nothing return a
 * new NullValue instead of null. Owner, project and script names are fixed strings in parentheses,
 * logging and option lookups return null, and FileManager is the only proxy offered.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.variable.Value;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestProcessorContextImpl implements TestProcessorContext {
    public TestProcessorContextImpl(DataSpiderShell shell) {
        this.shell = shell;
    }
    
    public LoggingContext log() {
        return null;
    }

    public Value getValue(String variableName) {
        if ( variables.containsKey(variableName) == false ) {
            return new NullValue();
        }
        
        return (Value)variables.get(variableName);
    }

    public Value getValue(String componentName, String variableName) {
        String key = componentName + "." + variableName;
        // Example: setComponentProperties("C", "x", ...) and setInputDocument("C", "x", ...) both
        // use key C.x. This lookup then returns the property.
        if ( componentProperties.containsKey(key) == true ) {
            return (Value)componentProperties.get(key);
        }
        
        if ( documents.containsKey(key) == true ) {
            return (Value)documents.get(key);
        }
        
        return new NullValue();
    }
    
    /**
     * Each call stores a new TestValue and replaces any earlier entry with the same name, whatever
     * its type. The type codes used are: setString 0, setInt 1, setBigDecimal 2, setDate 3,
     * setBoolean 4, setBytes 5, setXML 6.
     */
    private void setVariable(int type, String variableName, Object value) {
        TestValue v = new TestValue(value);
        v.setType(type);
        variables.put(variableName, v);
    }
    
    /**
     * Component properties get type code 0, the same code setString uses.
     */
    public void setComponentProperties(String componentName, String variableName, String value) {
        TestValue v = new TestValue(value);
        v.setType(0);
        componentProperties.put(componentName + "." + variableName, v);
    }
    
    /**
     * Documents get no setType call, so their TestValue keeps the int default type 0.
     */
    public void setInputDocument(String componentName, String variableName, Object value) {
        TestValue v = new TestValue(value);
        documents.put(componentName + "." + variableName, v);
    }

    public void setString(String variableName, String value) throws Exception {
        setVariable(0,
                    variableName,
                    value);
    }

    public void setInt(String variableName, int value) throws Exception {
        setVariable(1,
                    variableName,
                    value);
    }

    public void setBoolean(String variableName, boolean value) throws Exception {
        setVariable(4,
                    variableName,
                    value);
    }

    public void setDate(String variableName, long value) throws Exception {
        setVariable(3,
                    variableName,
                    value);
    }

    public void setBigDecimal(String variableName, BigDecimal value) throws Exception {
        setVariable(2,
                    variableName,
                    value);
    }

    public void setBytes(String variableName, Object value) throws Exception {
        setVariable(5,
                    variableName,
                    value);
    }

    public void setXML(String variableName, Object value) throws Exception {
        setVariable(6,
                    variableName,
                    value);
    }

    public void setNull(String variableName) throws Exception {
    }

    public String getScriptOption(String optionName) {
        return null;
    }

    // このコンテキストを識別するための ID。
    public String getExecutionID() {
        return executionID;
    }

    public String getExecutionOwner() {
        return "(ExecutionUser)";
    }

    public String getExecutionProjectName() {
        return "(ExecutionProjectName)";
    }

    public String getExecutionScriptName() {
        return "(ExecutionScriptName)";
    }

    /**
     * On the first request for FileManager, it is fetched from the shell and cached in the field.
     * Later calls return that same instance, and any other class yields null.
     */
    public Object loadProxy(Class cls) throws Exception {
        if ( cls == FileManager.class ) {
            if ( fileManager == null ) {
                fileManager = shell.getProxy(FileManager.class);
            }    

            return fileManager;
        }

        return null;
    }

    public String getScriptRunnerOption(String key) {
        return null;
    }
    
    /**
     * Each context instance draws its own ID from GID when it is created.
     */
    private String executionID = GID.nextID();
    private Map variables = new HashMap();
    private Map componentProperties = new HashMap();
    private Map documents = new HashMap();
    private FileManager fileManager;
    private final DataSpiderShell shell;

	public boolean isParallelStreamProcessing() throws Exception {
		return false;
	}

	/**
	 * Keeps the thread with the other child threads of this test run.
	 */
	public void registerChildThread(Thread child) throws Exception {
		childThreads.add(child);
	}

	/**
	 * The synchronized wrapper lets registerChildThread be called from several threads without
	 * outside locking.
	 */
	private final List<Thread> childThreads = Collections.synchronizedList(new ArrayList<Thread>());
}
