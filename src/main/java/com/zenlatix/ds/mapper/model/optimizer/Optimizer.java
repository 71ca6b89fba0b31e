/*
 * Base optimizer whose fast converter name is fixed at construction and returned unchanged.
 */
package com.zenlatix.ds.mapper.model.optimizer;

abstract class Optimizer
    implements IOptimizer
{

    private String name;


    Optimizer(String name) {
        this.name = name;
    }

    public final String getFastConverterName() {
        return name;
    }

}
