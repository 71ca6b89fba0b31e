/*
 * Declares only a private constructor, so no other class can instantiate it.
 */
package com.zenlatix.ds.dp.modules.adapter.db.oracle12cr2;

class Res {
    private Res() {
    }
}
