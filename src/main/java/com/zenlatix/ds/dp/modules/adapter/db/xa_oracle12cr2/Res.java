/*
 * Declares an empty class whose private constructor blocks outside instantiation.
 */
package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle12cr2;

class Res {
    private Res() {
    }
}
