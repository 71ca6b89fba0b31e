/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

class GetDrsumDataOperationFactory$1 {

}
