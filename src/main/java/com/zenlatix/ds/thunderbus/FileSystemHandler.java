package com.zenlatix.ds.thunderbus;

import com.zenlatix.ds.common.io.DSFile;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * Read access to the file system a copied or moved file comes from.
 */
public interface FileSystemHandler {

	/**
	 * Returns the files (DSFiles) of the directory.
	 */
	List listFiles(DSFile dir) throws IOException, SQLException;

	/**
	 * Opens the content of a file on the source side of cp or mv.
	 */
	InputStream getInputStream(DSFile file) throws IOException, SQLException;
}
