/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.zenlatix.ds.designer.gui.field;

public class ResourceConstraintEditorFactory {
}
