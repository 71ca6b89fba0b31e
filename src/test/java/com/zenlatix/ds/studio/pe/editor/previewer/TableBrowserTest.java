/*
 * Drives the table browser's search through a fake property holder and checks that the table
 * list's model is replaced once, on the event thread, by the filtered result. The holder proxy
 * keeps the listeners added and removed, and on actionPerformed it answers every listener with a
 * MethodInvocationResponse: one table for the method searchTableName, two for any other method.
 * Private fields and the private search method are reached by reflection.
 */
package com.zenlatix.ds.studio.pe.editor.previewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The database table browser: a search for table names runs on a worker, and its result replaces
 * the table list.
 */
class TableBrowserTest {

	/**
	 * The handler decides every return value of the proxy.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(TableBrowserTest.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so the field must be declared by that
		// class, not by a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	void aSearchReplacesTheTableListOnTheEventThread() throws Exception {
		DataSpiderInternalFrame frame = new DataSpiderInternalFrame();
		// Only getCurrentInternalFrame answers, with the test's frame; every other service method
		// returns null.
		StudioService studio = proxy(StudioService.class,
				(p, method, args) -> method.getName().equals("getCurrentInternalFrame") ? frame : null);
		// the database adapter answers the wizard methods through the holder's event listeners
		ConfigElement element = proxy(ConfigElement.class, (p, method, args) -> null);
		// A copy-on-write list lets a listener remove itself while the response loop iterates over
		// the list, without a ConcurrentModificationException.
		List<PropertyEventListener> listeners = new CopyOnWriteArrayList<>();
		PropertyValueHolder holder = proxy(PropertyValueHolder.class, (p, method, args) -> {
			if (method.getName().equals("addEventListener")) {
				listeners.add((PropertyEventListener) args[0]);
			} else if (method.getName().equals("removeEventListener")) {
				listeners.remove(args[0]);
			} else if (method.getName().equals("actionPerformed")) {
				String name = ((MethodInvocationParam) args[0]).getMethodName();
				// For example, searchTableName yields just "orders", while any other method yields
				// "customers" and "orders", so the row count shows which answer reached the list.
				Object tables = name.equals("searchTableName") ? new String[] { "orders" } : new String[] { "customers", "orders" };
				for (PropertyEventListener l : listeners) {
					l.eventReceived(new ConfigEvent(element, "wizard", new MethodInvocationResponse(tables)));
				}
			}
			return null;
		});
		// A one-element array lets the lambda hand the browser back, since a lambda may capture
		// only effectively final locals.
		TableBrowser[] browser = new TableBrowser[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				browser[0] = new TableBrowser(studio, holder, null, true);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		Object panel = field(browser[0], "panel");
		JTable list = (JTable) field(panel, "tableList");
		List<Boolean> onEventThread = new CopyOnWriteArrayList<>();

		// the user types "ord" and clicks the search link
		SwingUtilities.invokeAndWait(() -> {
			try {
				((JTextField) field(panel, "filterTextField")).setText("ord");
				// Each time the table's model property changes, this records whether the change
				// ran on the event thread.
				list.addPropertyChangeListener("model", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
				Method search = panel.getClass().getDeclaredMethod("searchTableName");
				search.setAccessible(true);
				search.invoke(panel);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});

		// Exactly one model change must have happened, and on the event thread; a change made from
		// a worker would add false.
		assertEquals(List.of(true), onEventThread);
		// One row means the list holds the searchTableName result, not the two-table answer.
		assertEquals(1, list.getRowCount());
		SwingUtilities.invokeAndWait(browser[0]::dispose);
	}
}
