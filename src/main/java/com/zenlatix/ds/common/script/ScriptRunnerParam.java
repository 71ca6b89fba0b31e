/*
 * Bundles one script run request: a generated execution ID, the target script key, an option map
 * and an input map, and sends it through Externalizable. On write, option values that are Remote
 * objects are replaced by their RMI stubs in a new HashMap copy, so the receiver gets references
 * it can call, and the caller's map is not changed.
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

	/*
	 * Fields
	 */
	private static final long serialVersionUID = 7960825071170258311L;
	private String id;
	private ScriptPK scriptPK;
	private Map option = new HashMap();
	private Map input;

	/**
	 * Default constructor.
	 * 
	 * 새 실행 ID를 생성한다.
	 *
	 */
	public ScriptRunnerParam() {
		// Externalizable deserialization also calls this public constructor, so every read
		// generates an ID that readExternal then overwrites; a generator failure shows up here as
		// IllegalStateException.
		this.id = ExecutionIDGenerator.nextID();
	}

	/*
	 * Accessors & Mutators
	 */
	public String getID() {
		return id;
	}

	public ScriptPK getScriptPK() {
		return scriptPK;
	}

	public void setScriptPK(ScriptPK newScriptPK) {
		this.scriptPK = newScriptPK;
	}

	public Map getInput() {
		return input;
	}

	public void setInput(Map newInput) {
		this.input = newInput;
	}

	public Map getOption() {
		return option;
	}

	/** @param newOption null이면 빈 맵으로 설정 */
	public void setOption(Map newOption) {
		// Keeps option non-null so that writeExternal and callers of getOption can iterate it.
		if (newOption == null) {
			option = new HashMap();
			return;
		}

		option = newOption;
	}

	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(id);
		out.writeObject(scriptPK);
		
		if( option != null ) {
			Map map = new HashMap();
			
			Iterator i = option.keySet().iterator();
			while(i.hasNext() ) {
				// Expects string keys; a key of any other type throws ClassCastException.
				String key = (String) i.next();
				Object value = option.get(key);
				
				if( value instanceof Remote) { // Remote 객체를 처리하기 위해..
					// RemoteObject.toStub throws NoSuchObjectException if the object has not been
					// exported.
					map.put(key, RemoteObject.toStub((Remote)value));
				} else {
					map.put(key, value);
				}
			}
			
			out.writeObject(map);
		} else {
			out.writeObject(option);
		}
		out.writeObject(input);
	}

	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		id = (String) in.readObject();
		scriptPK = (ScriptPK) in.readObject();
		// What is read back is the HashMap copy, not the ScriptRunnerOption subclass that may have
		// been set.
		option = (Map) in.readObject();
		input = (Map) in.readObject();
	}

}
