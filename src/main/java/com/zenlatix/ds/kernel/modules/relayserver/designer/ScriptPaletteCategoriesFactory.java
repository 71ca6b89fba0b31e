/*
 * Builds the palette tree sent to the designer as nested Param objects: a categories root holding
 * category, then subCategory, then item children. One eagerly created instance runs three passes
 * over the same root in a fixed order. The first adds built-in script components, the second adds
 * visible modules and their operations from the data processing connection, and the third adds two
 * fixed validation items. Later passes reuse categories and subcategories that earlier passes
 * added, so the call order in createPaletteCategories matters.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.OperationInfo;
import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ScriptComponentConnection;

/**
 * DataSpider Designerに送信するツリーメニュー項目のパラメータを生成するためのファクトリクラス
 *
 */
public final class ScriptPaletteCategoriesFactory {
    /**
     * The instance is created at class load and never reassigned, so getInstance always returns
     * this one object; the factory holds no other state.
     */
    private static ScriptPaletteCategoriesFactory instance = new ScriptPaletteCategoriesFactory();

    private ScriptPaletteCategoriesFactory() {
    }

    /**
     * ファクトリクラスのインスタンスを返す。
     * @return ファクトリクラスインスタンス
     */
    public static ScriptPaletteCategoriesFactory getInstance() {
        return instance;
    }

    /**
     * DataSpider Designerに送信するツリーメニューのParamオブジェクト(のルート)を作成する。
     *
     * @param shell DataSpiderShell
     * @return ツリーメニューのparamオブジェクト
     * @throws Exception 例外発生時
     */
    public Param createPaletteCategories(DataSpiderShell shell) throws Exception {
        DataProcessingConnectionManager dpcm = shell.getProxy(DataProcessingConnectionManager.class);
        // getConnection is called with a null argument; the connection it returns supplies the
        // module names and metadata for the module pass.
        DataProcessingConnection dpc = dpcm.getConnection(null);

        MigrationManager migrationManager = shell.getProxy(MigrationManager.class);

        // なんかこんな感じ
        //<categories>
        //  <category name="カテゴリ名">
        //  　<subCategory name="サブカテゴリ名" label="表示名称">
        //  　　<item name="Operation名" label="表示名称">
        //      </item>
        //  　　<item name="Operation名" label="表示名称">
        //      </item>
        //  　</subCategory>
        //  </category>
        //</categories>
        Param paletteCategories = new Param("categories");
        // The manual pass looks up a subcategory that an earlier pass created, so these three
        // calls must stay in this order.
        this.createScriptComponentPalette(paletteCategories, migrationManager.isMigrationKitInstalled());
        this.createModulePalette(dpc, paletteCategories, migrationManager.isMigrationKitInstalled());
        this.createManualPalette(dpc, paletteCategories, migrationManager.isMigrationKitInstalled());
        return paletteCategories;
    }

    private void createScriptComponentPalette(Param parentParam, boolean supportsMigration) {
        ScriptComponentConnection scc = ScriptComponentConnection.getInstance();
        // Each category is appended to the root even if it ends up with no subcategories.
        for (String category : scc.getCategoryNames()) {
            Param categoryParam = new Param("category").attr("name", category);
            for (String suCategory : scc.getSubCategoryNames(category)) {
                Param suCategoryParam = new Param("subCategory").attr("name", suCategory)
                    .attr("label", scc.getSubCategoryLabel(category, suCategory));
                for (String operationName : scc.getComponentNames(category, suCategory)) {
                    OperationInfo operationInfo = scc.getOperationInfo(operationName);

                    // A listed component without operation info aborts the whole palette build
                    // with IllegalArgumentException, whereas the module pass skips entries that
                    // fail.
                    if (operationInfo == null) {
                        throw new IllegalArgumentException("Operation not found. category=" + category + ", subCategory=" + suCategory +
                            ", operationKey=" + operationName);
                    }

                    suCategoryParam.addParam(new Param("item").attr("name", operationName)
                        .attr("iconUri", scc.getIconUri(operationName))
                        .attr("label", operationInfo.getLabel())
                        .attr("baseName", operationInfo.getBaseName())
                        .attr("supportsPsp", Boolean.toString(operationInfo.canUseParallelStreaming())));
                }
                categoryParam.addParam(suCategoryParam);
            }
            parentParam.addParam(categoryParam);
        }
    }

