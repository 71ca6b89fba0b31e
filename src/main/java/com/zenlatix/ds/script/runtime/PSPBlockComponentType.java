/*
 * Block position: HEAD begins the PSP transaction, and TAIL completes it.
 */
package com.zenlatix.ds.script.runtime;

public enum PSPBlockComponentType {
  HEAD, TAIL, OTHER
};
