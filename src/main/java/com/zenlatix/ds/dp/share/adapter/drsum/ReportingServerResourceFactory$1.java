/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

class ReportingServerResourceFactory$1 {
}
