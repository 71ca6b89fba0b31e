/*
 * Builds the mapper palette as a nested Param tree. A categories param holds one category per main
 * category of a LogicIconTypes set; each category holds one subCategory per sub category, and each
 * subCategory holds one item per logic icon type. A short key such as document or all is turned
 * into the icon type set through a fixed static map. The Info object says whether the migration
 * kit is installed, and icons that need the kit are hidden when it is not. The class keeps no
 * per-request state, so its one instance serves every request.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.mapper.gui.LogicIconType;
import com.zenlatix.ds.mapper.gui.LogicIconTypes;
import com.zenlatix.ds.mapper.gui.PSPLogicIconType;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>マッパーのパレットカテゴリリストを生成するファクトリクラス</p>
 * <p>このクラスはシングルトンです。</p>
 */
public class MapperPaletteCategoriesFactory{
    
    /**
     * MapperPaletteCategoriesFactoryのインスタンス(シングルトン)
     */
    private static final MapperPaletteCategoriesFactory INSTANCE = new MapperPaletteCategoriesFactory();
    
    /**
     * Filled once in the static block below and only read afterwards; maps the mapper type key
     * sent by the client to its set of icon types.
     */
    private static final Map<String, LogicIconTypes> TYPES_MAP =
        new HashMap<String, LogicIconTypes>();
    
    static{
        TYPES_MAP.put("document", LogicIconTypes.DOCUMENT_MAPPER_ICON_TYPES);
        TYPES_MAP.put("variable", LogicIconTypes.VARIABLE_MAPPER_ICON_TYPES);
        TYPES_MAP.put("merge", LogicIconTypes.MERGE_MAPPER_ICON_TYPES);
        TYPES_MAP.put("xslt", LogicIconTypes.XSLT_MAPPER_ICON_TYPES);
        TYPES_MAP.put("logic", LogicIconTypes.LOGIC_MAPPER_ICON_TYPES);
        TYPES_MAP.put("all", LogicIconTypes.ALL_MAPPER_ICON_TYPES);
    }
    
    /**
     * コンストラクタ
     */
    private MapperPaletteCategoriesFactory(){}
    
    /**
     * インスタンスを取得します。
     * @return MapperPaletteCategoriesFactoryのインスタンス
     */
    public static MapperPaletteCategoriesFactory getInstance(){
        
        return INSTANCE;
    }
    
    /**
     * ロジックアイコンの種類を取得します。
     * @param type String
     * @return LogicIconTypes
     */
    public static LogicIconTypes getLogicIconTypes(String type){
        // Returns null for any key other than document, variable, merge, xslt, logic and all, so
        // callers must pass one of these keys before building categories.
        return TYPES_MAP.get(type);
    }
    
    /**
     * XMLのcategoriesタグのパラメーターを返します。
     * @param types パレットに含まれるロジックアイコンの種類
     * @param context コンテキスト
     * @return categoriesタグを表すパラメータ
     * @throws Exception
     */
    public Param createPaletteCategories(LogicIconTypes types, Info context) throws Exception{
        
        Param categories = new Param("categories");
        
        // Categories appear in the order getAllMainCategories returns them, and each category's
        // name attribute is the main category name.
        for(String categoryName : types.getAllMainCategories()){
            categories.addParam(createPaletteCategory(types, categoryName, context));
        }
                
        return categories;
    }
    
    /**
     * XMLのcategoryタグのパラメーターを返します。
     * @param types パレットに含まれるロジックアイコンの種類
     * @param categoryName カテゴリ名
     * @param context コンテキスト
     * @return categoryタグを表すパラメータ
     */
    public Param createPaletteCategory(LogicIconTypes types, String categoryName, Info context){

        Param category = new Param("category").attr("name", categoryName);
        
        for(String subCategoryName : types.getAllSubCategories(categoryName)){
            category.addParam(createPaletteSubCategory(types, categoryName, subCategoryName, context));
        }
        
        return category;
    }
    
    /**
     * XMLのsubCategoryタグのパラメータを返します。
     * @param types パレットに含まれるロジックアイコンの種類
     * @param categoryName カテゴリ名
     * @param subCategoryName サブカテゴリ名
     * @param context コンテキスト
     * @return subCategoryタグを表すパラメータ
     */
    public Param createPaletteSubCategory(LogicIconTypes types, String categoryName, String subCategoryName, Info context){
        
        // The name and label attributes both receive the sub category name.
        Param subCategory = new Param("subCategory")
            .attr("name", subCategoryName)
            .attr("label", subCategoryName);
        
        for(LogicIconType iconType : types.getAllIconTypes(categoryName, subCategoryName)){
            
            // Icons that need the migration kit are skipped when Info says it is not installed, so
            // a sub category may end up with no items.
            if(iconType.requireMigrationKit() && !context.isMigrationKitInstalled()){
                continue;
            }
            
            // supportsPsp is true only for icon types that are not PSPLogicIconType instances.
            boolean supportsPsp = (Object)iconType instanceof PSPLogicIconType == false;
            
            // Each item records the icon's name, the name of its icon class, and the set's keyword
            // as mappingType.
            subCategory
                .addParam(new Param("item")
                    .attr("type", "logicIcon")
                    .attr("name", iconType.getName())
                    .attr("class", iconType.getIconClass().getName())
                    .attr("mappingType", types.getKeyword())
                    .attr("supportsPsp", Boolean.toString(supportsPsp)));
        }
        return subCategory;
    }
    
    /**
     * MapperPaletteCategoriesFactoryがパレット構築に必要な情報を保持するためのクラス
     */
    public static class Info{
        /**
         * Defaults to false, so a caller that never calls the setter gets a palette without
         * migration kit icons.
         */
        private boolean isMigrationKitInstalled;
        
        public boolean isMigrationKitInstalled(){
            return this.isMigrationKitInstalled;
        }
        
        public void setMigrationKitInstalled(boolean isMigrationKitInstalled){
            this.isMigrationKitInstalled = isMigrationKitInstalled;
        }
    }
}
