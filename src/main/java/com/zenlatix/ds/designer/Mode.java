package com.zenlatix.ds.designer;

/**
 * The Mode Interface 
 */
public interface Mode {
	int DESIGNER = 0;
	int LOG_VIEWER = 1;
	int DOCUMENT_GENERATOR = 2;
}
