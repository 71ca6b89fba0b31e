/*
 * Stand-in for com.jidesoft.grid.CellEditorManager of JIDE's commercial Grids product (not served
 * by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * The registry of cell editor factories by value type and editor context. A type without a
 * registered factory gets the factory of its nearest registered superclass; Boolean falls back to
 * a check box and everything else to a text field.
 */
public final class CellEditorManager {

	private static final Map<Class<?>, Map<EditorContext, CellEditorFactory>> factories = new HashMap<Class<?>, Map<EditorContext, CellEditorFactory>>();

	private CellEditorManager() {
	}

	/**
	 * Registers the default editors: a number field for Number (and its subclasses) and a check box
	 * for Boolean in the {@link BooleanCheckBoxCellEditor#CONTEXT} context.
	 */
	public static void initDefaultEditor() {
		registerEditor(Number.class, new CellEditorFactory() {
			public CellEditor create() {
				return new NumberCellEditor();
			}
		});
		registerEditor(Boolean.class, new CellEditorFactory() {
			public CellEditor create() {
				return new BooleanCheckBoxCellEditor();
			}
		}, BooleanCheckBoxCellEditor.CONTEXT);
	}

	public static synchronized void registerEditor(Class<?> clazz, CellEditorFactory factory, EditorContext context) {
		Map<EditorContext, CellEditorFactory> byContext = factories.get(clazz);
		if (byContext == null) {
			byContext = new HashMap<EditorContext, CellEditorFactory>();
			factories.put(clazz, byContext);
		}
		byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, factory);
	}

	public static void registerEditor(Class<?> clazz, CellEditorFactory factory) {
		registerEditor(clazz, factory, EditorContext.DEFAULT_CONTEXT);
	}

	public static synchronized void unregisterEditor(Class<?> clazz, EditorContext context) {
		Map<EditorContext, CellEditorFactory> byContext = factories.get(clazz);
		if (byContext != null) {
			byContext.remove(context == null ? EditorContext.DEFAULT_CONTEXT : context);
		}
	}

	/**
	 * @return a new editor for values of the type in the context
	 */
	public static CellEditor getEditor(Class<?> clazz, EditorContext context) {
		EditorContext c = context == null ? EditorContext.DEFAULT_CONTEXT : context;
		for (Class<?> t = clazz; t != null; t = t.getSuperclass()) {
			CellEditorFactory factory = find(t, c);
			if (factory == null && c != EditorContext.DEFAULT_CONTEXT) {
				factory = find(t, EditorContext.DEFAULT_CONTEXT);
			}
			if (factory != null) {
				return factory.create();
			}
		}
		if (clazz == Boolean.class || clazz == boolean.class) {
			return new DefaultCellEditor(new JCheckBox());
		}
		return new DefaultCellEditor(new JTextField());
	}

	public static CellEditor getEditor(Class<?> clazz) {
		return getEditor(clazz, EditorContext.DEFAULT_CONTEXT);
	}

	private static synchronized CellEditorFactory find(Class<?> clazz, EditorContext context) {
		Map<EditorContext, CellEditorFactory> byContext = factories.get(clazz);
		return byContext == null ? null : byContext.get(context);
	}
}
