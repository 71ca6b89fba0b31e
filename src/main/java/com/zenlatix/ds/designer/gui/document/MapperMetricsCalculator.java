package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics;

/**
 * Factory for obtaining metrics of mapper..
 *
 */
public interface MapperMetricsCalculator {
    /**
     * Calculate mapper metrics.
     * 
     * @param services Services
     * @return MapperMetrics with all data computed
     * @throws Exception
     */
    MapperMetrics calculateMetrics(Services services) throws Exception;
}
