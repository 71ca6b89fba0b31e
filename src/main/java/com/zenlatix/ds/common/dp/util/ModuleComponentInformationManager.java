/*
 * Orders module-component ids for display, using a per-locale properties bundle named
 * modulecomponents that lists categories, their display names and a preferred id order for each
 * category. The three static maps cache that bundle's contents, keyed by the calling thread's
 * locale from ThreadLocaleManager. Each public getter fills them through initialize() the first
 * time it finds no entry for that locale. sortModuleNames reads each id's category and label from
 * the connection's metadata and groups the ids by them. It then emits ids in bundle category
 * order, bundle id order within each category, then the remaining ids, and finally everything else
 * in input order.
 */
package com.zenlatix.ds.common.dp.util;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMetaData;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

public class ModuleComponentInformationManager {

    /**
     * Category names in bundle order (category.0.name, category.1.name, ...), per locale.
     */
    private static final Map<Locale, String[]> LOCALE_ORDERED_CATEGORY_NAMES = new HashMap<Locale, String[]>();

    /**
     * Per locale, maps each category name to its category.<i>.displayname value.
     */
    private static final Map<Locale, Map<String, String>> LOCALE_CATEGORY_DISPLAYNAME_MAP = new HashMap<Locale, Map<String, String>>();

    /**
     * Per locale, maps each category name to the module ids listed as <category>.0, <category>.1,
     * ...; a category without a usable <category>.count maps to an empty array.
     */
    private static final Map<Locale, Map<String, String[]>> LOCALE_ORDERED_MODULE_NAME_MAP = new HashMap<Locale, Map<String, String[]>>();

    public static String[] getOrderedCategoryNames() {
        if (!LOCALE_ORDERED_CATEGORY_NAMES.containsKey(ThreadLocaleManager.get())) {
            initialize();
        }
        return LOCALE_ORDERED_CATEGORY_NAMES.get(ThreadLocaleManager.get());
    }

    /**
     * Returns null when categoryName is not one of the bundle's categories for the current locale.
     */
    public static String[] getOrderedModuleNames(String categoryName) {
        if (!LOCALE_ORDERED_MODULE_NAME_MAP.containsKey(ThreadLocaleManager.get())) {
            initialize();
        }
        return LOCALE_ORDERED_MODULE_NAME_MAP.get(ThreadLocaleManager.get()).get(categoryName);
    }

    /**
     * Falls back to the raw categoryName when the bundle has no display name for it, e.g. for a
     * category that is not listed.
     */
    public static String getCategoryDisplayName(String categoryName) {
        if (!LOCALE_CATEGORY_DISPLAYNAME_MAP.containsKey(ThreadLocaleManager.get())) {
            initialize();
        }
        Map<String, String> categoryDisplaynameMap = LOCALE_CATEGORY_DISPLAYNAME_MAP.get(ThreadLocaleManager.get());
        String displayName = categoryDisplaynameMap.get(categoryName);
        if (displayName != null) {
            return displayName;
        }
        return categoryName;
    }

    /**
     * ModuleComponentのmoduleId群をファイルプロパティで定義されたcategoryおよびmoduleの順序に基づきソートします。
     * 引数で渡されたソート対象にmoduleIdが存在しないものは考慮されません。
     * ファイルプロパティに定義されていないものはソート対象となる引数で渡された順のままになります。
     * 
     * @param dpConnection
     *                     データ処理コネクション
     * @param moduleIds
     *                     ソート対象のmoduleId群
     * @return ソートされたソート対象のmoduleId群
     * @throws Exception
     */
    public static String[] sortModuleNames(DataProcessingConnection dpConnection, String[] moduleIds) throws Exception {
        return sortModuleNames(dpConnection, moduleIds, false);
    }

    /**
     * ModuleComponentのmoduleId群をファイルプロパティで定義されたcategoryおよびmoduleの順序に基づきソートします。
     * スクリプトパレット表示のためにソートされます。
     * 引数で渡されたソート対象にmoduleIdが存在しないものは考慮されません。
     * ファイルプロパティに定義されていないものは逆順にソートされます。
     * 
     * @param dpConnection
     *                     データ処理コネクション
     * @param moduleIds
     *                     ソート対象のmoduleId群
     * @return ソートされたソート対象のmoduleId群
     * @throws Exception
     */
    public static String[] sortModuleNamesForScriptPalette(DataProcessingConnection dpConnection, String[] moduleIds)
            throws Exception {
        return sortModuleNames(dpConnection, moduleIds, true);
    }

