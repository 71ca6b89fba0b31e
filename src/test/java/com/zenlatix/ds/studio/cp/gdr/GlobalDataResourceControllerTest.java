/*
 * Checks that when renamePool cannot define a pool under its new name, the connection manager
 * still holds the original pool under its old key. The manager proxy keeps its pools in a map
 * keyed "name/second argument" and rejects any definePool for "customers".
 */
package com.zenlatix.ds.studio.cp.gdr;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Renaming a global resource pool over the server's connection manager.
 */
class GlobalDataResourceControllerTest {

	@Test
	void renameThatCannotBeDefinedKeepsTheOldPool() throws Exception {
		Map<String, PoolConf> pools = new HashMap<>();
		PoolConf orders = new PoolConf("orders");
		// The key takes the form "name/second argument"; here that is pool name "orders" with
		// "test".
		pools.put("orders/test", orders);
		DataProcessingConnectionManager manager = (DataProcessingConnectionManager) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { DataProcessingConnectionManager.class },
				(proxy, method, args) -> {
					if (method.getName().equals("undefinePool")) {
						// undefinePool removes the entry under the same key scheme.
						return pools.remove(args[0] + "/" + args[1]);
					}
					if (method.getName().equals("definePool")) {
						PoolConf conf = (PoolConf) args[0];
						if (conf.getName().equals("customers")) {
							throw new IllegalStateException("customers is already defined");
						}
						pools.put(conf.getName() + "/" + args[1], conf);
					}
					return null;
				});
		DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DataSpiderShell.class }, (proxy, method, args) -> manager);

		GlobalDataResourceController controller = new GlobalDataResourceController(shell);

		assertThrows(IllegalStateException.class, () -> controller.renamePool(orders, "test", "customers"));
		// Whatever steps renamePool took, the same object must still sit under "orders/test".
		assertSame(orders, pools.get("orders/test"));
	}
}
