package com.zenlatix.ds.studio.cp.gdr;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The pool tab of a modifiable global resource, as the settings page builds it.
 */
class ComponentPoolConfigPanelTest {

	@Test
	void aModifiablePanelKeepsTheLimitTypeOffWhilePoolingIsOff() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { DataSpiderShell.class }, (proxy, method, args) -> null);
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

			assertTrue(find(panel, "ComponentPoolConfigPanel.poolEnabledCheckBox").isEnabled());
			assertFalse(find(panel, "ComponentPoolConfigPanel.poolMaxLimitTypeComboBox").isEnabled());
		});
	}

	private static Component find(Container container, String name) {
		for (Component c : container.getComponents()) {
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
