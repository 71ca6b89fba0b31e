package com.zenlatix.ds.studio.common.help;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

import javax.help.HelpModel;
import javax.help.HelpSet;
import javax.help.SearchView;

/**
 * The full-text search view of the Studio's help: a {@link SearchView} whose navigator is a
 * {@link DataSpiderHelpSearchNavigator} (searching the help set's JavaHelpSearch index of the
 * help locale). A help set names it as the class of its search view.
 */
public class DataSpiderHelpSearchView extends SearchView {

	private static final long serialVersionUID = 1L;

	public DataSpiderHelpSearchView(HelpSet hs, String name, String label, Hashtable params) {
		super(hs, name, label, params);
	}

	/**
	 * JavaHelp creates a view named in a help set by reflection through this constructor shape, so
	 * it must stay public with these parameters.
	 */
	public DataSpiderHelpSearchView(HelpSet hs, String name, String label, Locale locale, Hashtable params) {
		super(hs, name, label, locale, params);
	}

	@Override
	public Component createNavigator(HelpModel model) {
		// A new navigator is built on each call.
		return new DataSpiderHelpSearchNavigator(this, model);
	}
}
