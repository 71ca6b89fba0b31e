package com.zenlatix.ds.studio.pe.editor.structuredtext;

import com.zenlatix.ds.client.common.structuredtext.ModelSerializer;

/**
 * ModelSerializer for Get Node Definition File
 * 
 *
 */
class GetModelSerializer extends ModelSerializer {

	/**
	 * Constructor
	 * @param mediator
	 * @param textType
	 */
	public GetModelSerializer(WizardMediator mediator, String textType) {
		// Adds no behaviour of its own; the Get wizard uses this type so the read import has its
		// own serializer class.
		super(mediator, textType);
	}
}
