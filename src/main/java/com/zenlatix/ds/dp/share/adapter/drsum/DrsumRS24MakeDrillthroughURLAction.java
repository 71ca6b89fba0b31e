/*
 * Builds the relative download URL for a drillthrough: the context path and encoded definition
 * value, then a download resource chosen by type, fixed query parameters, and finally the
 * drillthrough id looked up by title with MODE=DBI. run assembles the path and query, then passes
 * the same builder to setDrillthroughID, which appends the tail.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.Map;

public class DrsumRS24MakeDrillthroughURLAction extends DefaultMakeDrillthroughURLAction {

	@Override
	public String run(String contextName, String encodeDefineVal, String downloadType, Map drillthroughs,
			String drillthroughTitle) throws Exception {
		
		StringBuilder builderURL = new StringBuilder();
		// Path is /contextName/encodeDefineVal/ so that the resource name appended next lands
		// directly after the trailing slash.
		builderURL.append(DrsumReaderConstants.URL_SEPARATOR).append(contextName)
		.append(DrsumReaderConstants.URL_SEPARATOR).append(encodeDefineVal)
		.append(DrsumReaderConstants.URL_SEPARATOR);
		
		// Matching is exact and case-sensitive; null or any unlisted value such as "excel" falls
		// to the last branch and is served as CSV. PDF here uses the Dbi resource.
		if(downloadType != null && downloadType.equals("EXCEL")){
			builderURL.append(DrsumReaderConstants.REQUEST_XLS_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK).append("_p=xx")
			.append("&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET)
			.append("&_nonFlg=false");
		}else if(downloadType != null && downloadType.equals("CSV")){
			builderURL.append(DrsumReaderConstants.REQUEST_CSV_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK).append("_p=xx")
			.append("&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET)
			.append("&_nonFlg=false");
		}else if(downloadType != null && downloadType.equals("PDF")){
			builderURL.append(DrsumReaderConstants.REQUEST_PDFDBI_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK).append("_p=xx")
			.append("&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET)
			.append("&_nonFlg=false");
		}else{
			// Example: downloadType "XML" gives /ctx/def/OutCSV.csv?_p=xx&_ie=MS932&_nonFlg=false
			// before the id is added.
			builderURL.append(DrsumReaderConstants.REQUEST_CSV_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK).append("_p=xx")
			.append("&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET)
			.append("&_nonFlg=false");
		}
		
		builderURL = setDrillthroughID(builderURL,drillthroughs,drillthroughTitle);
		return builderURL.toString();
	}

	private StringBuilder setDrillthroughID(StringBuilder builderDrillURL,Map drillthroughs,String drillthroughTitle) throws Exception {
		// The title is trimmed so surrounding spaces still hit the map key; null and empty pass
		// through unchanged. A title with no entry makes drillID null, which StringBuilder appends
		// as the text "null".
		String drillTitle = (drillthroughTitle != null && !drillthroughTitle.equals(""))? drillthroughTitle.trim():drillthroughTitle;
		String drillID = (String)drillthroughs.get(drillTitle);
		builderDrillURL.append("&id=").append(drillID)
		.append("&MODE=DBI");
		return builderDrillURL;
	}
}
