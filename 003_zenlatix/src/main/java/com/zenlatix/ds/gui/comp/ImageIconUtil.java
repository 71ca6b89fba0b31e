package com.zenlatix.ds.gui.comp;

import com.jidesoft.icons.IconsFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Loads the images the GUI shows.
 */
public final class ImageIconUtil {

	private ImageIconUtil() {
	}

	/**
	 * @param anchor a class whose package holds the image
	 * @param path the image file name, relative to that package
	 * @return the image (cached by IconsFactory), or IconsFactory's empty icon when the file is
	 *         missing
	 */
	public static ImageIcon createImageIcon(Class<?> anchor, String path) {
		ImageIcon icon = IconsFactory.getImageIcon(anchor, path);
		return icon != null ? icon : IconsFactory.EMPTY_ICON;
	}

	/**
	 * @param path the image path below the client image folder "images/" on the class path
	 *            (e.g. "cp/gdr/x.gif")
	 * @return the image, or IconsFactory's empty (blank) icon when the file is missing
	 */
	public static ImageIcon createLocalImageIcon(String path) throws IOException {
		URL url = ImageIconUtil.class.getClassLoader().getResource("images/" + path);
		if (url == null) {
			return IconsFactory.EMPTY_ICON;
		}
		return new ImageIcon(url);
	}

	/**
	 * Reads an image (GIF, JPEG or PNG bytes) from the stream; the stream is not closed.
	 */
	public static ImageIcon createImageIcon(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return new ImageIcon(bytes.toByteArray());
	}
}
