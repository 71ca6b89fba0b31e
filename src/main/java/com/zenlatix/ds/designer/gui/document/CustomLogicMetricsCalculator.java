package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics;

/**
 * Factory for obtaining metrics of custom logic.
 *
 */
public interface CustomLogicMetricsCalculator {
    /**
     * Calculates mapper metrics.
     * 
     * @param includeProjectId <code>true</code> if we want to add PSP script project id to custom logic module ID.
     * @param logicInfoStyle logic information style 
     * @return metrics
     * @throws Exception if any error has occurred.
     */
    MapperMetrics calculateMetrics(boolean includeProjectId, String logicInfoStyle) throws Exception;
}
