/*
 * Supplies the supported comparison operators as a map. The keys are operator codes such as EQ, GT
 * or BETWEEN, with "!"-prefixed keys for the negated forms, and the values are labels looked up
 * under message keys DatalizerUtil.0 to DatalizerUtil.15. The map is filled once, in the static
 * initializer, when the class loads. run hands out that same HashMap each time, so a caller that
 * changes it changes it for all later callers. Iteration order does not follow insertion order.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.HashMap;
import java.util.Map;

public class DefaultGetSupportEvaluationsAction implements Actions.GetSupportEvaluations {

    /**
     * Holds sixteen entries; the keys are all distinct, so no put overwrites another.
     */
    private static final Map<String, String> EVALUETION_MAP = new HashMap<String, String>();
    
    static {
        EVALUETION_MAP.put("BETWEEN", Messages.getString("DatalizerUtil.0")); //$NON-NLS-1$
        EVALUETION_MAP.put("!BETWEEN", Messages.getString("DatalizerUtil.1")); //$NON-NLS-1$
        EVALUETION_MAP.put("EQ", Messages.getString("DatalizerUtil.2")); //$NON-NLS-1$
        EVALUETION_MAP.put("FLIKE", Messages.getString("DatalizerUtil.3")); //$NON-NLS-1$
        EVALUETION_MAP.put("MLIKE", Messages.getString("DatalizerUtil.4")); //$NON-NLS-1$
        EVALUETION_MAP.put("LLIKE", Messages.getString("DatalizerUtil.5")); //$NON-NLS-1$
        EVALUETION_MAP.put("!FLIKE", Messages.getString("DatalizerUtil.6")); //$NON-NLS-1$
        EVALUETION_MAP.put("!MLIKE", Messages.getString("DatalizerUtil.7")); //$NON-NLS-1$
        EVALUETION_MAP.put("!LLIKE", Messages.getString("DatalizerUtil.8")); //$NON-NLS-1$
        EVALUETION_MAP.put("PLIKE", Messages.getString("DatalizerUtil.9")); //$NON-NLS-1$
        EVALUETION_MAP.put("!PLIKE", Messages.getString("DatalizerUtil.10")); //$NON-NLS-1$
        EVALUETION_MAP.put("!EQ", Messages.getString("DatalizerUtil.11")); //$NON-NLS-1$
        EVALUETION_MAP.put("GTEQ", Messages.getString("DatalizerUtil.12")); //$NON-NLS-1$
        EVALUETION_MAP.put("LTEQ", Messages.getString("DatalizerUtil.13")); //$NON-NLS-1$
        EVALUETION_MAP.put("GT", Messages.getString("DatalizerUtil.14")); //$NON-NLS-1$
        EVALUETION_MAP.put("LT", Messages.getString("DatalizerUtil.15")); //$NON-NLS-1$
    }

    @Override
    public Map<String, String> run() {
        return EVALUETION_MAP;
    }
}
