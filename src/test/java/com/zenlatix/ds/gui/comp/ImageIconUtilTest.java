package com.zenlatix.ds.gui.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * The Studio's launchers refuse a null icon (AbstractLauncher.setIcon), and most of the image files
 * their message texts name are not in the repository: a missing image loads as a blank
 * placeholder, a present one as itself. The placeholder holds an image, since the designer's tree
 * builds its project icon from getImage() (DesignerTree.ProjectImageIcon).
 */
class ImageIconUtilTest {

	@Test
	void missingImagesLoadAsABlankPlaceholderWithAnImage() throws Exception {
		ImageIcon local = ImageIconUtil.createLocalImageIcon("studio/no-such-icon.png");
		ImageIcon anchored = ImageIconUtil.createImageIcon(ImageIconUtil.class, "no-such-icon.png");
		// A missing image yields a 16×16 placeholder. Rebuilding an icon from getImage() shows
		// that it carries a real image, not just a size.
		assertEquals(16, new ImageIcon(local.getImage()).getIconWidth());
		assertEquals(16, new ImageIcon(anchored.getImage()).getIconHeight());
	}

	@Test
	void presentImagesLoad() {
		ImageIcon icon = ImageIconUtil.createImageIcon(ImageIconUtil.class, "warning.png");
		assertNotNull(icon);
		// COMPLETE means the present image loaded fully.
		assertEquals(java.awt.MediaTracker.COMPLETE, icon.getImageLoadStatus());
	}
}
