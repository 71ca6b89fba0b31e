/*
 * Gathers a module's descriptive attributes into a DataProcessingModuleInfo. These come from the
 * module name, the component package's manifest data and modules.properties, and a message-code
 * definition is loaded last. setLabel and setVisible let callers override the label and visibility
 * after loading.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.system.MetaDataUtil;

import java.util.Properties;

/**
 * 
 * DataProcessingModuleComponentのメタデータを保持するクラスです。
 * modules.propertiesに定義された属性情報も保持します。
 */
public class DataProcessingModuleComponentMetaData {
    private final static String KEY_CATEGORY = "module.category";
    private final static String KEY_LABEL = "module.label";
    private final static String KEY_VISIBLE = "module.visible";

    private final DataProcessingModuleInfo info;
    private final DataProcessingModuleComponentMessageCodeDefinition messageCodeDefinition;

    /**
     * コンストラクタ
     * 
     * @param moduleComponent
     * @param moduleContext
     */
    public DataProcessingModuleComponentMetaData(DataProcessingModuleComponent moduleComponent, DataProcessingModuleContext moduleContext) {
        Assert.notNull(moduleComponent, "moduleComponent");
        Assert.notNull(moduleContext, "moduleContext");

        // The info is keyed by module name, and the attributes below are added to it.
        info = new DataProcessingModuleInfo(moduleContext.getModuleName());

        Package pkg = moduleComponent.getClass().getPackage();
        // getPackage can return null. The manifest getters return null for entries the manifest
        // lacks, and those nulls are passed on as they are.
        if (pkg != null) {
            info.setStringAttribute("implementation.title", pkg.getImplementationTitle());
            info.setStringAttribute("implementation.vendor", pkg.getImplementationVendor());
            info.setStringAttribute("implementation.version", pkg.getImplementationVersion());
            info.setStringAttribute("specification.version", pkg.getSpecificationVersion());
            info.setStringAttribute("specification.title", pkg.getSpecificationTitle());
            info.setStringAttribute("specification.vendor", pkg.getSpecificationVendor());
        } // end-if

        Properties props = MetaDataUtil.loadModulesProperties(moduleContext.getModuleDir());
        // Category and label are trimmed, and each is stored only when something is left, so blank
        // values leave the attribute unset.
        String category = props.getProperty(KEY_CATEGORY, "").trim();
        if (0 != category.length()) {
            info.setStringAttribute("category", category);
        }
        String label = props.getProperty(KEY_LABEL, "").trim();
        if (0 != label.length()) {
            info.setStringAttribute("label", label);
        }
        // Defaults to true when the key is absent. parseBoolean accepts only "true" in any case,
        // so "yes" or "1" yields false.
        String visible = props.getProperty(KEY_VISIBLE, "true").trim();
        info.setBooleanAttribute("visible", Boolean.parseBoolean(visible));

        // Built after info, from the same component and context. It reads messagecode.properties
        // from the same module directory.
        this.messageCodeDefinition = new DataProcessingModuleComponentMessageCodeDefinition(moduleComponent, moduleContext);
    }

    public DataProcessingModuleInfo getInfo() {
        return info;
    }

    public DataProcessingModuleComponentMessageCodeDefinition getMessageCodeDefinition() {
        return this.messageCodeDefinition;
    }

    /**
     * 
     * DataProcessingModuleInfoのLabelを上書きする。
     * ブランク文字列の場合は変更を行わない。
     * 
     * @param label
     */
    public void setLabel(String label) {
        // ブランク文字列の場合は変更しない。
        if (!label.equals("")) {
            // Only the exact empty string is skipped. A label of spaces still replaces the current
            // one.
            info.setStringAttribute("label", label);
        } // end-if
    } // end-setLabel

    /**
     * DataProcessingModuleInfoのVisibleを上書きする。
     * 
     * @param visible
     */
    public void setVisible(boolean visible) {
        // Overwrites any visibility read from modules.properties.
        info.setBooleanAttribute("visible", visible);
    } // end-setVisible
} // DataProcessingModuleComponentMetaData
