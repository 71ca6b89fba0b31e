package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.structuredtext.FormatRootModel;
import com.zenlatix.ds.client.common.structuredtext.ReadStructureDefFileImport;
import com.zenlatix.ds.client.common.structuredtext.StructuredFieldModel;
import com.zenlatix.ds.client.common.structuredtext.StructuredRootModel;
import com.zenlatix.ds.common.spi.config.NodeValue;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The dialog box of Reading Import structure definition file Wizard 
 */
public class ImportReadStructureDefFileDialog extends ImportStructureDefFileDialog {

	/**
	 * Constructor
	 * @param mediator {@link WizardMediator}
	 */
	public ImportReadStructureDefFileDialog(WizardMediator mediator) {
		super(mediator, Messages.getString("ImportReadStructureDefFileDialog.0")); //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.studio.pe.editor.structuredtext.ImportStructureDefFileDialog#execute(java.io.InputStream)
	 */
	@Override
	void execute(InputStream in) throws Exception {
		//Import
		ReadStructureDefFileImport executer = ReadStructureDefFileImport.getInstance(
								mediator.getTextType(), new BufferedInputStream(in));
		executer.parse();
		NodeValue structuredRootNode = executer.getStructuredNode();
		// A file that parses to no structure, or to a root with no children, raises an exception,
		// which finish reports as an import error.
		if (structuredRootNode == null || structuredRootNode.getChildren().length < 1) {
			//FIXME:Error
			throw new Exception("The structure definition file contains no structure."); //$NON-NLS-1$
		}

		//Deserialize The Structured Model Tree
		GetModelSerializer serializer = new GetModelSerializer(mediator, mediator.getTextType());
		// The structure tree is built first, then the format fields. createFieldLinkLine runs
		// last, after both roots hold the new models.
		StructuredRootModel structuredRoot = serializer.serializeStructuredNode(structuredRootNode, false);
		NodeValue formatRootNode = executer.getColumnFieldNode();
		ClientModel[] children = serializer.serializeFormatNode(formatRootNode, false).getChildren();
		mediator.setStructuredRootModel(structuredRoot);
		FormatRootModel formatRoot = mediator.getFormatRoot();
		// Nulls out the old slots in the format root before the new fields are added. This relies
		// on getChildren returning the live backing array, not a copy.
		Arrays.fill(formatRoot.getChildren(), null);
		for (ClientModel model : children) {
			// Every format child is cast to StructuredFieldModel, so a child of any other type
			// raises ClassCastException, which finish reports as an import error.
			formatRoot.forceAdd(formatRoot.size(), (StructuredFieldModel) model);
		}
		serializer.createFieldLinkLine();
	}
}
