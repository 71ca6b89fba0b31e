package com.zenlatix.ds.gui.comp.cursor;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

/**
 * The cursors of the drag-and-drop editors: an open hand over something that can be dragged, a
 * closed hand while dragging (with a sheet of paper when a copy is dragged). Each is made from the
 * image of the same name in this package (hot spot in the middle); without the image it is the
 * nearest standard cursor.
 */
public final class Cursors {

	/** Over something that can be dragged. */
	public static final Cursor OPEN_HAND_CURSOR = create("open_hand.gif", Cursor.HAND_CURSOR); //$NON-NLS-1$

	/** While dragging. */
	public static final Cursor CLOSE_HAND_CURSOR = create("close_hand.gif", Cursor.MOVE_CURSOR); //$NON-NLS-1$

	/** While dragging a copy. */
	public static final Cursor CLOSE_HAND_WITH_PAPER_CURSOR = create("close_hand_with_paper.gif", Cursor.MOVE_CURSOR); //$NON-NLS-1$

	private Cursors() {
	}

	/**
	 * Called once per constant while the class initializes, so a failure here falls back instead
	 * of stopping class loading.
	 */
	private static Cursor create(String file, int fallback) {
		// The file is looked up in this class's package; a missing file gives null and goes
		// straight to the standard cursor.
		URL url = Cursors.class.getResource(file);
		if (url != null) {
			try {
				Toolkit toolkit = Toolkit.getDefaultToolkit();
				Image image = toolkit.getImage(url);
				return toolkit.createCustomCursor(image, new Point(8, 8), file);
			} catch (Exception e) {
				// headless, or the toolkit cannot make custom cursors
				Res.gui().debug("custom cursor not available: " + file, e); //$NON-NLS-1$
			}
		}
		// Reached both when the image is missing and when making the custom cursor fails.
		return Cursor.getPredefinedCursor(fallback);
	}
}
