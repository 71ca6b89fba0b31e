/*
 * Strips a script of every process flow that leaves a throw-exception component, and also removes
 * the return component when such a flow ends at one.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.model.ProcessFlow;
import com.zenlatix.ds.script.model.Relation;
import com.zenlatix.ds.script.model.ReturnComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptComponent;
import com.zenlatix.ds.script.model.ThrowExceptionComponent;

class CompatibilityUtil {

    static void cleanseScript(Script script) throws Exception {
        // A null script fails here rather than partway through the loop.
        Assert.notNull(script, "Script"); //$NON-NLS-1$
        for (Relation relation : script.getRelations()) {
            if (relation instanceof ProcessFlow) {
                if (relation.getFrom() instanceof ThrowExceptionComponent) {
                    // The target is read before the relation is removed so that a return component
                    // at the end of the flow can still be found and removed.
                    ScriptComponent toComp = relation.getTo();
                    script.removeRelation(relation);
                    if (toComp instanceof ReturnComponent) {
                        script.removeComponent((ReturnComponent) toComp);
                    }
                }
            }
        }
    }
}
