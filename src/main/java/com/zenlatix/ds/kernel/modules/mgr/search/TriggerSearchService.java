/*
 * Searches every task returned by the TriggerManager against conditions that the constructor
 * groups by target. Within one target, the conditions are alternatives: any one that matches is
 * enough. Targets are tried in a fixed order: trigger name, service name, script name, then
 * keyword over the task's properties. The first target that matches adds the task and skips the
 * rest, so each task appears at most once per search. Results collect in an instance list, which
 * searchTrigger returns as an array in task order.
 */
package com.zenlatix.ds.kernel.modules.mgr.search;

import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.search.condition.TriggerSearchCondition;
import com.zenlatix.ds.common.search.result.TriggerResult;
import com.zenlatix.ds.common.trigger.Task;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class TriggerSearchService {

    private final TriggerManager triggerManager;

    /**
     * Each enabled flag is true only when the constructor found at least one condition for that
     * target.
     */
    private final boolean enabledUseServiceName;

    private final List<TriggerSearchCondition> useServiceNameList = new ArrayList<>();

    private final boolean enabledUseScriptName;

    private final List<TriggerSearchCondition> useScriptNameList = new ArrayList<>();

    private final boolean enabledDefinedTriggerName;

    private final List<TriggerSearchCondition> definedTriggerNameList = new ArrayList<>();

    private final boolean enabledRelateKeyword;

    @SuppressWarnings({
            "boxing"})
    private final List<TriggerSearchCondition> relateKeywordList = new ArrayList<>();

    /**
     * Filled by buildResult during searchTrigger, with one entry per matched task.
     */
    private final List<TriggerResult> triggerResultList = new ArrayList<>();

    public TriggerSearchService(final TriggerManager triggerManager,
            final TriggerSearchCondition[] conditions) {

        this.triggerManager = triggerManager;

        // A condition whose target is none of the four cases falls to the default branch and is
        // silently dropped.
        for (final TriggerSearchCondition condition : conditions) {
            switch (condition.getTarget()) {
            case USE_SERVICE_NAME:
                this.useServiceNameList.add(condition);
                break;
            case USE_SCRIPT_NAME:
                this.useScriptNameList.add(condition);
                break;
            case DEFINED_TRIGGER_NAME:
                this.definedTriggerNameList.add(condition);
                break;
            case RELATE_KEYWORD:
                this.relateKeywordList.add(condition);
                break;
            default:
                //何もしない
            }
        }

        // Fixed at construction; a target with no conditions is skipped entirely instead of being
        // tested against an empty list.
        this.enabledUseServiceName = !this.useServiceNameList.isEmpty();
        this.enabledUseScriptName = !this.useScriptNameList.isEmpty();
        this.enabledDefinedTriggerName = !this.definedTriggerNameList.isEmpty();
        this.enabledRelateKeyword = !this.relateKeywordList.isEmpty();
    }

    public TriggerResult[] searchTrigger() throws Exception{

        // The continue after each match keeps a task from being added again by a later target.
        for(Task task : this.triggerManager.getAllTasks()){

            if(this.enabledDefinedTriggerName){
                boolean matched = matchingTriggerName(task);
                if(matched){
                    continue;
                }
            }
            if(this.enabledUseServiceName){
                boolean matched = matchingUseServiceName(task);
                if(matched){
                    continue;
                }
            }
            if(this.enabledUseScriptName){
                boolean matched = matchingUseScriptName(task);
                if(matched){
                    continue;
                }
            }
            // This is the last check, so its return value is not needed to decide whether to
            // continue.
            if(this.enabledRelateKeyword){
                matchingRelateKeyword(task);
            }
        }

        return this.triggerResultList.toArray(new TriggerResult[this.triggerResultList.size()]);
    }

    private boolean matchingTriggerName(Task task) {
        for(TriggerSearchCondition searchCondition : this.definedTriggerNameList){
            // The condition value is cast to String, and the comparison ignores case through
            // Utils.calculateByRelation.
            boolean matched = Utils.calculateByRelation(task.getTrigger().getTriggerName(), searchCondition.getRelation(), (String) searchCondition.getValue());
            if(matched){
                buildResult(task);
                return true;
            }
        }
        return false;
    }

    private boolean matchingUseServiceName(Task task) {
        for(TriggerSearchCondition searchCondition : this.useServiceNameList){
            boolean matched = Utils.calculateByRelation(task.getServiceName(), searchCondition.getRelation(), (String) searchCondition.getValue());
            if(matched){
                buildResult(task);
                return true;
            }
        }
        return false;
    }

    private boolean matchingUseScriptName(Task task) {
        for(TriggerSearchCondition searchCondition : this.useScriptNameList){
            boolean matched = Utils.calculateByRelation(task.getScriptName(), searchCondition.getRelation(), (String) searchCondition.getValue());
            if(matched){
                buildResult(task);
                return true;
            }
        }
        return false;
    }

    private boolean matchingRelateKeyword(Task task) throws Exception {
        for(TriggerSearchCondition searchCondition : this.relateKeywordList){

            // The task's properties are rebuilt for each keyword condition, and every property
            // value is a candidate for a match.
            Properties properties = this.triggerManager.toProperties(task);
            Enumeration<?> keys = properties.propertyNames();
            while(keys.hasMoreElements()) {
                String key = (String) keys.nextElement();

                // Keys ending in "type" are ignored, so a keyword never matches a type value; a
                // key named trigger.type, for example, is skipped.
                if(key.endsWith("type")) {
                    continue;
                }

                boolean matched = Utils.calculateByRelation(properties.getProperty(key),
                        searchCondition.getRelation(),
                        (String) searchCondition.getValue());

                if(matched) {
                    buildResult(task);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Wraps the whole task, so a result records which task matched but not which condition matched
     * it.
     */
    private void buildResult(Task task) {
        this.triggerResultList.add(new TriggerResult(task));
    }
}
