/*
 * Wraps a JavaHelp Map and forwards every call to it, except URL-to-ID lookups. When several IDs
 * share one URL, it prefers the ID closest to the one last shown. DataSpiderHelpModel supplies
 * that ID through setCurrentID.
 */
package com.zenlatix.ds.studio.common.help;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;

import javax.help.HelpSet;
import javax.help.Map;

class DataSpiderHelpMap implements Map {
	
	private final Map map;
	/**
	 * Last ID passed in by the help model; while it is null, getIDFromURL falls back to the
	 * wrapped map's own choice.
	 */
	private ID currentID;

	DataSpiderHelpMap(Map map) {
		this.map = map;
	}
	
	public boolean isValidID(String target, HelpSet hs) {
		return map.isValidID(target, hs);
	}

	public Enumeration getAllIDs() {
		return map.getAllIDs();
	}

	public URL getURLFromID(ID id) throws MalformedURLException {
		return map.getURLFromID(id);
	}

	public boolean isID(URL url) {
		return map.isID(url);
	}

	public ID getIDFromURL(URL url) {
		@SuppressWarnings("unchecked")
		List<ID> ids = Collections.list(map.getIDs(url));
		return findMatchID(ids)
				.orElseGet(() -> map.getIDFromURL(url));
	}

	/**
	 * Picks the ID whose leading characters match currentID for the longest run; on a tie the
	 * earlier ID wins. Example: with current "a.b.c", the candidate "a.x" matches 2 characters and
	 * "a.b.d" matches 4, so "a.b.d" is chosen.
	 */
	private Optional<ID> findMatchID(List<ID> ids) {
		if (currentID != null && !ids.isEmpty()) {
			char[] currentIDChars = currentID.getIDString().toCharArray();
			int matchLength = -1;
			ID matchID = null;
			for (ID id : ids) {
				char[] idChars = id.getIDString().toCharArray();
				int i = 0;
				for (; i < idChars.length && i < currentIDChars.length; i++) {
					if (idChars[i] != currentIDChars[i]) {
						break;
					}
				}
				// Because matchLength starts at -1, the first ID wins even with zero matching
				// characters, so the Optional never wraps null here.
				if (matchLength < i) {
					matchLength = i;
					matchID = id;
				}
			}
			return Optional.of(matchID);
		}
		return Optional.empty();
	}

	public ID getClosestID(URL url) {
		ID id = getIDFromURL(url);
		if (id != null) {
			return id;
		}
		return map.getClosestID(url);
	}

	public Enumeration getIDs(URL url) {
		return map.getIDs(url);
	}
	
	void setCurrentID(ID id) {
		currentID = id;
	}

}