    private void createModulePalette(DataProcessingConnection dpc, Param parentParam, boolean supportsMigration)
        throws Exception {
        String[] moduleNames = dpc.getModuleNames();
        // Modules are reordered by ModuleComponentInformationManager before the loop, so the
        // palette follows that sort and not the connection's order.
        moduleNames = ModuleComponentInformationManager.sortModuleNames(dpc, moduleNames);

        for (String moduleName : moduleNames) {
            // A failure anywhere in a module drops the rest of that module, but a category or
            // subcategory already appended for it stays in the tree.
            try {
                DataProcessingModuleMetaData moduleMetaData = dpc.getMetaData(moduleName);

                // Hidden modules, and modules whose category maps to a null or empty display name,
                // are skipped before anything is added to the tree.
                if (!moduleMetaData.getModuleInfo().getBooleanAttribute("visible")) {
                    continue;
                }

                String category = ModuleComponentInformationManager.getCategoryDisplayName(moduleMetaData.getModuleInfo().getStringAttribute("category"));

                if (category == null || category.equals("")) {
                    continue;
                }

                Param categoryParam = null;
                // An existing category with the same display name is reused, including one created
                // by the script component pass; otherwise a new category is appended at the end of
                // the root.
                for (Param _category : parentParam.getParams("category")) {
                    if (_category.getAttribute("name").equals(category)) {
                        categoryParam = _category;
                        break;
                    }
                }
                if (categoryParam == null) {
                    categoryParam = new Param("category").attr("name", category);
                    parentParam.addParam(categoryParam);
                }

                String moduleLabel = moduleMetaData.getModuleInfo().getStringAttribute("label");

                Param subCategoryParam = null;
                // Subcategories are matched by label, not by name. If modules "a" and then "b"
                // share the label "Files" in one category, both add items under a single
                // subCategory named "a", and each item's moduleName still tells them apart.
                for (Param _subCategory : categoryParam.getParams("subCategory")) {
                    if (_subCategory.getAttribute("label").equals(moduleLabel)) {
                        subCategoryParam = _subCategory;
                        break;
                    }
                }
                if (subCategoryParam == null) {
                    subCategoryParam = new Param("subCategory").attr("name", moduleName)
                        .attr("label", moduleLabel);
                    categoryParam.addParam(subCategoryParam);
                }

                for (String operationName : moduleMetaData.getOperationNames()) {
                    // An operation whose info cannot be read is dropped, and the module's
                    // remaining operations still appear.
                    try {
                        com.zenlatix.ds.common.dp.OperationInfo operationInfo = moduleMetaData.getOperationInfo(operationName);

                        String operationLabel = operationInfo.getStringAttribute("operation.label");
                        String baseName = operationInfo.getStringAttribute("operation.basename");

                        // The three PSP flags are copied as "true" or "false" strings from the
                        // operation's boolean attributes.
                        subCategoryParam.addParam(new Param("item").attr("type", "moduleOperation")
                            .attr("moduleName", moduleName)
                            .attr("operationName", operationName)
                            .attr("label", operationLabel)
                            .attr("baseName", baseName)
                            .attr("supportsPsp", Boolean.toString(operationInfo.getBooleanAttribute("operation.supports.psp")))
                            .attr("inputPspSupported", Boolean.toString(operationInfo.getBooleanAttribute("operation.supports.input.psp")))
                            .attr("outputPspSupported", Boolean.toString(operationInfo.getBooleanAttribute("operation.supports.output.psp")))
                            );
                    }
                    catch (Exception e) {
                        // 不明な Operation 出会ったら無視して次へ
                    }
                }
            }
            catch (Exception e) {
                // 不明な module に出会ったら無視して次の module へ
            }
        }
    }

    private void createManualPalette(DataProcessingConnection dpc, Param parentParam, boolean supportsMigration)
        throws Exception {
        // getSubCategoryParam returns null unless an earlier pass created a category with this
        // message's display name holding a subCategory named "action"; the addParam call below
        // would then throw NullPointerException.
        Param subCategoryParam = this.getSubCategoryParam(parentParam, Messages.getString("ScriptPaletteCategoriesFactory.15"), "action");
        // Two fixed validation_adapter items are appended after any items the subcategory already
        // has, both with supportsPsp set to "false".
        subCategoryParam.addParam(new Param("item").attr("operationName", "validate_xmlschema")
            .attr("label", Messages.getString("ScriptPaletteCategoriesFactory.21"))
            .attr("moduleName", "validation_adapter")
            .attr("type", "moduleOperation")
            .attr("baseName", "validate_xmlschema")
            .attr("supportsPsp", Boolean.toString(Boolean.FALSE)));
        subCategoryParam.addParam(new Param("item").attr("operationName", "validate_dtd")
            .attr("label", Messages.getString("ScriptPaletteCategoriesFactory.33"))
            .attr("moduleName", "validation_adapter")
            .attr("type", "moduleOperation")
            .attr("baseName", "validate_dtd")
            .attr("supportsPsp", Boolean.toString(Boolean.FALSE)));
    }

    /**
     * Returns the first subCategory whose name attribute, not its label, equals subCategoryName
     * within a category named categoryName, scanning categories in tree order, and returns null
     * when none matches. Because equals is called on the arguments, a null attribute value simply
     * fails to match.
     */
    private Param getSubCategoryParam(Param parentParam, String categoryName, String subCategoryName) {
        for (Param categoryParam : parentParam.getParams("category")) {
            if (!categoryName.equals(categoryParam.getAttribute("name"))) {
                continue;
            }
            for (Param subCategoryParam : categoryParam.getParams("subCategory")) {
                if (!subCategoryName.equals(subCategoryParam.getAttribute("name"))) {
                    continue;
                }
                return subCategoryParam;
            }
        }
        return null;
    }
}
