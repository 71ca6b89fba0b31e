/*
 * Contract for mapping optimizers: a capability check, a converter name, and that converter's
 * information string.
 */
package com.zenlatix.ds.mapper.model.optimizer;

import com.zenlatix.ds.mapper.model.DocumentMapping;

public interface IOptimizer {

    public boolean canOptimize(DocumentMapping mapping);

    public String getFastConverterName();

    public String createFastConverterInformation(DocumentMapping mapping);

}
