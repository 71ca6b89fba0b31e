/*
 * Loads the selectable AWS regions from an awsregions resource bundle in the module's META-INF
 * directory, with keys region.N.code and region.N.name where N counts up from 0. The entries are
 * stored as code to name in a LinkedHashMap, which keeps index order, and the code at index 0
 * becomes the default region.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.servicelauncher;

import com.zenlatix.ds.common.kernel.ModuleContext;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class AwsRegions {
    private static final String AWS_REGION_CODE_KEY = "region.%s.code";
    private static final String AWS_REGION_NAME_KEY = "region.%s.name";

    private final Map awsRegionMap = new LinkedHashMap();
    private final String defaultRegionCode;

    AwsRegions(ModuleContext context) throws Exception {

        File baseDir = context.getBaseDir();
        File metaInfDir = new File(baseDir, "META-INF");
        // This class loader makes the META-INF directory the search root, so the awsregions bundle
        // files are looked up directly inside it.
        URLClassLoader cl = new URLClassLoader(new URL[] {metaInfDir.toURI().toURL()});

        ResourceBundle resourceBundle = ResourceBundle.getBundle("awsregions", Locale.getDefault(), cl);

        String defaultRegionCode = null;
        // Assumes the keys come in code and name pairs with no gaps: six keys give indexes 0 to 2,
        // and a missing index makes getString throw MissingResourceException. An empty bundle
        // leaves the default region null.
        int length = resourceBundle.keySet().size() / 2;
        for (int i = 0; i < length; i++) {
            String code = resourceBundle.getString(String.format(AWS_REGION_CODE_KEY, i));
            String name = resourceBundle.getString(String.format(AWS_REGION_NAME_KEY, i));
            awsRegionMap.put(code, name);
            if (i == 0) {
                defaultRegionCode = code;
            }
        }

        this.defaultRegionCode = defaultRegionCode;
    }

    Map getAwsRegionMap() {
        return awsRegionMap;
    }

    String getDefaultRegionCode() {
        return defaultRegionCode;
    }
}
