/*
 * Builds a relative download URL: /context/defineValue/ plus a file name, followed by fixed MODE,
 * _p and _ie query parameters. The arguments are appended as given, without encoding.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultMakeURLWithDownFileTypeAction implements Actions.MakeURLWithDownFileType{

    @Override
    public String run(String contextName, String encodeDefineVal, String downloadType) throws Exception {
        final StringBuilder builderURL = new StringBuilder();
        builderURL.append("/").append(contextName)
                .append("/").append(encodeDefineVal)
                .append("/");
        // Only the exact, case-sensitive value EXCEL picks OutXLS.xls; null, "excel" or anything
        // else picks CSV. For example "ctx", "v1" and null give
        // "/ctx/v1/OutCSV.csv?MODE=MDI&_p=xx&_ie=MS932".
        if (downloadType != null && downloadType.equals("EXCEL")) {
            builderURL.append("OutXLS.xls");
        } else {
            builderURL.append("OutCSV.csv");
        }
        builderURL.append("?").append("MODE").append("=").append("MDI")
                .append("&_p=").append("xx")
                .append("&_ie=").append("MS932");
        return builderURL.toString();
    }
}
