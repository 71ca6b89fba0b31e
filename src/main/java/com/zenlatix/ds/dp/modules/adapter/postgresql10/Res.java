/*
 * Declares a member-less package-private class that only itself can instantiate.
 */
package com.zenlatix.ds.dp.modules.adapter.postgresql10;

class Res
{
	private Res() {}
}
