/*
 * Package-private final class that declares no fields or methods.
 */
package com.zenlatix.ds.vp_compat.mapper.fastconverter;

final class ScalingOptionPropertyFactory {

}
