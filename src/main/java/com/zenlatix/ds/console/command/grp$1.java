/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.zenlatix.ds.console.command;

class grp$1 {

}
