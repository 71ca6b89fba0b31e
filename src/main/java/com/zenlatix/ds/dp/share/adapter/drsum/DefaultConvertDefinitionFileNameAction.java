/*
 * Prefixes a slash, so "a.xml" becomes "/a.xml" and null becomes "/null".
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultConvertDefinitionFileNameAction implements Actions.ConvertDefinitionFileName {

    public String run(String definitionFileName) {
        return "/" + definitionFileName;
    }
}
