/*
 * Declares a subclass with no fields or methods of its own, so all of its behavior comes from
 * DatalizerResponseModel.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

public class DefaultDatalizerResponseModel extends DatalizerResponseModel {

}
