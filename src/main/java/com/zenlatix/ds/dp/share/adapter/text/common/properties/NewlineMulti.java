package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.text.Newline;

/**
 * The choice of the line separator of a text file: AUTO, CRLF, CR, LF and, where records need no
 * separator, NONE. The values are the display names of {@link Newline}; AUTO is the initial
 * value.
 */
public class NewlineMulti extends Multi {

	private static final long serialVersionUID = 1L;

	/**
	 * @param label the label of the choice
	 * @param required whether a value must be chosen
	 * @param description the description of the choice
	 * @param noneSupported whether NONE (no separator) is offered
	 */
	public NewlineMulti(String label, boolean required, String description, boolean noneSupported) {
		super(createItems(noneSupported));
		setLabel(label);
		setRequired(required);
		setDescription(description);
		// AUTO is in both item lists, so the initial value is always one of the choices.
		setInitialValue(Newline.AUTO.getDisplayName());
	}

	private static Item[] createItems(boolean noneSupported) {
		// The array order is the display order, and NONE, when offered, comes last.
		Newline[] newlines = noneSupported
				? new Newline[] { Newline.AUTO, Newline.CRLF, Newline.CR, Newline.LF, Newline.NONE }
				: new Newline[] { Newline.AUTO, Newline.CRLF, Newline.CR, Newline.LF };
		Item[] items = new Item[newlines.length];
		for (int i = 0; i < newlines.length; i++) {
			String name = newlines[i].getDisplayName();
			// The label comes from the bundle key "newline." plus the display name. A missing text
			// shows as "!newline.<name>!".
			items[i] = new Item(name, Messages.getString("newline." + name));
		}
		return items;
	}
}
