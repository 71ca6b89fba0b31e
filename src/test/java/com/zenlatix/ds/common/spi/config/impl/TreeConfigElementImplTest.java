/*
 * Builds a tree parameter whose node takes its items from a Fillin constraint, and wraps it in
 * TreeConfigElementImpl with a proxy provider. The test reads the node's items once, then swaps
 * the constraint's items and calls parameterUpdated. It expects the next read to return the new
 * array. So items kept from the first read must not survive the update.
 */
package com.zenlatix.ds.common.spi.config.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.TreeConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TreeNode;
import com.zenlatix.ds.common.spi.param.TreeParameter;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The items of a selective tree node are loaded again after a parameter update.
 */
class TreeConfigElementImplTest {

	@Test
	void parameterUpdateReloadsItems() throws Exception {
		Fillin constraint = new Fillin();
		constraint.setItems(new Item[] { new Item("old") });
		TreeParameter param = new TreeParameter("tree", new TreeConstraint("root"));
		param.addNode(new TreeNode("node", constraint));
		Configuration configuration = stub(Configuration.class);
		// The provider proxy answers only getConfiguration, with the stub, and returns null for
		// every other method.
		ConfigElementProvider provider = (ConfigElementProvider) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { ConfigElementProvider.class },
				(p, m, a) -> m.getName().equals("getConfiguration") ? configuration : null);
		TreeConfigElementImpl element = new TreeConfigElementImpl(param, provider);
		// This first read is the one whose result the update must replace.
		element.getItems("node");

		Item[] newItems = { new Item("new") };
		constraint.setItems(newItems);
		element.parameterUpdated();

		assertArrayEquals(newItems, element.getItems("node"));
	}

	/**
	 * Minimal interface stub: methods returning boolean answer false and every other method
	 * answers null.
	 */
	private static <T> T stub(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null));
	}
}
