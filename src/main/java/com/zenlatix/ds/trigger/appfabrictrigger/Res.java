/*
 * Class with only a private constructor, so no other class can create an instance.
 */
package com.zenlatix.ds.trigger.appfabrictrigger;

class Res {

	private Res() {
	}

}
