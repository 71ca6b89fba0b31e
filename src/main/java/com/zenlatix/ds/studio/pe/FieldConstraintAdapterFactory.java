/*
 * Maps one constraint class to a single shared editor factory, and declares
 * FieldConstraintEditorFactory to the superclass as the only adapter type it offers.
 */
package com.zenlatix.ds.studio.pe;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.fw.Assert;

public class FieldConstraintAdapterFactory extends AdapterFactory {
	private final FieldConstraintEditorFactory editorFactory;
	
	public FieldConstraintAdapterFactory(
		Class constraintClass, FieldConstraintEditorFactory editorFactory) {
		
		super(constraintClass,
			new Class[] { FieldConstraintEditorFactory.class });
		
		Assert.notNull(editorFactory, "EditorFactory"); //$NON-NLS-1$
		this.editorFactory = editorFactory;
	}
	
	public Object getAdapter(Object target, Class adapterType) throws Exception {
		// Any other requested type yields null, and the target object is never consulted.
		if (adapterType == FieldConstraintEditorFactory.class) {
			return editorFactory;
		}
		return null;
	}
}
