/*
 * Builds the download URL, or a drillthrough URL, for a report definition by scraping HTML pages
 * from the reporting server. getURL fetches the Spage.dsw page, and getConditionList fills the
 * conditions and items maps from it. Both maps then feed the condition and summary parameters of
 * every URL built afterward. The URL stems and condition strings come from Actions objects handed
 * out by the factory. When drillthrough is supported and a title is given, a second page is
 * fetched and parsed into the drillthroughs map before the final URL is made. All three maps are
 * instance fields replaced on each getURL call, so overlapping calls on one instance overwrite
 * each other's maps.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.fw.Assert;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;

public class StructureURL {
	private final ReportingServerResourceFactory factory;
	private final HttpClient client;
	private final ConditionField[] conditionfields;
	private final String[] summaryItems;
	/**
	 * Filled by getConditionList: the text inside each SPAN mapped to the value cut out after the
	 * following name=, starting at its first Q; passed to SetConditionItem.
	 */
	private Map conditions;
	/**
	 * Filled by getConditionList: the text inside each font element mapped to its id;
	 * setSummaryItems looks summary item names up here, so it must be filled first.
	 */
	private Map items;
	/**
	 * Filled by getDrillthroughList: each link's text mapped to its DT-prefixed id, then handed to
	 * MakeDrillthroughURL.
	 */
	private Map drillthroughs;

	public StructureURL(ReportingServerResourceFactory factory,
			HttpClient client, ConditionField[] conditionfields,
			String[] summaryItems) {

		Assert.notNull(client, "client");
		Assert.notNull(factory, "factory");

		this.factory = factory;
		this.client = client;
		this.conditionfields = conditionfields;
		this.summaryItems = summaryItems;

	}
	
	/**
	 * For contextName "app" and encodeDefineVal "X", the structure page is fetched at
	 * /app/X/Spage.dsw, and null or blank contextName gives /X/Spage.dsw. The path has no host, so
	 * the request goes to the host the client is set up for.
	 */
	String getURL(String contextName,
			String encodeDefineVal, String downloadType, String drillthroughTitle)
			throws Exception {

		StringBuilder builderSpage = new StringBuilder();
		if (contextName != null && !contextName.trim().equalsIgnoreCase("")) {
			builderSpage.append("/").append(contextName);
		}

		builderSpage.append("/").append(encodeDefineVal).append("/");
		builderSpage.append("Spage.dsw");
		GetMethod condition = new GetMethod(builderSpage.toString());
		
		try {

			client.executeMethod(condition);
			// Parsing stays inside the try because the body must be read before releaseConnection
			// frees the connection.
			getConditionList(condition);

		} finally {
			condition.releaseConnection();
		}

		Actions.IsCheckConditionList checkCondition = 
			factory.getIsCheckConditionList();
		// The empty-structure check runs only when the factory's action says so; it throws a
		// DrsumException when both maps came back empty.
		if (checkCondition.run()) {
			checkCondition();
		}
		
		
		// Built before the drillthrough check, and returned only when that branch is not taken.
		StringBuilder builderURL = makeDownloadURL(contextName, encodeDefineVal,
				downloadType);

		// IsSupportedDrillthrough
		Actions.IsSupportedDrillthrough isSupportedDrillthrough = 
			factory.getIsSupportedDrillthrough();
		
		if (isSupportedDrillthrough.run() && drillthroughTitle != null) {

			//GetDrillthroughList
			Actions.GetDrillthroughList getDrillList = 
				factory.getGetDrillthroughList();
			// The drillthrough list request carries the same condition and summary parameters as
			// the download URL.
			StringBuilder builderDrillURL = new StringBuilder(getDrillList.run(
					contextName, encodeDefineVal, downloadType));

			//SetConditionItem
			Actions.SetConditionItem setConditionitem =
			factory.getSetConditionItem();
			builderDrillURL.append(setConditionitem.run(
					conditionfields, conditions));
			builderDrillURL = setSummaryItems(builderDrillURL);

			GetMethod drillthrouth = new GetMethod(builderDrillURL.toString());

			try {

				client.executeMethod(drillthrouth);
				// This must run before MakeDrillthroughURL, which receives the drillthroughs map
				// it fills.
				getDrillthroughList(drillthrouth);

			} finally {
				drillthrouth.releaseConnection();
			}

			//MakeDrillthroughURL
			Actions.MakeDrillthroughURL makeDrillList = 
				factory.getMakeDrillthroughURL();
			
			// The final drillthrough URL gets the condition and summary parameters appended a
			// second time, on the new stem.
			StringBuilder builderdrillthrough = new StringBuilder(
					makeDrillList.run(contextName, encodeDefineVal,
							downloadType, drillthroughs, drillthroughTitle));
			
			builderdrillthrough.append(setConditionitem.run(conditionfields,
					conditions));
			builderdrillthrough = setSummaryItems(builderdrillthrough);

			return builderdrillthrough.toString();
		}
		
		return builderURL.toString();
	}

	private StringBuilder makeDownloadURL(String contextName,
			String encodeDefineVal, String downloadType)
			throws Exception {
		
		Actions.MakeURLWithDownFileType makeURL =
			factory.getMakeURLWithDownFileType();
		
		StringBuilder builderURL = new StringBuilder(makeURL.run(
				contextName, encodeDefineVal, downloadType));

		// SetConditionItem
		Actions.SetConditionItem setConditionitem =
			factory.getSetConditionItem();
		builderURL.append(setConditionitem.run(conditionfields, conditions));

		builderURL = setSummaryItems(builderURL);
		return builderURL;
	}
	
	private void checkCondition() throws Exception {
		if ((conditions == null || conditions.size() == 0)
				&& (items == null || items.size() == 0)) {
			throw new DrsumException(Res
							.getString(LocalKeys.MSG_ERROR_WRONG_DEFINE_FILENAME));
		}
	}
	
	/**
	 * Appends one &_FC=<id> per summary item whose name is found in items. For example, " Sales"
	 * is trimmed to "Sales"; if that name maps to F01, "&_FC=F01" is appended. Names that are not
	 * found, or whose id is blank, add nothing.
	 */
	private StringBuilder setSummaryItems(StringBuilder builderURL)
			throws Exception {

		for (String summaryItem : summaryItems) {
			summaryItem = (summaryItem != null && !summaryItem.equals("")) ? summaryItem.trim()
					: summaryItem;

			String summaryParam = (String) items.get(summaryItem);

			if (summaryParam != null
					&& !summaryParam.trim().equalsIgnoreCase("")) {
				builderURL.append("&").append("_FC").append("=").append(
						summaryParam);

			}
		}

		return builderURL;
	}
	
	/**
	 * Scans each line of the structure page twice: once for SPAN labels with their Q names, and
	 * once for font ids with their text. Both maps are recreated first, so results from an earlier
	 * call never leak in.
	 */
	private void getConditionList(HttpMethod httpmethod) throws Exception {

		conditions = new HashMap();
		items = new HashMap();

		InputStream inStream = null;
		BufferedReader reader = null;
		try {

			inStream = httpmethod.getResponseBodyAsStream();
			// The page is decoded as MS932, so labels and names come out as that charset reads
			// them.
			reader = new BufferedReader(new InputStreamReader(inStream, "MS932"));

			String thisLineStr = null;
			String thisLineStrCopy = null;
			while ((thisLineStr = reader.readLine()) != null) {
				// The first loop consumes thisLineStr as it goes, so the second loop works on this
				// untouched copy of the same line.
				thisLineStrCopy = thisLineStr;
				while (true) {
					String column = "";
					String valueQ = "";
					int index = thisLineStr.indexOf("<SPAN>");
					if (index == -1) {
						break;
					}
					int spanEndindex = thisLineStr.indexOf("</SPAN>", index);
					if (spanEndindex == -1) {
						break;
					}
					// Skips the six characters of <SPAN> and keeps the text up to </SPAN>.
					column = thisLineStr.substring(index + 6, spanEndindex);
					// Each match cuts the line forward, so the next pass looks for the next SPAN,
					// and any break leaves the rest of the line unread.
					thisLineStr = thisLineStr.substring(spanEndindex);
					int indexQVal = thisLineStr.indexOf("name=");
					if (indexQVal == -1) {
						break;
					}
					int QValEndindex = thisLineStr.indexOf("Q", indexQVal);
					if (QValEndindex == -1) {
						break;
					}
					int QValEndindex2 = thisLineStr.indexOf("value=",
							QValEndindex);
					if (QValEndindex2 == -1) {
						break;
					}

					// For </SPAN><input name="Q001" value="a">, this gives Q001" (with a trailing
					// space); the trim and the final character cut below leave Q001.
					valueQ = thisLineStr.substring(QValEndindex, QValEndindex2);

					// When an option list sits between the name and value=, everything from just
					// before <option is dropped, and then anything from multi onward.
					int hasOption = valueQ.indexOf("<option");
					if (hasOption != -1) {
						valueQ = valueQ.substring(0, hasOption - 1);
						int hasMulti = valueQ.indexOf("multi");

						if (hasMulti != -1) {
							valueQ = valueQ.substring(0, hasMulti);
						}

					}

					valueQ = (valueQ != null) ? valueQ.trim() : "";

					// If a y remains, the value is cut just after the first y, and the next step
					// still drops one final character.
					int hasY = valueQ.indexOf("y");
					if (hasY != -1) {
						valueQ = valueQ.substring(0, hasY + 1);
					}

					valueQ = !valueQ.equals("") ? valueQ.substring(0,
							valueQ.length() - 1) : "";
					thisLineStr = thisLineStr.substring(QValEndindex2);

					// A repeated SPAN label overwrites the earlier entry.
					conditions.put(column, valueQ);

				}

				while (true) {
					String id = "";
					String valueName = "";
					int index = thisLineStrCopy.indexOf("<font id=");
					if (index == -1) {
						break;
					}
					int idEndindex = thisLineStrCopy.indexOf("color=", index);
					if (idEndindex == -1) {
						break;
					}
					// Skipping ten characters passes <font id= and the opening quote. For <font
					// id="F01" color=red>Sales</font>, this yields F01" (with a trailing space),
					// which the trim and last-character cut turn into F01; the text Sales becomes
					// the key.
					id = thisLineStrCopy.substring(index + 10, idEndindex);

					id = (id != null) ? id.trim() : "";
					if (!id.equals("")) {
						id = id.substring(0, id.length() - 1);
					}
					thisLineStrCopy = thisLineStrCopy.substring(idEndindex);

					// The text starts after the first > following color=, so the attribute value
					// must not contain one.
					int indexName = thisLineStrCopy.indexOf(">");
					if (indexName == -1) {
						break;
					}
					int nameEndindex = thisLineStrCopy.indexOf("</font>",
							indexName);
					if (nameEndindex == -1) {
						break;
					}
					valueName = thisLineStrCopy.substring(indexName + 1,
							nameEndindex);
					thisLineStrCopy = thisLineStrCopy.substring(nameEndindex);

					items.put(valueName, id);
				}

			}

		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * Fills drillthroughs from links of the form ...&id=DT1&MODE=DBI')">Detail</a>, mapping Detail
	 * to DT1, with several links per line allowed.
	 */
	private void getDrillthroughList(HttpMethod httpmethod) throws Exception {

		drillthroughs = new HashMap();

		InputStream inStream = null;
		BufferedReader reader = null;
		try {

			inStream = httpmethod.getResponseBodyAsStream();
			reader = new BufferedReader(new InputStreamReader(inStream, "MS932"));

			String thisLineStr = null;
			while ((thisLineStr = reader.readLine()) != null) {

				while (true) {
					String drilltitle = "";
					String drillValue = "";
					int index = thisLineStr.indexOf("&id=DT");
					if (index == -1) {
						break;
					}

					int drillTitleindex = thisLineStr.indexOf("&MODE=DBI')\">",
							index);

					if (drillTitleindex == -1) {
						break;
					}

					// Skipping four characters drops &id=, so the stored id keeps its DT prefix.
					drilltitle = thisLineStr.substring(index + 4,
							drillTitleindex);
					thisLineStr = thisLineStr.substring(drillTitleindex);

					int drillValindex = thisLineStr.indexOf("=DBI')\">");

					if (drillValindex == -1) {
						break;
					}

					int drillValEndindex = thisLineStr.indexOf("</a>",
							drillValindex);

					if (drillValEndindex == -1) {
						break;
					}
					// Eight characters skip =DBI')"> to reach the link text, which runs up to
					// </a>.
					drillValue = thisLineStr.substring(drillValindex + 8,
							drillValEndindex);
					thisLineStr = thisLineStr.substring(drillValEndindex);

					// The link text is the key, so two links with the same text keep only the
					// later id.
					drillthroughs.put(drillValue, drilltitle);
				}
			}

		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

}
