package com.zenlatix.ds.designer.model;

/**
 * Marker interface of non-executable Links.
 */
public interface NonExecutableLink {
   // This is a marker interface.
}
