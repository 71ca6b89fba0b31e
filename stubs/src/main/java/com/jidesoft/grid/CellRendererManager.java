/*
 * Stand-in for com.jidesoft.grid.CellRendererManager of JIDE's commercial Grids product (not
 * served by any registry), written with the members this project calls.
 */
package com.jidesoft.grid;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The registry of cell renderers by value type and editor context. A type without a registered
 * renderer gets that of its nearest registered superclass, else a plain label renderer.
 */
public final class CellRendererManager {

	private static final Map<Class<?>, Map<EditorContext, TableCellRenderer>> renderers = new HashMap<Class<?>, Map<EditorContext, TableCellRenderer>>();

	private CellRendererManager() {
	}

	/**
	 * Registers the default renderers: numbers right-aligned.
	 */
	public static void initDefaultRenderer() {
		registerRenderer(Number.class, new NumberCellRenderer());
	}

	public static synchronized void registerRenderer(Class<?> clazz, TableCellRenderer renderer, EditorContext context) {
		Map<EditorContext, TableCellRenderer> byContext = renderers.get(clazz);
		if (byContext == null) {
			byContext = new HashMap<EditorContext, TableCellRenderer>();
			renderers.put(clazz, byContext);
		}
		byContext.put(context == null ? EditorContext.DEFAULT_CONTEXT : context, renderer);
	}

	public static void registerRenderer(Class<?> clazz, TableCellRenderer renderer) {
		registerRenderer(clazz, renderer, EditorContext.DEFAULT_CONTEXT);
	}

	public static synchronized TableCellRenderer getRenderer(Class<?> clazz, EditorContext context) {
		EditorContext c = context == null ? EditorContext.DEFAULT_CONTEXT : context;
		for (Class<?> t = clazz; t != null; t = t.getSuperclass()) {
			Map<EditorContext, TableCellRenderer> byContext = renderers.get(t);
			if (byContext != null) {
				TableCellRenderer r = byContext.get(c);
				if (r == null) {
					r = byContext.get(EditorContext.DEFAULT_CONTEXT);
				}
				if (r != null) {
					return r;
				}
			}
		}
		return new DefaultTableCellRenderer();
	}

	public static TableCellRenderer getRenderer(Class<?> clazz) {
		return getRenderer(clazz, EditorContext.DEFAULT_CONTEXT);
	}
}
