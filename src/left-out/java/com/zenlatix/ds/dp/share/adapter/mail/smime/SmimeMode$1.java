/*
 * Empty package-private class with no members or behaviour.
 */
package com.zenlatix.ds.dp.share.adapter.mail.smime;

class SmimeMode$1 {
}
