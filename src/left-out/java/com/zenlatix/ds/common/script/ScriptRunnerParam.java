/*
 * Carries one script-run request: the script key, an options map, an input map and an execution
 * ID. The constructor draws a fresh ID from ExecutionIDGenerator.nextID, which throws
 * IllegalStateException if generation fails. writeExternal writes ID, key, options and input in
 * that order, replacing Remote option values with stubs, and readExternal reads them back in the
 * same order.
 */
package com.zenlatix.ds.common.script;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.Remote;
import java.rmi.server.RemoteObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ScriptRunnerParam implements Externalizable {

    private static final long serialVersionUID = 7960825071170258311L;

    private String executionID;
    private ScriptPK scriptPK;
    private Map options;
    private Map input;

    public ScriptRunnerParam() {
        options = new HashMap();
        // Runs for every new instance, including the one built for deserialization; readExternal
        // then overwrites the ID with the one that was sent.
        executionID = ExecutionIDGenerator.nextID();
    }

    public String getID() {
        return this.executionID;
    }

    public ScriptPK getScriptPK() {
        return scriptPK;
    }

    public void setScriptPK(ScriptPK scriptPK) {
        this.scriptPK = scriptPK;
    }

    /**
     * Input has no default and stays null until it is set.
     */
    public Map getInput() {
        return input;
    }

    public void setInput(Map input) {
        this.input = input;
    }

    public Map getOption() {
        return options;
    }

    public void setOption(Map options) {
        // Null is replaced by an empty HashMap, so getOption returns null only when a null map was
        // deserialized.
        if (options == null) {
            this.options = new HashMap();
        } else {
            this.options = options;
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        // write the ID
        out.writeObject(executionID);
        // write the data
        out.writeObject(scriptPK);
        // write the options
        if (options != null) {
            // make serializable map
            Map serializableMap = new HashMap();
            // Keys are cast to String, so a key of any other type makes the write fail with
            // ClassCastException.
            Iterator keys = options.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String)keys.next();
                Object value = options.get(key);
                // A Remote value is replaced by its RMI stub via RemoteObject.toStub; that call
                // throws NoSuchObjectException if the object is not exported.
                if (value instanceof Remote) {
                    serializableMap.put(key, RemoteObject.toStub((Remote)value));
                } else {
                    serializableMap.put(key, value);
                }
            }
            // The copy is written and the caller's options map is left unchanged.
            out.writeObject(serializableMap);
        } else {
            out.writeObject(options);
        }
        // write the input
        out.writeObject(input);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    	// read the ID
    	this.executionID = (String) in.readObject();
        // read the data
        this.scriptPK = (ScriptPK)in.readObject();
        // read the options
        this.options = (Map)in.readObject();
        // read the input
        this.input = (Map)in.readObject();
    }

}
