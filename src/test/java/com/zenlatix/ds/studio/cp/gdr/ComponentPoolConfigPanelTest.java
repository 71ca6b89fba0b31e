/*
 * Builds the pool settings panel for a modifiable resource on the Swing event thread and inspects
 * its widgets by component name or by the text they show. Each test gives the panel a controller
 * over a null-returning shell proxy, with isPoolDisabled overridden to a fixed answer, and a
 * PoolInfo whose conf is named "orders". The assertions check which widgets are enabled and how
 * PoolInfo's type and max capacity follow the limit type combo box. Both search helpers walk the
 * whole component tree depth first and return the first match, or null when nothing matches.
 */
package com.zenlatix.ds.studio.cp.gdr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The pool tab of a modifiable global resource, as the settings page builds it.
 */
class ComponentPoolConfigPanelTest {

	@Test
	void aModifiablePanelKeepsTheLimitTypeOffWhilePoolingIsOff() throws Exception {
		// invokeAndWait runs construction and assertions on the event thread; a failed assertion
		// comes back wrapped in an InvocationTargetException and fails the test.
		SwingUtilities.invokeAndWait(() -> {
			DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { DataSpiderShell.class }, (proxy, method, args) -> null);
			// Answering true makes the pool count as disabled for every module and resource.
			GlobalDataResourceController gdrController = new GlobalDataResourceController(shell) {
				@Override
				boolean isPoolDisabled(String moduleName, String resourceName) {
					return true;
				}
			};
			PoolInfo poolInfo = new PoolInfo();
			poolInfo.setConf(new PoolConf("orders"));

			ComponentPoolConfigPanel panel = new ComponentPoolConfigPanel(gdrController, poolInfo, "default", false, true);
			panel.initialize();

			// Pooling can still be switched on with the check box, while the limit type stays
			// unchangeable until it is.
			assertTrue(find(panel, "ComponentPoolConfigPanel.poolEnabledCheckBox").isEnabled());
			assertFalse(find(panel, "ComponentPoolConfigPanel.poolMaxLimitTypeComboBox").isEnabled());
		});
	}

	@Test
	void anUnlimitedPoolThatIsNotRunningStaysUnlimited() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PoolInfo poolInfo = new PoolInfo();
			poolInfo.setConf(new PoolConf("orders"));
			poolInfo.setType(PoolInfo.TYPE_UNLIMITED);

			ComponentPoolConfigPanel panel = new ComponentPoolConfigPanel(controller(), poolInfo, "default", false, true);
			panel.initialize();

			// The type set before initialize must not be rewritten by building the panel.
			assertEquals(PoolInfo.TYPE_UNLIMITED, poolInfo.getType());
			// Index 1 is the unlimited entry; the next test selects that same index to get
			// TYPE_UNLIMITED.
			assertEquals(1, ((JComboBox) find(panel, "ComponentPoolConfigPanel.poolMaxLimitTypeComboBox")).getSelectedIndex());
		});
	}

	@Test
	void choosingUnlimitedWithAnEmptyMaxCapacitySetsUnlimited() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PoolInfo poolInfo = new PoolInfo();
			poolInfo.setConf(new PoolConf("orders"));
			poolInfo.getConf().setMaxCapacity(20);
			poolInfo.setType(PoolInfo.TYPE_LIMITED);
			ComponentPoolConfigPanel panel = new ComponentPoolConfigPanel(controller(), poolInfo, "default", false, true);
			panel.initialize();
			// The max capacity field is located by the text it shows, the 20 taken from the conf.
			JTextField maxCapacityField = findField(panel, "20");

			// Emptying the text before switching to unlimited must give a max capacity of 0 rather
			// than a parse failure.
			maxCapacityField.setText("");
			((JComboBox) find(panel, "ComponentPoolConfigPanel.poolMaxLimitTypeComboBox")).setSelectedIndex(1);

			assertEquals(PoolInfo.TYPE_UNLIMITED, poolInfo.getType());
			assertEquals(0, poolInfo.getConf().getMaxCapacity());
		});
	}

	/**
	 * Answering false keeps the pool enabled, so the limit controls respond to changes.
	 */
	private static GlobalDataResourceController controller() {
		DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(ComponentPoolConfigPanelTest.class.getClassLoader(),
				new Class<?>[] { DataSpiderShell.class }, (proxy, method, args) -> null);
		return new GlobalDataResourceController(shell) {
			@Override
			boolean isPoolDisabled(String moduleName, String resourceName) {
				return false;
			}
		};
	}

	/**
	 * Checks a component before descending into it, so the first matching text field in
	 * depth-first order is returned.
	 */
	private static JTextField findField(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTextField && text.equals(((JTextField) c).getText())) {
				return (JTextField) c;
			}
			if (c instanceof Container) {
				JTextField found = findField((Container) c, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Component find(Container container, String name) {
		for (Component c : container.getComponents()) {
			// equals is called on the searched name, so components whose name is null never match.
			if (name.equals(c.getName())) {
				return c;
			}
			if (c instanceof Container) {
				Component found = find((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
