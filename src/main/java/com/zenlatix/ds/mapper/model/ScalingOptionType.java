/*
 * Field names and integer scaling-mode codes shared by icons with scaling options.
 */
package com.zenlatix.ds.mapper.model;

public interface ScalingOptionType {

    String FIELD_SCALING_MODE = "scalingMode";

    String FIELD_SPEFICIED_SCALE = "specifiedScale";

    String FIELD_ROUNDING_MODE = "roundingMode";

    int SCALING_DEFAULT = 0;

    int SCALING_SPECIFIED = 1;
}
