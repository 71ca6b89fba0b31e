package com.zenlatix.ds.script.model;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The saved state of a whole script: the script's own attributes and the mementos of its
 * components, relations and variables.
 */
public interface ScriptMemento {

	/**
	 * Writes the script in its saved XML form.
	 * @param out the stream written to; it is not closed
	 * @throws IOException if writing fails
	 * @throws ScriptModelException if the document cannot be built
	 */
	void serialize(OutputStream out) throws IOException, ScriptModelException;
}
