/*
 * Base for operations that run against a Drsum database through a DatabaseConnection. It holds the
 * raw JDBC Connection, the wrapper from getConnection, the operation context and its log.
 * Subclasses reach these through the protected getters, which throw AlreadyDestroyedException if
 * the field is null; log() has no such check. destroy here does nothing and leaves every field
 * set.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.compat;

import com.zenlatix.ds.common.fw.AlreadyDestroyedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.share.adapter.db.compat.DatabaseConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.sql.Connection;

/**
 * Drsum用のオペレーション基底クラス
 * <p>
 * 
 */
public abstract class CompatDrsumDBOperation implements Operation {

  private Connection con;

  private DatabaseConnection dbcon;

  private OperationContext context;

  private LoggingContext log;

  /**
   * コンストラクタ
   * 
   * @param resource
   *          接続先リソース
   * @param context
   *          オペレーションコンテキスト
   * @exception Exception
   *              接続取得失敗
   */
  CompatDrsumDBOperation(DatabaseConnection resource, OperationContext context) throws Exception {

    // Both arguments are checked by Assert.notNull before any field is set.
    Assert.notNull(resource, "DBConnection");
    Assert.notNull(context, "OperationContext");
    // The raw connection and the wrapper are both taken once, here, and later getter calls reuse
    // these references.
    con = resource.getRawConnection();
    dbcon = resource.getConnection();
    this.context = context;
    // The logging context is read from the context once and cached, so log() returns it without a
    // null check.
    this.log = context.log();
  }

  /**
   * 接続取得
   * 
   * @return 接続
   * @exception AlreadyDestroyedException
   *              すでにdestroy済
   */
  protected Connection getRawConnection() {

    if (con == null) throw new AlreadyDestroyedException("DBOperation");
    return con;
  }

  /**
   * DBConnection取得
   * 
   * @return dbcon
   * @exception AlreadyDestroyedException
   *              すでにdestroy済
   */
  protected DatabaseConnection getConnection() {

    if (dbcon == null) throw new AlreadyDestroyedException("DBOperation");
    return dbcon;
  }

  /**
   * オペレーションコンテキスト取得
   * 
   * @return オペレーションコンテキスト
   */
  protected OperationContext getContext() {

    if (context == null) throw new AlreadyDestroyedException("DBOperation");
    return context;
  }

  /**
   * ロギングコンテキスト取得
   * 
   * @return ロギングコンテキスト
   */
  protected LoggingContext log() {

    return log;
  }

  /**
   * 本オペレーションの破棄処理。本クラスでは何もしない。
   * 
   * @exception Exception
   *              例外発生時
   */
  public void destroy() throws Exception {

  }

}
