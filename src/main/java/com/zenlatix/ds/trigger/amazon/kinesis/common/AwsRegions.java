package com.zenlatix.ds.trigger.amazon.kinesis.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The AWS regions a trigger module offers (see
 * {@link AmazonKinesisTriggerOperation#getAwsRegionsMap()}), looked up by key or display name.
 */
public class AwsRegions {

	/** region key to display name, in the order offered */
	private final Map<String, String> regions;

	/**
	 * @param regions region key (e.g. "us-east-1") to display name, in the order offered
	 */
	public AwsRegions(Map<String, String> regions) {
		// Copied into a LinkedHashMap to keep the given order; later changes to the given map do
		// not show here. A null map throws NullPointerException.
		this.regions = new LinkedHashMap<String, String>(regions);
	}

	/**
	 * @return the display names, in the order offered
	 */
	public String[] getDisplayNames() {
		return this.regions.values().toArray(new String[this.regions.size()]);
	}

	/**
	 * @return the display name of the first region, or null if there is none
	 */
	public String getFirstRegionName() {
		Iterator<String> names = this.regions.values().iterator();
		// An empty map gives null.
		return names.hasNext() ? names.next() : null;
	}

	/**
	 * @param key a region key
	 * @return its display name, or null for an unknown key
	 */
	public String getDisplayNameByKey(String key) {
		return this.regions.get(key);
	}

	/**
	 * @param displayName a display name
	 * @return the key of the (first) region of that name, or null if none has it
	 */
	public String getKeyByDisplayName(String displayName) {
		for (Map.Entry<String, String> region : this.regions.entrySet()) {
			// The first region in order with an equal name wins; a null display name matches none.
			if (region.getValue().equals(displayName)) {
				return region.getKey();
			}
		}
		return null;
	}
}
