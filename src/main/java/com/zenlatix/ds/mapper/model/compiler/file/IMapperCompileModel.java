package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.mapper.model.CustomLogicDefinition;

/**
 * What the mapping compiler needs to know of the mapper being compiled, whoever holds it (the
 * Studio's mapper component or the server's copy of a stored script).
 */
public interface IMapperCompileModel {

	/**
	 * @return the name of the adapter (or start argument) the input data comes from
	 */
	String getAdapterName();

	/**
	 * @return the document property of the input data, "" when there is none
	 */
	String getDocumentPropertyName();

	/**
	 * @return the custom logic of the project with the identifier, or null
	 */
	CustomLogicDefinition getDefinition(String id);

	/**
	 * @return the mapper property (e.g. the stored mapping document), or null
	 */
	String getProperty(String key);

	/**
	 * @return whether the mapper maps documents (not only variables)
	 */
	boolean isDataMapperModel();
}
