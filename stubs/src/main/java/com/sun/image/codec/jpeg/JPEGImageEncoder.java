/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder (removed from the JDK), written with the
 * members this project calls; it hands the work to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Writes images as JPEG to the stream it was made for.
 */
public interface JPEGImageEncoder {

	void encode(BufferedImage image) throws IOException;
}
