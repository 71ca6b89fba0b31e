/*
 * Orders trigger entries for the details table by a single column chosen at construction, then
 * flips the sign for descending order. Text columns use natural string order. The trigger type
 * column compares trigger information looked up by module name through the shared manager. Status
 * and last-executed compare as numbers. The result column puts entries without a result first and
 * otherwise compares exit statuses.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.util.TriggerInformation;
import com.zenlatix.ds.common.trigger.util.TriggerInformationManager;

import java.util.Comparator;

public class MyTriggersFileComparator implements Comparator<MyTriggersFile> {
    /**
     * Sort key.
     */
    public enum SortKey {
        /**
         * One constant per sortable column; the list view maps each column index onto exactly one
         * of these.
         */
        NAME,
        TRIGGERTYPE,
        DESC,
        PROJECT,
        TYPE,
        STATUS,
        LOG,
        LAST_EXECUTED,
        RESULT,
    }

    /**
     * Used only by the TRIGGERTYPE key, to turn module names into comparable trigger information.
     */
    private final TriggerInformationManager manager;
    private final SortKey sortKey;
    /**
     * When false, compare negates its result, so the same key sorts in reverse.
     */
    private final boolean ascending;

    public MyTriggersFileComparator(TriggerInformationManager manager, SortKey sortKey, boolean ascending) {
        this.manager = manager;
        this.sortKey = sortKey;
        this.ascending = ascending;
    }

    /**
     * {@inheritDoc}
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare(MyTriggersFile f1, MyTriggersFile f2) {
        int result;

        switch (sortKey) {
        case NAME:
            result = f1.getName().compareTo(f2.getName());
            break;
        case TRIGGERTYPE:
            // Both module names are resolved to trigger information, and that object's own
            // ordering decides the result.
            TriggerInformation f1Info = manager.getTriggerInformation(f1.getTriggerModuleName());
            TriggerInformation f2Info = manager.getTriggerInformation(f2.getTriggerModuleName());
            result = f1Info.compareTo(f2Info);
            break;
        case DESC:
            result = f1.getDescription().compareTo(f2.getDescription());
            break;
        case PROJECT:
            // Entries in the same project are further ordered by script name, so project A with
            // scripts b and a sorts as A/a before A/b.
            result = f1.getProjectName().compareTo(f2.getProjectName());
            if (result == 0) {
                result = f1.getScriptName().compareTo(f2.getScriptName());
            }
            break;
        case TYPE:
            // Deploy types compare by their display names, so the order follows the text shown in
            // the type column rather than the stored type values.
            result = ExecutionTypes.toDisplayName(f1.getDeployType()).compareTo(ExecutionTypes.toDisplayName(f2.getDeployType()));
            break;
        case STATUS:
            if (f1.getStatus() < f2.getStatus()) {
                result = -1;
            } else if (f1.getStatus() > f2.getStatus()) {
                result = 1;
            } else {
                result = 0;
            }
            break;
        case LOG:
            // The log level is compared only when both entries have XML logging on. Otherwise
            // Boolean order puts disabled before enabled: f1 enabled and f2 disabled gives a
            // positive result, so f1 sorts after f2, and two disabled entries compare equal.
            if (f1.isXMLLogEnabled() && f2.isXMLLogEnabled()) {
                result = f1.getLogLevel().compareTo(f2.getLogLevel());
            } else {
                result = Boolean.valueOf(f1.isXMLLogEnabled()).compareTo(f2.isXMLLogEnabled());
            }
            break;
        case LAST_EXECUTED:
            // Comparing the longs directly keeps the result at -1, 0 or 1, with no narrowing of a
            // long difference to int; never-executed entries carry 0 and come first when
            // ascending.
            if (f1.getLastExecuted() < f2.getLastExecuted()) {
                result = -1;
            } else if (f1.getLastExecuted() > f2.getLastExecuted()) {
                result = 1;
            } else {
                result = 0;
            }
            break;
        case RESULT:
            result = compareResult(f1.getResult(), f2.getResult());
            break;
        default:
            // An unrecognized key returns 0 before the sign flip, leaving the relative order
            // unchanged.
            return 0;
        }

        // Descending order reverses the sign; for example, a NAME comparison of "a" with "b" gives
        // -1, which becomes 1.
        return ascending ? result : -result;
    }

    /**
     * A null result counts as smaller than any non-null one, and two nulls are equal. Otherwise
     * exit statuses compare numerically, so exit 0 against exit 2 gives -1.
     */
    private int compareResult(ScriptRunnerResult r1, ScriptRunnerResult r2) {
        if (r1 == null && r2 != null) {
            return -1;
        } else if (r1 != null && r2 == null) {
            return 1;
        } else if (r1 == null && r2 == null) {
            return 0;
        } else {
            int  exitStatus1 = r1.getExitStatus();
            int  exitStatus2 = r2.getExitStatus();
            if (exitStatus1 < exitStatus2) {
                return -1;
            } else if (exitStatus1 > exitStatus2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
