/*
 * Builds the relative download URL /contextName/encodeDefineVal/<resource>?... for a report,
 * picking the resource and query string from the download type. EXCEL, CSV and any other or null
 * type add MODE=MDI plus the fixed _p and _ie charset parameters, while PDF gets only _p=xx.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DrsumRS24MakeURLWithDownFileTypeAction extends DefaultMakeURLWithDownFileTypeAction {

	@Override
	public String run(String contextName, String encodeDefineVal, String downloadType)
			throws Exception {

		StringBuilder builderURL = new StringBuilder();
		builderURL.append(DrsumReaderConstants.URL_SEPARATOR).append(contextName)
		.append(DrsumReaderConstants.URL_SEPARATOR).append(encodeDefineVal)
		.append(DrsumReaderConstants.URL_SEPARATOR);
		
		// Exact, case-sensitive comparison; null or an unrecognised type takes the last branch and
		// is served as CSV.
		if(downloadType != null && downloadType.equals("EXCEL")){
			builderURL.append(DrsumReaderConstants.REQUEST_XLS_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK)
			.append(DrsumReaderConstants.REQUEST_MODE_NAME).append(DrsumReaderConstants.URL_EQUAL).append(DrsumReaderConstants.REQUEST_MODE_MDI)
			.append("&_p=xx&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET);
		}else if(downloadType != null && downloadType.equals("CSV")){
			builderURL.append(DrsumReaderConstants.REQUEST_CSV_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK)
			.append(DrsumReaderConstants.REQUEST_MODE_NAME).append(DrsumReaderConstants.URL_EQUAL).append(DrsumReaderConstants.REQUEST_MODE_MDI)
			.append("&_p=xx&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET);
		}else if(downloadType != null && downloadType.equals("PDF")){
			// PDF uses the plain PDF resource, not the Dbi one, and sends no MODE or charset
			// parameter, e.g. /ctx/def/FSVF.pdf?_p=xx.
			builderURL.append(DrsumReaderConstants.REQUEST_PDF_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK).append("_p=xx");
		}else{
			builderURL.append(DrsumReaderConstants.REQUEST_CSV_DOWNLOAD_CLASS);
			builderURL.append(DrsumReaderConstants.URL_QUESTION_MARK)
			.append(DrsumReaderConstants.REQUEST_MODE_NAME).append(DrsumReaderConstants.URL_EQUAL).append(DrsumReaderConstants.REQUEST_MODE_MDI)
			.append("&_p=xx&_ie=").append(DrsumReaderConstants.DEFAULT_CAHRSET);
		}
		return builderURL.toString();
	}
}
