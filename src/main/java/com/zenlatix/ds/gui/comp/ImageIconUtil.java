package com.zenlatix.ds.gui.comp;

import com.jidesoft.icons.IconsFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images the GUI shows.
 */
public final class ImageIconUtil {

	/**
	 * Blank 16x16 placeholder for a missing image. Unlike IconsFactory's empty icon it holds an
	 * image, so callers may build new icons from its getImage().
	 */
	private static final ImageIcon BLANK_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

	private ImageIconUtil() {
	}

	/**
	 * @param anchor a class whose package holds the image
	 * @param path the image file name, relative to that package
	 * @return the image (cached by IconsFactory), or a blank icon when the file is missing
	 */
	public static ImageIcon createImageIcon(Class<?> anchor, String path) {
		ImageIcon icon = IconsFactory.getImageIcon(anchor, path);
		// A null result or IconsFactory.EMPTY_ICON both mean no image and are replaced by the
		// blank icon. Every missing image yields that same shared instance.
		return icon != null && icon != IconsFactory.EMPTY_ICON ? icon : BLANK_ICON;
	}

	/**
	 * @param path the image path below the client image folder "images/" on the class path
	 *            (e.g. "cp/gdr/x.gif")
	 * @return the image, or a blank icon when the file is missing
	 */
	public static ImageIcon createLocalImageIcon(String path) throws IOException {
		// Resolved through the class loader, so the path is absolute on the class path and takes
		// no leading slash.
		URL url = ImageIconUtil.class.getClassLoader().getResource("images/" + path);
		if (url == null) {
			return BLANK_ICON;
		}
		return new ImageIcon(url);
	}

	/**
	 * Reads an image (GIF, JPEG or PNG bytes) from the stream; the stream is not closed.
	 */
	public static ImageIcon createImageIcon(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Reads to end of stream. The whole image is held in memory before ImageIcon decodes it.
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return new ImageIcon(bytes.toByteArray());
	}
}
