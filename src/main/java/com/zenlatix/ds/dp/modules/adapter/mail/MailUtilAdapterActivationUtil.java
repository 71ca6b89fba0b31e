/*
 * Reads the class-path resources "mailcap" and "mime.types" through this class's class loader and
 * parses each into the matching JavaBeans Activation map type. Each map is then handed to a shared
 * static registry. Each method closes its stream in a finally block, so the stream is released
 * even when parsing or registration throws.
 */
package com.zenlatix.ds.dp.modules.adapter.mail;

import com.zenlatix.ds.common.activation.DataSpiderMailcapCommandMap;
import com.zenlatix.ds.common.activation.DataSpiderMimetypesFileTypeMap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.MailcapCommandMap;
import javax.activation.MimetypesFileTypeMap;

public class MailUtilAdapterActivationUtil {
	public static void initializeMailcap() throws IOException {
		ClassLoader loader = MailUtilAdapterActivationUtil.class.getClassLoader();
		InputStream in = null;

		try {
			in = new BufferedInputStream(loader.getResourceAsStream("mailcap"));
			// The constructor parses the whole stream before registration, so a read error means
			// no map is registered.
			MailcapCommandMap mailcapCommandMap = new MailcapCommandMap(in);
			DataSpiderMailcapCommandMap.putCommandMap(mailcapCommandMap);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	public static void initializeMimetypes() throws IOException {
		ClassLoader loader = MailUtilAdapterActivationUtil.class.getClassLoader();
		InputStream in = null;

		try {
			in = new BufferedInputStream(loader.getResourceAsStream("mime.types"));
			MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap(in);
			DataSpiderMimetypesFileTypeMap.putFileTypeMap(fileTypeMap);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

}
