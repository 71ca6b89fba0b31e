/*
 * Supplies a data mapper compiler with fixed inputs: the project, input adapter name, input
 * adapter document and mapping document given at construction. Custom logic definitions are read
 * from the project's extension settings, and property lookups answer only for the mapping document
 * and grid size keys.
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.mapper.model.CustomLogicDefinition;
import com.zenlatix.ds.mapper.model.MappingFileReader2;
import com.zenlatix.ds.mapper.model.compiler.file.IMapperCompileModel;
import com.zenlatix.ds.script.project.LocalProject;

/**
 * MapperCompileModel.
 * 
 */
public class MapperCompileModel implements IMapperCompileModel {
	/** project */
	private final LocalProject project;
	
	/** Input Adapter Name */
	private final String inputAdapterName;
	
	/** Input Adapter Document */
	private final String inputAdapterDocument;
	
	/** Mapping Document */
	private final String mappingDocument;
	
	/**
	 * Constructor
	 * 
	 * @param project project
	 * @param inputAdapterName Input Adapter Name
	 * @param inputAdapterDocument Input Adapter Document
	 * @param mappingDocument Mapping Document
	 */
	public MapperCompileModel(final LocalProject project, final String inputAdapterName, final String inputAdapterDocument, final String mappingDocument) {
		this.project = project;
		this.inputAdapterName = inputAdapterName;
		this.inputAdapterDocument = inputAdapterDocument;
		this.mappingDocument = mappingDocument;
	}
	
	@Override
	public String getAdapterName() {
		return inputAdapterName;
	}

	@Override
	public CustomLogicDefinition getDefinition(String id) {
		try {
			// Any exception while reading or parsing the definition yields null rather than
			// propagating.
			final String file = project.getExtensions().getString("customLogicDefinition");
			return MappingFileReader2.createCustomLogicDefinition(file, id);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getDocumentPropertyName() {
		return inputAdapterDocument;
	}

	@Override
	public String getProperty(String key) {
		// Both mapping document keys return the same document; the key must not be null, as equals
		// is called on it.
		if (key.equals("MAPPING_DOCUMENT_2")) {
			return mappingDocument;
		} else if (key.equals("MAPPING_DOCUMENT")) {
			return mappingDocument;
		} else if (key.equals("GRID_SIZE")) {
			// Grid size is always reported as the string "0".
			return "0";
		}
		
		return null;
	}

	@Override
	public boolean isDataMapperModel() {
		return true;
	}
}
