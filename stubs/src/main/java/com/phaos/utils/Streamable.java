// Stand-in for the Phaos toolkit's com.phaos.utils.Streamable (commercial library, not served by
// Maven Central): only the members the mail adapter calls.
package com.phaos.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An object that writes its DER encoding to a stream.
 */
public interface Streamable {

	/**
	 * Writes the encoding to the stream.
	 */
	void output(OutputStream out) throws IOException;
}
