package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Base of the Lotus Notes operations: keeps the settings and the context, and gives the connection
 * resource the settings name under "NOTES".
 */
public abstract class LotusNotesOperation implements Operation {

	private final OperationConfiguration conf;

	private final OperationContext context;

	/**
	 * @param conf the operation's settings
	 * @param context the operation's context
	 */
	protected LotusNotesOperation(OperationConfiguration conf, OperationContext context) {
		Assert.notNull(conf, "OperationConfiguration");
		Assert.notNull(context, "OperationContext");
		this.conf = conf;
		this.context = context;
	}

	/**
	 * Returns the operation's settings.
	 */
	protected OperationConfiguration getConf() {
		return conf;
	}

	/**
	 * Returns the operation's context.
	 */
	protected OperationContext getContext() {
		return context;
	}

	/**
	 * Returns the connection resource named by the setting "NOTES".
	 *
	 * @throws Exception when the context has no resource of that name
	 */
	protected LotusNotesConnectionResource getResource() throws Exception {
		// The setting value is turned into text with toString, and that text is the name looked up
		// among the context's resources.
		String referenceName = conf.getValue(LotusNotesConnectionResourceFactory.KEY_RESOURCE_NOTES).toString();
		LotusNotesConnectionResource resource = context.getResource(referenceName);
		// The reference name is the assertion message, so a failure names the resource the context
		// lacked.
		Assert.notNull(resource, referenceName);
		return resource;
	}
}
