/*
 * Exports environment variables as XML rather than copying files. download only collects each
 * selected variable from the environment manager. postDownload then writes all collected variables
 * at once to env.xml under the local etc directory, each as a var element carrying value and
 * description. No ACL file is written.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.env.EnvironmentVariable;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * env export ヘルパークラス。
 */
public class EnvExportHelper extends AbstractExportHelper {

	private final EnvironmentManager em;
	/**
	 * Filled by download and read once in postDownload, so the file holds only names whose lookup
	 * did not throw.
	 */
	private final List<EnvironmentVariable> exportVarList = new ArrayList<EnvironmentVariable>();

	/**
	 * @see AbstractExportHelper#AbstractExportHelper(ExportInfo, File, File)
	 */
	public EnvExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, EnvironmentManager em) {
		super(info, exportTmpDir, localEtcDir);
		this.em = em;
	}

	@Override
	String getEntryName() {
		return "env";
	}

	@Override
	String getDisplayEntryName() {
		return Messages.getString("EnvExportHelper.Display.Name");
	}

	@Override
	String[] getAllContents() throws Exception {
		final List<String> varList = new ArrayList<String>();
		for (EnvironmentVariable var : em.getVariables()) {
			varList.add(var.getName());
		}
		return varList.toArray(new String[varList.size()]);
	}

	@Override
	void download(String content) throws Exception {
		// The result is not checked here; only an exception from the manager marks the name as not
		// exported.
		EnvironmentVariable var = em.getVariable(content);
		exportVarList.add(var);
	}

	@Override
	protected void postDownload() throws Exception {
		// Runs even when the list is empty, writing an env root with no variables.
		serializeEnv(exportVarList.toArray(new EnvironmentVariable[exportVarList.size()]), new File(localEtcDir, "env.xml"));
	}

	private void serializeEnv(EnvironmentVariable[] varList, File outputFile) throws Exception {
		final MementoObject memento = new MementoObject("env");
		for (EnvironmentVariable var : varList) {
			// The variable name keys the child attribute set, and its tag is then set to var.
			Attributes attrs = memento.getAttributes().getAttributes(var.getName());
			attrs.setTagName("var");
			attrs.setString("value", var.getValue());
			attrs.setString("description", var.getDescription());
		}

		// The memento is serialized into a new DOM document and printed through a buffered stream
		// that the finally block closes.
		Document doc = XMLUtil.createDocument();
		Element elem = memento.serialize(doc);
		doc.appendChild(elem);

		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(outputFile));
			XMLUtil.print(out, doc);
		} finally {
			if (out != null) out.close();
		}
	}

	@Override
	void storeAcl() {
		// nop
	}

}
