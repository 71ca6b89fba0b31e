/*
 * Search result pairing a type name with its PoolConf, both fixed at construction.
 * GlobalResourceResult collects these.
 */
package com.zenlatix.ds.common.search.result;

import com.zenlatix.ds.common.spi.config.PoolConf;

public class TypeResult extends ItemResult {

  private final PoolConf poolConf;

  public TypeResult(String name, PoolConf poolConf) {
    super(name);
    this.poolConf = poolConf;
  }

  public PoolConf getPoolConf() {
    return poolConf;
  }
}
