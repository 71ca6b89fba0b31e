/*
 * Orders trigger modules: a static block reads the "triggers" resource bundle, which lists module
 * names at fixed positions, and the one lazily built instance gives each module reported by a
 * TriggerManager an order number. Listed modules take their bundle position; others are numbered
 * after all listed ones, in the order reported. The sorted array is copied out on each request,
 * and lookup by name scans it.
 */
package com.zenlatix.ds.common.trigger.util;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;

import java.util.Arrays;
import java.util.ResourceBundle;

public class TriggerInformationManager {

    private static final String KEY_BASE = "trigger.";

    private static final String KEY_NAME = ".name";

    private static final String KEY_COUNT = "count";


    private static final TriggerInformation[] DEFINED_TRIGGER_INFORMATION;

    static {
        try {
            final ResourceBundle resourceBundle =
                ResourceBundle.getBundle("triggers");

            final int count;
            {
                int value;
                try {
                    // A non-numeric count yields no listed modules; a missing key throws, and the
                    // catch below turns that into ExceptionInInitializerError so the class cannot
                    // load.
                    value = Integer.parseInt(
                            resourceBundle.getString(KEY_BASE + KEY_COUNT));
                } catch (final NumberFormatException e) {
                    value = 0;
                }

                count = value;
            }

            DEFINED_TRIGGER_INFORMATION = new TriggerInformation[count];

            for (int i = 0; i < count; i++) {

                // Keys run "trigger.0.name", "trigger.1.name" and so on up to count minus one; any
                // missing one fails class loading.
                final String moduleName =
                    resourceBundle.getString(KEY_BASE + i + KEY_NAME);

                DEFINED_TRIGGER_INFORMATION[i] =
                    new TriggerInformation(i, moduleName);
            }

        } catch (final Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }


    private static TriggerInformationManager manager = null;

    // orderNumber 順でソート済み.
    private final TriggerInformation[] allTriggerInformation;


    private TriggerInformationManager(final TriggerManager triggerManager) throws Exception {
        final String[] moduleNames = triggerManager.getModuleNames();
        this.allTriggerInformation = new TriggerInformation[moduleNames.length];

        // DEFINED_TRIGGER_INFORMATION に存在しない Module の orderNumber は
        //  DEFINED_TRIGGER_INFORMATION で定義された orderNumber より大きい orderNumber が付与される.

        // モジュールネームから orderNumber を取得する.
        int definedMaxOrderNumber = DEFINED_TRIGGER_INFORMATION.length;
        // Example: bundle lists A at 0 and B at 1 (so numbering of unlisted ones starts at 2);
        // reported C, B, D get C=2, B=1, D=3 and sort to B, C, D.
        for (int i = 0; i < allTriggerInformation.length; i++) {
            final TriggerInformation definedTriggerInfo =
                this.getDefinedTriggerInfo(moduleNames[i]);

            if (definedTriggerInfo != null) {
                allTriggerInformation[i] = new TriggerInformation(
                        definedTriggerInfo.getOrderNumber(), moduleNames[i]);
            } else {
                allTriggerInformation[i] = new TriggerInformation(
                        definedMaxOrderNumber++, moduleNames[i]);
            }
        }

        // orderNumber 順でソートする.
        Arrays.sort(this.allTriggerInformation);
    }


    // 1回目の呼び出しでのみロードする.
    public synchronized static TriggerInformationManager getInstance(
            TriggerManager triggerManager) throws Exception {

        // The argument is used only on the first successful call; if the constructor throws,
        // manager stays null and the next call tries again.
        if (manager == null) {
            manager = new TriggerInformationManager(triggerManager);
        }

        return manager;
    }


    // orderNumber の昇順にソート済み.
    public TriggerInformation[] getAllTriggerInformation() {
        // A copy is returned so callers cannot reorder the internal sorted array.
        return Arrays.copyOf(this.allTriggerInformation, this.allTriggerInformation.length);
    }


    public TriggerInformation getTriggerInformation(final String moduleName) {
        // Null or empty names and unknown names all throw IllegalArgumentException; null is never
        // returned.
        if (moduleName == null || moduleName.isEmpty()) {
            throw new IllegalArgumentException("moduleName is null or blank.");
        }

        for (final TriggerInformation triggerInformation : this.allTriggerInformation) {
            if (triggerInformation.getModuleName().equals(moduleName)) {
                return triggerInformation;
            }
        }

        throw new IllegalArgumentException(moduleName + " is not found.");
    }


    private TriggerInformation getDefinedTriggerInfo(final String moduleName) {
        // Linear scan of the bundle list; the first entry with an equal name wins.
        for (final TriggerInformation triggerInfo : DEFINED_TRIGGER_INFORMATION) {
            if (triggerInfo.getModuleName().equals(moduleName)) {
                return triggerInfo;
            }
        }

        return null;
    }
}
