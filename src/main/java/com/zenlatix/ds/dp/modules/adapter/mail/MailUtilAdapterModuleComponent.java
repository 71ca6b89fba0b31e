/*
 * Registers the mail adapter module. Loading the class installs the mailcap and MIME type maps
 * once, and the metadata marks the module as hidden. No resource factories are offered, and seven
 * operation factories are returned, named for POP3 and IMAP4 receiving, sending, and a connection
 * test for each protocol.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

public class MailUtilAdapterModuleComponent extends AdapterModuleComponent {

	static {
		// Mailcap loads before the MIME types. A failure in either one aborts class
		// initialization, so later uses of this class fail rather than run without the maps.
		try {
			MailUtilAdapterActivationUtil.initializeMailcap();
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}

		try {
			MailUtilAdapterActivationUtil.initializeMimetypes();
		} catch (Throwable t) {
			throw new ExceptionInInitializerError(t);
		}
	}

	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
		meta.setVisible(false);
		return meta;
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[] {};
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		List<OperationFactory> ofl = new ArrayList<OperationFactory>();
		ofl.add(new ReceivePop3MailUtilOperationFactory());
		ofl.add(new ReceiveImap4MailUtilOperationFactory());
		ofl.add(new SendMailUtilOperationFactory());
		ofl.add(new SendMailWithMessageUtilOperationFactory());

		ofl.add(new ReceivePop3TestConnectOperationFactory());
		ofl.add(new ReceiveImap4TestConnectOperationFactory());
		ofl.add(new SendTestConnectOperationFactory());

		return ofl.toArray(new OperationFactory[ofl.size()]);
	}

}
