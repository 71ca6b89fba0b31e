package com.zenlatix.ds.script.model;

/**
 * Thrown when a memento lacks a value its component needs.
 */
public class MementoValueNotFoundException extends ScriptModelException {
	private static final long serialVersionUID = -2200132436276919302L;

	/**
	 * @param id the memento ID
	 * @param key the missing key
	 */
	public MementoValueNotFoundException(String id, String key) {
		// For memento c1 missing key "from", the message reads "memento c1: from not found".
		super("memento " + id + ": " + key + " not found");
	}
}
