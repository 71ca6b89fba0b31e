/*
 * Asks CompatDrsumExecuteUpdateOperationFactory for the operation's IO declaration, using only a
 * CONNECTION setting and a context proxy that returns null for every call. The test expects one
 * input and a single output keyed "count".
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.spi.config.prop.PropertiesConfigurationImpl;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

/**
 * The compat update operation's input and output, as its factory declares them; no connection is
 * opened for that.
 */
class CompatDrsumExecuteUpdateOperationFactoryTest {

	private static class Conf extends PropertiesConfigurationImpl implements OperationConfiguration {
	}

	@Test
	void declaresTheCountOfProcessedRowsAsItsOutput() throws Exception {
		Conf conf = new Conf();
		conf.setValue("CONNECTION", "drsum");
		// Every call on this context returns null, so creating the IO declaration must not rely on
		// anything the context supplies.
		OperationContext context = (OperationContext) Proxy.newProxyInstance(OperationContext.class.getClassLoader(),
				new Class[] { OperationContext.class }, (proxy, method, args) -> null);
		OperationIO io = new CompatDrsumExecuteUpdateOperationFactory(".*").createOperationIO(conf, context);
		OutputValueConstraint[] outputs = io.getOutputValueConstraints();
		// Exactly one output, keyed "count", and exactly one input.
		assertEquals(1, outputs.length);
		assertEquals("count", outputs[0].getKey());
		assertEquals(1, io.getInputValueConstraints().length);
	}
}
