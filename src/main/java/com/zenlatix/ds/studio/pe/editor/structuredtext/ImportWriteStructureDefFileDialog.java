package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.client.common.structuredtext.WriteStructureDefFileImport;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The dialog box of Writing Import structure definition file Wizard 
 */
public class ImportWriteStructureDefFileDialog extends ImportStructureDefFileDialog {

	/**
	 * Construcotr
	 * @param mediator {@link WizardMediator}
	 */
	public ImportWriteStructureDefFileDialog(WizardMediator mediator) {
		super(mediator, Messages.getString("ImportWriteStructureDefFileDialog.0")); //$NON-NLS-1$
	}

	/**
	 * Gets the 'InputStream' and import the data.
	 * @param in The InputStream
	 */
	void execute(InputStream in) throws Exception {
		//Import
		WriteStructureDefFileImport executer = WriteStructureDefFileImport.getInstance(
								mediator.getTextType(), new BufferedInputStream(in));
		executer.parse();
		NodeValue structuredRootNode = executer.getStructuredNode();
		// Same guard as the read import: an empty or missing structure raises an exception,
		// which finish reports as an import error.
		if (structuredRootNode == null || structuredRootNode.getChildren().length < 1) {
			//FIXME:Error
			throw new Exception("The structure definition file contains no structure."); //$NON-NLS-1$
		}

		//Deserialize The Structured Model Tree
		PutModelSerializer serializer = new PutModelSerializer(mediator, mediator.getTextType());
		StructuredRootModel structuredRoot = serializer.serializeStructuredNode(executer.getStructuredNode(), false);
		NodeValue formatRootNode = executer.getColumnFieldNode();
		ClientModel[] children = serializer.serializeFormatNode(formatRootNode, false).getChildren();
		mediator.setStructuredRootModel(structuredRoot);
		FormatRootModel formatRoot = mediator.getFormatRoot();
		// Clears the format root's old entries in place before the new fields are added, so none
		// of the previous fields remain.
		Arrays.fill(formatRoot.getChildren(), null);
		for (ClientModel model : children) {
			formatRoot.forceAdd(formatRoot.size(), (StructuredFieldModel) model);
		}
		serializer.createFieldLinkLine();
	}

}
