package com.zenlatix.ds.gui.comp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jidesoft.icons.IconsFactory;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * The Studio's launchers refuse a null icon (AbstractLauncher.setIcon), and most of the image files
 * their message texts name are not in the repository: a missing image loads as the blank
 * placeholder, a present one as itself.
 */
class ImageIconUtilTest {

	@Test
	void missingImagesLoadAsTheBlankPlaceholder() throws Exception {
		assertSame(IconsFactory.EMPTY_ICON, ImageIconUtil.createLocalImageIcon("studio/no-such-icon.png"));
		assertSame(IconsFactory.EMPTY_ICON, ImageIconUtil.createImageIcon(ImageIconUtil.class, "no-such-icon.png"));
	}

	@Test
	void presentImagesLoad() {
		ImageIcon icon = ImageIconUtil.createImageIcon(ImageIconUtil.class, "warning.png");
		assertNotNull(icon);
		assertEquals(java.awt.MediaTracker.COMPLETE, icon.getImageLoadStatus());
	}
}
