/*
 * Builds the relative path /contextName/encodeDefineVal/DTSel.dsw followed by a fixed query string
 * whose _outputServlet value depends on downloadType. EXCEL gives OutXLS.xls, PDF gives
 * FSVFDbi.pdf, and CSV, null or any other value gives OutCSV.csv. For example, ("app", "abc",
 * "PDF") gives "/app/abc/DTSel.dsw?_p=xx&_ie=MS932&_nonFlg=false&_outputServlet=FSVFDbi.pdf".
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

/**
 * getDrillthroughList Action.<br>
 * ドリルスルー情報取得を提供します。<br>
 * 
 */
public class DrsumRS24GetDrillthroughListAction extends DefaultGetDrillthroughListAction {
	@Override
	public String run(String contextName, String encodeDefineVal, String downloadType) throws Exception {

		StringBuilder builderURL = new StringBuilder();

		builderURL.append("/").append(contextName).append("/").append(encodeDefineVal).append("/");

		// The match is exact and case-sensitive, so "excel" falls through to the CSV default.
		if ((downloadType != null) && downloadType.equals("EXCEL")) {
			builderURL.append("DTSel.dsw");
			builderURL.append("?").append("_p=xx&_ie=").append("MS932").append("&_nonFlg=false&_outputServlet=OutXLS.xls");

		} else if ((downloadType != null) && downloadType.equals("CSV")) {
			builderURL.append("DTSel.dsw");
			builderURL.append("?").append("_p=xx&_ie=").append("MS932").append("&_nonFlg=false&_outputServlet=OutCSV.csv");

		} else if ((downloadType != null) && downloadType.equals("PDF")) {
			builderURL.append("DTSel.dsw");
			builderURL.append("?").append("_p=xx&_ie=").append("MS932").append("&_nonFlg=false&_outputServlet=FSVFDbi.pdf");

		} else {
			builderURL.append("DTSel.dsw");
			builderURL.append("?").append("_p=xx&_ie=").append("MS932").append("&_nonFlg=false&_outputServlet=OutCSV.csv");
		}

		return builderURL.toString();
	}
}
