package com.zenlatix.ds.script.model;

import java.io.Serializable;

/**
 * The outcome of compiling a script: the generated source, the javac status and log, the class
 * bytes when javac produced them, or the failure that stopped the compile.
 */
public class CompileResult implements Serializable {
	private static final long serialVersionUID = -6459318836216744902L;

	/**
	 * The only value fixed at construction; the rest is filled in through the package-private
	 * setters.
	 */
	private final String scriptID;
	private byte[] src;
	/**
	 * Stays -1 until a status is set, which tells "javac did not run" apart from a real exit
	 * status.
	 */
	private int javacStatus = -1;
	private String javacLog;
	private byte[] classData;
	private Throwable failure;

	CompileResult(String scriptID) {
		this.scriptID = scriptID;
	}

	/**
	 * @return the ID the script was compiled with (the class name)
	 */
	public String getScriptID() {
		return scriptID;
	}

	/**
	 * @return the generated Java source (UTF-8)
	 */
	public byte[] getSrc() {
		// The stored array itself is returned, not a copy, so changes made by a caller show up
		// here too.
		return src;
	}

	void setSrc(byte[] src) {
		this.src = src;
	}

	/**
	 * @return the javac exit status (0 for success), -1 when javac did not run
	 */
	public int getJavacStatus() {
		return javacStatus;
	}

	void setJavacStatus(Integer status) {
		// A null status keeps the value -1, meaning "did not run".
		this.javacStatus = (status == null) ? -1 : status.intValue();
	}

	/**
	 * @return the javac messages
	 */
	public String getJavacLog() {
		return javacLog;
	}

	void setJavacLog(String log) {
		this.javacLog = log;
	}

	/**
	 * @return the class file bytes, or null when javac produced none
	 */
	public byte[] getClassData() {
		return classData;
	}

	void setClassData(byte[] data) {
		this.classData = data;
	}

	/**
	 * @return the failure that stopped the compile, or null
	 */
	public Throwable getFailure() {
		return failure;
	}

	void setFailure(Throwable t) {
		this.failure = t;
	}
}
