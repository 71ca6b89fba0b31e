/*
 * Moves the connection's path, either one file or directory or every match of a regular
 * expression, to a target path through the FileManager proxy. The settings arrive through the
 * constructor and are fixed for the life of the operation. execute reports success and the number
 * of moved entries under keys that getOutput declares as the operation's outputs. Any failure sets
 * success to false and is thrown in an OperationException that carries the result map.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * ファイル操作 ファイルを移動.
 * <br>
 *
 */
public class MoveFileOperation extends FileOperationComponentOperation {

  /**
   * This key is used both in the output declaration and in the result map, so the two stay in
   * step.
   */
  public final static String KEY_MOVE_COUNT = "moveCount";

  private final boolean isRegex;
  private final String movePath;
  /**
   * This flag is inverted into MoveOption.setOverwrite, so true means existing entries are not
   * overwritten.
   */
  private final boolean isProhibitOverwrite;

  private final LoggingContext log;
  private final FileManager fm;

  /**
   * コンストラクタ.
   *
   * @param con ファイルコネクション
   * @param context オペレーションのコンテキスト
   * @param isRegex 正規表現チェック
   * @param movePath 移動先フォルダ
   * @param isProhibitOverwrite 同じ名前のファイルを上書き保存しない場合はtrue
   * @throws Exception エラー発生時
   */
  public MoveFileOperation(final FileConnection con
      , final OperationContext context
      , final boolean isRegex, final String movePath
      , final boolean isProhibitOverwrite) throws Exception {
    super(con, context);
    fm = context.getProxy(FileManager.class);
    this.isRegex = isRegex;
    this.movePath = movePath;
    this.isProhibitOverwrite = isProhibitOverwrite;
    log = getContext().log();

  }

  /**
   * The declared outputs match the success and moveCount keys that execute puts in the result map.
   */
  public static OutputValueConstraint[] getOutput() {
    return new OutputValueConstraint[]{
        new BooleanOutput("success"),
        new IntegerOutput(KEY_MOVE_COUNT)};
  }

  /**
   * ファイル移動処理.
   */
  @SuppressWarnings("unchecked")
  public Map execute(final Map inputData) throws Exception {
    int count = 0;

    Map ret = new HashMap();
    String path = getFilePath();
    try {

      MoveOption option = new MoveOption();
      option.setOverwrite(!isProhibitOverwrite);

      // In regex mode the count is the size of the map that mvRegex returns, so zero means nothing
      // matched. In plain mode the count is set to 1 once mv returns. As a result, the zero check
      // below can only fire in regex mode, where it becomes a FileNotFoundException naming the
      // path.
      if (isRegex) {
        Map result = fm.mvRegex(path, movePath, option);
        count = result.size();

      } else {
        fm.mv(path, movePath, option);
        count = 1;
      }

      if (count == 0) {
        throw new FileNotFoundException(path);
      }

      log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_MOVED, path));
      log.info(Res.getString(Res.FILE_OPERATE_LOG_DIR_MOVED_COUNT, Integer.toString(count)));
      ret.put("success", Boolean.TRUE);
      ret.put(KEY_MOVE_COUNT, count);
      return ret;

    } catch (Throwable t) {
      ret.put("success", Boolean.FALSE);
      IOConstraint.setErrorResult(t, ret);
      throw new OperationException(t, ret);
    }

  }
}
