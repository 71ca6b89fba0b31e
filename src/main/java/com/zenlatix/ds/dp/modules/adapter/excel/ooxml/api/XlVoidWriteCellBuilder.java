package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

/**
 * A cell builder that supports no operation; it stands for a cell that
 * has nothing to write.
 *
 */
public class XlVoidWriteCellBuilder extends XlWriteCellBuilder {

  // Constants ///////////////////////////////////////////////////////////

  static final XlWriteCellBuilder INSTANCE = new XlVoidWriteCellBuilder();

  // Class members - Getters ///////////////////////////////////////////////

  static XlWriteCellBuilder getInstance() {
    // Shared stateless instance; every accessor inherited from XlWriteCellBuilder throws
    // UnsupportedOperationException.
    return INSTANCE;
  }

}
