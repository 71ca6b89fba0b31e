/*
 * An empty package-private class with no fields, methods or behavior.
 */
package com.zenlatix.ds.designer.gui.view.property.script;

class ResourceProperty$1 {}
