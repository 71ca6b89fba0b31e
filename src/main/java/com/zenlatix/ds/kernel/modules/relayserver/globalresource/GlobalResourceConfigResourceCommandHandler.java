/*
 * Serves one public resource pool's configuration as XML and accepts it back. A GET reads the pool
 * named by path[0] and path[1] and writes its serialized PoolConf to the response. A POST reads an
 * XML body into a memento and replaces the pool with a new PoolConf built from it. The POST can
 * also rename the pool, and then it renames every other non-"default" type entry that shares the
 * old name.
 */
package com.zenlatix.ds.kernel.modules.relayserver.globalresource;

import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.ResourceCommandHandler;

import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * リソース : 公開リソースの設定情報
 */
public class GlobalResourceConfigResourceCommandHandler implements ResourceCommandHandler {

	/**
	 * The path must have at least two segments: the pool name first, then its type.
	 */
	public void handleGetResourceCommand(CommandContext context, String[] path) throws Exception {
		String name = path[0];
		String type = path[1];
		
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		
		PoolInfo poolInfo = dpcManager.getPoolInfo(name, type);
		
		// The pool's configuration element becomes the document's root.
		Document doc = XMLUtil.createDocument();
		Element elem = poolInfo.getConf().serialize(doc);
		doc.appendChild(elem);
		
		// The cache header is set before the stream is fetched, so the setting is in place before
		// any body bytes are written.
		context.setNoCache();
		
		OutputStream out = null;
		try {
			out = context.getOutputStream();
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * The second path segment may be "type;renameTo=newName". The body is read first, then the old
	 * pool is removed before the new one is defined, so a body that cannot be read keeps the old pool.
	 */
	public void handlePostResourceCommand(CommandContext context, String[] path) throws Exception {
		// Splits the path into name, type and an optional rename target.
		ResourceUpdateInfo info = parse(path);
		
		String oldName = info.getName();
		String type = info.getType();
		
		DataSpiderShell shell = context.getDataSpiderShell();
		DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
		
		MementoObject memento = new MementoObject();
		
		InputStream in = null;
		try {
			in = context.getInputStream();
			memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
		} finally {
			if (in != null) {
				in.close();
			}
		}
		
		// The old pool is removed only if it exists, so a POST for an unknown name and type simply
		// defines a new pool.
		PoolInfo oldPoolInfo = dpcManager.getPoolInfo(oldName, type);
		if (oldPoolInfo != null) {
			dpcManager.undefinePool(oldName, type);
		}
		
		// Without a rename, the pool is defined again under its old name with the settings from
		// the body.
		String name = (info.isRenameRequested()) ? info.getNewName() : oldName;
		PoolConf conf = new PoolConf(name, memento);
		dpcManager.definePool(conf, type);
		
		if (info.isRenameRequested()) {
			renameOtherTypes(dpcManager, oldName, info.getNewName());
		}
	}
	
	/**
	 * Walks every listed public resource and renames each one whose name equals oldName, except
	 * those of type "default". Each match is looked up again through getPoolInfo to get its
	 * current PoolConf.
	 */
	private static void renameOtherTypes(DataProcessingConnectionManager dpcManager, String oldName, String newName) throws Exception {
		for (GlobalResourceUtil.GlobalResourceInfo gr : GlobalResourceUtil.getGlobalDataResources(dpcManager)) {
			String name = gr.getName();
			String type = gr.getType();
			if (name.equals(oldName) && !"default".equals(type)) {
				// rename execute
				PoolConf poolConf = dpcManager.getPoolInfo(name, type).getConf();
				rename(dpcManager, poolConf, newName, type);
			}
		}
	}
	
	/**
	 * Re-registers one pool under a new name. It undefines the old entry, then defines a fresh
	 * PoolConf that copies the module, resource, properties, disabled flag, description,
	 * capacities, lifetime, timeout, owner, group and mode. Fields of PoolConf not listed here are
	 * not carried over.
	 */
	private static void rename(DataProcessingConnectionManager dpcManager, PoolConf conf, String newName, String type) throws Exception {
		String oldName = conf.getName();
		dpcManager.undefinePool(oldName, type);
		
		PoolConf newPoolConf = new PoolConf(newName);
		newPoolConf.setModuleName(conf.getModuleName());
		newPoolConf.setResourceName(conf.getResourceName());
		newPoolConf.setResourceProperties(conf.getResourceProperties());
		newPoolConf.setPoolDisabled(conf.getPoolDisabled());
		newPoolConf.setDescription(conf.getDescription());
		newPoolConf.setInitialCapacity(conf.getInitialCapacity());
		newPoolConf.setMaxCapacity(conf.getMaxCapacity());
		newPoolConf.setLifetime(conf.getLifetime());
		newPoolConf.setTimeout(conf.getTimeout());
		newPoolConf.setOwner(conf.getOwner());
		newPoolConf.setGroup(conf.getGroup());
		newPoolConf.setMode(conf.getMode());
		
		dpcManager.definePool(newPoolConf, type);
	}
	
	/**
	 * Example: {"db1", "jdbc;renameTo=db2"} splits into ["jdbc", "renameTo=db2"], which gives type
	 * "jdbc" with a rename to "db2". {"db1", "jdbc"} gives one element and no rename.
	 */
	private static ResourceUpdateInfo parse(String[] paths) {
		String name = paths[0];
		
		String[] array = paths[1].split(";");
		String type = array[0];
		
		if (array.length == 1) {
			return new ResourceUpdateInfo(name, type, false, null);
		}
		
		// The first 9 characters, the length of "renameTo=", are cut off without checking that
		// they match; any segments after the second are ignored.
		String newName = array[1].substring("renameTo=".length());
		return new ResourceUpdateInfo(name, type, true, newName);
	}
	
	/**
	 * Immutable result of parse. newName is null whenever renameRequested is false.
	 */
	private static class ResourceUpdateInfo {
		
		private final String name;
		private final String type;
		private final boolean renameRequested;
		private final String newName;
		
		public ResourceUpdateInfo(String name, String type, boolean renameRequested, String newName) {
			this.name = name;
			this.type = type;
			this.renameRequested = renameRequested;
			this.newName = newName;
		}
		
		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}
		
		public boolean isRenameRequested() {
			return renameRequested;
		}
		
		public String getNewName() {
			return newName;
		}
	}
}
