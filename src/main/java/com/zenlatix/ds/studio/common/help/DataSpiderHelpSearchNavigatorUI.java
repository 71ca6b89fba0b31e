/*
 * A search navigator UI that adds a label below the standard search panel and, after each search,
 * shows how many result batches arrived. The reset, the increments and the display are all queued
 * with invokeLater, so they run on the event thread in the order the search events arrived.
 */
package com.zenlatix.ds.studio.common.help;

import javax.help.JHelpSearchNavigator;
import javax.help.plaf.basic.BasicSearchNavigatorUI;
import javax.help.search.SearchEvent;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

/**
 * 
 * DataSpiderHelpSearchNavigator用のUI.<br>
 *
 */
class DataSpiderHelpSearchNavigatorUI extends BasicSearchNavigatorUI {
	
	/** 検索結果件数. */
	private int resultNum;
	/** 検索結果情報. */
	private JLabel resultInfo;
	
	public static ComponentUI createUI(JComponent x) {
	    return new DataSpiderHelpSearchNavigatorUI((JHelpSearchNavigator)x);
	}
	  
	public DataSpiderHelpSearchNavigatorUI(JHelpSearchNavigator nav) {
		super(nav);
	}
	
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		resultInfo = new JLabel();
		searchnav.add("South", resultInfo);
	}
	
	@Override
	public synchronized void searchStarted(SearchEvent ev) {
		super.searchStarted(ev);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				resultNum = 0;
			}
		});
	}
	
	/**
	 * Adds one per items-found event, which means one per result vector from the navigator, not
	 * one per individual item.
	 */
	@Override
	public synchronized void itemsFound(SearchEvent ev) {
		super.itemsFound(ev);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				resultNum++;
			}
		});
		
	}
	
	@Override
	public synchronized void searchFinished(SearchEvent ev) {
		super.searchFinished(ev);
		
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Queued after every earlier increment, so it reads the final count for this
				// search.
				resultInfo.setText(Messages.getString("search.result", Integer.toString(resultNum)));
			}
		});
		
	}

}
