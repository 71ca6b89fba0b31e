package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.ModelSerializer;

/**
 * ModelSerializer for Put Node Definition File
 * 
 *
 */
public class PutModelSerializer extends ModelSerializer {

	/**
	 * Constructor
	 * @param mediator
	 * @param textType
	 */
	public PutModelSerializer(WizardMediator mediator, String textType) {
		// Adds nothing beyond ModelSerializer; the write import uses it to deserialize Put node
		// definitions.
		super(mediator, textType);
	}
}
