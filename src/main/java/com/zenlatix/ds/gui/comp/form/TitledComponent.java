package com.zenlatix.ds.gui.comp.form;

/**
 * A component carrying its own title, which FormPanel lays out as its label: position 0 puts the
 * title at the left, 1 above the component.
 */
public interface TitledComponent {

	void setTitle(String title);

	/**
	 * @return the title with its mnemonic marked by '&amp;', or null for none
	 */
	String getTitle();

	/**
	 * TextFieldFieldEditor stores any position unchecked; only 0 and 1 have a defined meaning.
	 */
	void setTitlePosition(int position);

	/**
	 * @return 0 for a title at the left, 1 for a title above
	 */
	int getTitlePosition();
}
