package com.zenlatix.ds.designer.gui.editor.script;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

import org.pushingpixels.trident.Timeline;

/**
 * Drawing of PS(P) blocks (components and data flows that run in parallel stream processing) in
 * the script editor: their colour, their outline, and the animation of the selected block.
 */
class PSPBlockUtil {

	/** Colour of a PS(P) block that is not animated. */
	static final Color COLOR_PSP_BLOCK_DEFAULT = new Color(0, 153, 204);

	/** Colour the animated block pulses to. */
	static final Color COLOR_PSP_BLOCK_HIGHLIGHT = new Color(153, 221, 255);

	/** Outline drawn around the icons of a PS(P) block. */
	static final Stroke STROKE_PSP_BLOCK = new BasicStroke(2.0f);

	/** Time from the default colour to the highlight colour. */
	private static final long ANIMATION_DURATION_MILLIS = 800;

	/**
	 * The private constructor keeps this holder of constants and a factory method from being
	 * instantiated.
	 */
	private PSPBlockUtil() {
	}

	/**
	 * @param target an object with a public setter for the property (e.g. setPSPBlockColor(Color))
	 * @param property the property name as Trident spells it (e.g. "pSPBlockColor")
	 * @return a timeline moving the colour property between the default and the highlight colour;
	 *         the caller plays it (playLoop) and cancels or aborts it
	 */
	static Timeline createTimeline(Object target, String property) {
		// Trident sets the property on this target through its public setter, which it finds by
		// name from the property string. The setter name and the string must stay in step.
		Timeline timeline = new Timeline(target);
		timeline.addPropertyToInterpolate(property, COLOR_PSP_BLOCK_DEFAULT, COLOR_PSP_BLOCK_HIGHLIGHT);
		// The duration covers one direction only. Played as a reversing loop, as the script editor
		// does, one full pulse to the highlight colour and back takes 2 × 800 = 1600 ms.
		timeline.setDuration(ANIMATION_DURATION_MILLIS);
		return timeline;
	}
}
