/*
 * Adds nothing; it behaves exactly like projectnames.
 */
package com.zenlatix.ds.console.command;

public class myservices extends projectnames {
}
