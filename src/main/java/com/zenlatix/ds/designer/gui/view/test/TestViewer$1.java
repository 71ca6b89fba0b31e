/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zenlatix.ds.designer.gui.view.test;

class TestViewer$1 {}
