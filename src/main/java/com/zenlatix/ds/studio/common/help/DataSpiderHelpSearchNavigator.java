/*
 * A search navigator that replaces JavaHelp's search engine with one backed by HelpSearchService
 * and a JavaHelpSearch index directory inside the locale directory. The constructor fixes the help
 * set file URL and the index directory. Each query that starts builds a new service, runs the
 * search, and fires one items-found event per result vector. It then fires search-finished whether
 * or not the search failed; DataSpiderHelpSearchNavigatorUI counts these events.
 */
package com.zenlatix.ds.studio.common.help;

import com.zenlatix.ds.studio.common.help.search.HelpSearchService;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.help.HelpModel;
import javax.help.JHelpSearchNavigator;
import javax.help.search.SearchEngine;
import javax.help.search.SearchEvent;
import javax.help.search.SearchItem;
import javax.help.search.SearchQuery;

class DataSpiderHelpSearchNavigator extends JHelpSearchNavigator {
	
	private final URL helpSetFileURL;
	private final File indexDir;
    

	public DataSpiderHelpSearchNavigator(DataSpiderHelpSearchView searchview, HelpModel model){
        super(searchview, model);
        
        model.getCurrentURL();
        this.helpSetFileURL = model.getHelpSet().getHelpSetURL();
        // The index directory sits under the locale directory that HelpSetLocaleUtil derives from
        // the help set URL.
        indexDir = new File(
        		HelpSetLocaleUtil.getHelpLocaleDirectory(model.getHelpSet().getHelpSetURL()),
        		"JavaHelpSearch");
    }
    

    /**
     * Creates the search engine.
     */
	@Override
	public SearchEngine getSearchEngine() {
		
		// A new engine is built on each call; its queries report isActive as false at all times,
		// even while start is running.
		SearchEngine engine = new SearchEngine() {

			@Override
			public SearchQuery createQuery() throws IllegalStateException {
				return new SearchQuery(this) {

					@Override
					public boolean isActive() {
						return false;
					}

					@Override
					public void start(String searchparams, Locale locale)
							throws IllegalArgumentException,
							IllegalStateException {
						super.start(searchparams, locale);
						
						// The map holds a single entry keyed by the JVM default locale's language,
						// while the search below passes the query locale's language.
						Map<String, File> helpIndexDirMap = new HashMap<String, File>();
						helpIndexDirMap.put(Locale.getDefault().getLanguage(), indexDir);
						HelpSearchService helpSearchService = new HelpSearchService(helpIndexDirMap);
						
						try {
							// The help set URL must be a file: URI; a failure to convert it is
							// wrapped in the same IllegalStateException as search errors.
							File helpSetFile = new File(helpSetFileURL.toURI());
							List<Vector<SearchItem>> searchResultItems = 
									helpSearchService.search(searchparams, locale.getLanguage(), helpSetFile);
							for (Vector<SearchItem> searchItemVector : searchResultItems) {
								fireItemsFound(new SearchEvent(DataSpiderHelpSearchNavigator.this, 
										searchparams, true, searchItemVector));
							}
						} catch (Exception e) {
							throw new IllegalStateException("Help search error.", e);
						} finally {
							// Runs after a failure too, so listeners are told the search ended.
							fireSearchFinished();
						}
					}
				};
			}
			
		};
		
	    return engine;
	}
	
	@Override
	public void updateUI() {
		setUI(DataSpiderHelpSearchNavigatorUI.createUI(this));
	}
	
}