    /**
     * Example: the bundle has category.0.name=A, A.count=2, A.0=m2 and A.1=m1; the input is [x,
     * m1, m3, m2], where x belongs to an unlisted category B and m1 to m3 belong to A. The bundle
     * order gives m2 and m1, then the remaining A id gives m3, and the tail pass gives x, so the
     * result is [m2, m1, m3, x].
     */
    private static String[] sortModuleNames(DataProcessingConnection dpConnection, String[] moduleIds,
            boolean reverseOrder) throws Exception {
        // Insertion-ordered set: the first add of an id fixes its position, so later adds,
        // including the final pass over all input ids, never move or duplicate it.
        Set<String> moduleIdSet = new LinkedHashSet<String>();
        // Maps each category to its label groups in first-seen order; ids that share both category
        // and label land in the same Module.
        Map<String, List<Module>> categoryMap = new HashMap<String, List<Module>>();
        for (String moduleId : moduleIds) {
            // A failure for one id is logged and the id is skipped here; it still reaches the
            // result through the final input-order pass.
            try {
                DataProcessingModuleMetaData moduleMetaData = dpConnection.getMetaData(moduleId);

                String category = moduleMetaData.getModuleInfo().getStringAttribute("category");
                String moduleLabel = moduleMetaData.getModuleInfo().getStringAttribute("label");

                if (categoryMap.containsKey(category)) {
                    List<Module> modules = categoryMap.get(category);
                    boolean found = false;

                    for (Module module : modules) {
                        if (module.getModuleLabel().equals(moduleLabel)) {
                            module.addModuleId(moduleId);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        Module module = new Module(moduleLabel);
                        module.addModuleId(moduleId);
                        modules.add(module);
                    }
                } else {
                    List<Module> modules = new ArrayList<Module>();
                    Module module = new Module(moduleLabel);
                    module.addModuleId(moduleId);
                    modules.add(module);

                    categoryMap.put(category, modules);
                }
            } catch (Exception e) {
                Res.common().warn("Failed to get meta data for moduleComponent. moduleId=" + moduleId, e);
            }
        }
        // Categories absent from the bundle are never visited here, so their ids appear only
        // through the tail pass.
        for (String categoryName : getOrderedCategoryNames()) {
            List<Module> modules = categoryMap.get(categoryName);
            if (modules != null) {
                String[] orderedCategoryModuleIds = getOrderedModuleNames(categoryName);
                // Bundle order wins: each listed id found in any group of this category is emitted
                // and then removed from its group, so it is not emitted a second time among the
                // remaining ids.
                for (String orderedCategoryModuleId : orderedCategoryModuleIds) {
                    for (Module module : modules) {
                        if (orderedCategoryModuleId != null && module.hasModuleId(orderedCategoryModuleId)) {
                            moduleIdSet.add(orderedCategoryModuleId);
                            module.removeModuleId(orderedCategoryModuleId);
                        }
                    }
                }

                // Remaining ids go out group by group in first-seen label order; with reverseOrder
                // each group is first sorted descending, otherwise it keeps its input order.
                for (Module module : modules) {
                    if (!module.isEmpty()) {
                        List<String> moduleIdList = reverseOrder ? module.getReversedModuleIdList()
                                : module.getModuleIdList();
                        for (String moduleId : moduleIdList) {
                            moduleIdSet.add(moduleId);
                        }
                    }
                }
            }
        }
        // Appends ids not yet placed, such as those of unlisted categories or those whose metadata
        // failed, in input order; duplicates in moduleIds collapse to one entry.
        for (String moduleId : moduleIds) {
            moduleIdSet.add(moduleId);
        }
        return moduleIdSet.toArray(new String[0]);
    }

    /**
     * Ids of one category that share a label, kept in insertion order.
     */
    private static class Module {
        private final String moduleLabel;

        private final List<String> moduleIdList = new ArrayList<String>();

        private Module(String moduleLabel) {
            this.moduleLabel = moduleLabel;
        }

        private String getModuleLabel() {
            return moduleLabel;
        }

        private List<String> getModuleIdList() {
            return moduleIdList;
        }

        private void addModuleId(String moduleId) {
            moduleIdList.add(moduleId);
        }

        private void removeModuleId(String moduleId) {
            moduleIdList.remove(moduleId);
        }

        private boolean hasModuleId(String moduleId) {
            return moduleIdList.contains(moduleId);
        }

        private boolean isEmpty() {
            return moduleIdList.isEmpty();
        }

        /**
         * Sorts the backing list in place by descending natural String order, e.g. [b, a, c]
         * becomes [c, b, a], and returns that same list, so the insertion order is lost
         * afterwards.
         */
        private List<String> getReversedModuleIdList() {
            moduleIdList.sort(Comparator.reverseOrder());
            return moduleIdList;
        }
    }

    /**
     * Loads the bundle for the thread's locale and fills all three maps for it. Category names are
     * stored first because the module step reads them back. A failure such as a malformed
     * category.count or a missing category name surfaces as ExceptionInInitializerError.
     */
    private static synchronized void initialize() {
        try {
            Locale locale = ThreadLocaleManager.get();
            ResourceBundle resourceBundle = ResourceBundle.getBundle("modulecomponents", ThreadLocaleManager.get());
            LOCALE_ORDERED_CATEGORY_NAMES.put(locale, initializeCategoryInformations(resourceBundle));
            initializeModuleInformations(resourceBundle, LOCALE_ORDERED_CATEGORY_NAMES.get(locale));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static String[] initializeCategoryInformations(ResourceBundle resourceBundle) throws Exception {
        // category.count is required; a missing key or a non-numeric value aborts initialization.
        int categoryCount = Integer.parseInt(resourceBundle.getString("category.count"));

        Map<String, String> categoryDisplaynameMap = new HashMap<String, String>();
        List<String> categoryNameList = new ArrayList<String>();
        // Every index below the count needs both a name entry and a displayname entry, otherwise
        // InvalidModuleComponentPropertiesException is thrown.
        for (int i = 0; i < categoryCount; i++) {

            String categoryNameKey = "category." + i + ".name";
            String categoryName = null;
            try {
                categoryName = resourceBundle.getString(categoryNameKey);
                categoryNameList.add(categoryName);
            } catch (MissingResourceException e) {
                throw new InvalidModuleComponentPropertiesException("Category name is not defined. propertyKey="
                        + categoryNameKey, e);
            }

            String categoryDisplayNameKey = "category." + i + ".displayname";
            try {
                String categoryDisplayName = resourceBundle.getString(categoryDisplayNameKey);
                categoryDisplaynameMap.put(categoryName, categoryDisplayName);
            } catch (MissingResourceException e) {
                throw new InvalidModuleComponentPropertiesException("Category diplay name is not defined. propertyKey="
                        + categoryDisplayNameKey, e);
            }
        }

        // Stored only after every category has been parsed, so a failure leaves this locale
        // without a display-name map.
        LOCALE_CATEGORY_DISPLAYNAME_MAP.put(ThreadLocaleManager.get(), categoryDisplaynameMap);
        return categoryNameList.toArray(new String[0]);
    }

    private static void initializeModuleInformations(ResourceBundle resourceBundle, String[] categoryNames)
            throws Exception {
        // Registers this locale's map before the loop so that the puts below have a target.
        LOCALE_ORDERED_MODULE_NAME_MAP.put(ThreadLocaleManager.get(), new HashMap<String, String[]>());
        for (String categoryName : categoryNames) {
            List<String> moduleIdList = new ArrayList<String>();

            // module count
            int moduleIdCount = 0;
            // A missing or non-numeric <category>.count is treated as zero, which gives the
            // category an empty id order.
            try {
                moduleIdCount = Integer.parseInt(resourceBundle.getString(categoryName + ".count"));
            } catch (NumberFormatException | MissingResourceException e) {
                // NOP
            }

            // moduleId
            for (int i = 0; i < moduleIdCount; i++) {
                // Each index below the count must exist; a gap throws MissingResourceException,
                // which initialize() wraps.
                String moduleId = resourceBundle.getString(categoryName + "." + i);
                moduleIdList.add(moduleId);
            }
            LOCALE_ORDERED_MODULE_NAME_MAP.get(ThreadLocaleManager.get()).put(categoryName, moduleIdList.toArray( new String[0]));
        }
    }
}
