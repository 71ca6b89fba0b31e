/*
 * Builds the optional force-condition choice with the modified and existence items, indented under
 * the force checkbox.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;

/**
 * ForceCondition Constraint class.
 *
 */
class ForceConditionConstraint extends Multi {
    private static final long serialVersionUID = 1779231333652336559L;

    ForceConditionConstraint(boolean isForce) {
        setStyle(1);
        setLabel(Res.getString(LocalKeys.LABEL_FORCE_CONDITION));
        setRequired(false);
        // The choice is enabled only when the caller's isForce flag is true.
        setEnabled(isForce);
        setItems(new Item[] {
                new Item(PropertyConstants.FORCE_CONDITION_MODIFIED),
                new Item(PropertyConstants.FORCE_CONDITION_EXISTANCE)
        });
        setDescription(PropertyConstants.DESC_FORCE_CONDITION);
        setShortcut("C");
        // The default is one of the two items, which ForceCondition.getForceCondition maps to
        // MODIFIED.
        setInitialValue(PropertyConstants.FORCE_CONDITION_MODIFIED);
        setIndentDepth(1);
    }
}
