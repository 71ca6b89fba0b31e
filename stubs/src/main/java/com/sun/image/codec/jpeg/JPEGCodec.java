/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec (removed from the JDK), written with the members
 * this project calls; it hands the work to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Makes JPEG encoders.
 */
public final class JPEGCodec {

	private JPEGCodec() {
	}

	/**
	 * @return an encoder writing to the stream (the stream stays open)
	 */
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return new JPEGImageEncoder() {
			public void encode(BufferedImage image) throws IOException {
				BufferedImage rgb = image;
				if (image.getType() != BufferedImage.TYPE_INT_RGB) {
					// the JPEG writer takes no alpha channel
					rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
					rgb.getGraphics().drawImage(image, 0, 0, null);
				}
				if (!ImageIO.write(rgb, "jpg", out)) { //$NON-NLS-1$
					throw new IOException("No JPEG writer available."); //$NON-NLS-1$
				}
			}
		};
	}
}
