/*
 * Builds the property constraints that define how each file-operation setting is shown and
 * checked, and defines the property keys under which those settings are stored in an operation
 * configuration. Each factory method creates a new FileInputFillin, Fillin, CheckBox or Multi,
 * sets whether it is required and its default, then fills label, shortcut and description from
 * resource lookups, mostly through Res constants and in two cases through Messages with literal
 * keys. Every call returns a fresh object, so a caller can change one constraint without affecting
 * another. Two builders depend on outside state: the case-sensitivity checkbox depends on the
 * operating system, and the sort-order selector reads the current sort flag from the
 * configuration. FileOperationContext reads the stored values back through the same keys.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * ファイル操作オペレーション用コンポーネント設定ユーティリティ
 */
class FileOperationComponentUtil {

  /** ディレクトリパス：PropertyKey */
  public static final String KEY_DIRECTORY_PATH = "DIRECTORY_PATH";
  /** ファイルコピー先パス：PropertyKey */
  public static final String KEY_FILE_COPY_PATH = "FILE_COPY_PATH";
  /** ファイルコピー時の上書き禁止オプション：PropertyKey */
  public static final String KEY_FILE_COPY_OPTION = "FILE_COPY_OPTION";
  /** ファイル移動先パス：PropertyKey */
  public static final String KEY_FILE_MOVE_PATH = "FILE_MOVE_PATH";
  /** ファイル移動時の上書き禁止オプション：PropertyKey */
  public static final String KEY_FILE_MOVE_OPTION = "FILE_MOVE_OPTION";
  /** 確認ファイルパス：PropertyKey */
  public static final String KEY_FILE_PATH = "FILE_PATH";
  /** 大文字小文字を区別：PropertyKey */
  public static final String KEY_DISTINGUISH_CASE = "DISTINGUISH_CASE";
  /** ファイル名を正規表現にする：PropertyKey */
  public static final String KEY_FILE_REGEX = "FILE_REGEX";
  /** ファイル削除オプション：PropertyKey */
  public static final String KEY_FILE_REMOVE_OPTION = "FILE_REMOVE_OPTION";
  /** ファイルが存在しない場合エラーにしないオプション：PropertyKey */
  public static final String KEY_EXIST_ON_ERROR = "EXIST_ON_ERROR";
  /** Zipファイルパス：PropertyKey */
  public static final String KEY_UNZIP_FILE_PATH = "UNZIP_FILE_PATH";
  /** Zipファイル解凍先ディレクトリ：PropertyKey */
  public static final String KEY_UNZIP_TARGET_PATH = "UNZIP_TARGET_PATH";
  /** Zipファイル解凍時の上書き禁止オプション：PropertyKey */
  public static final String KEY_UNZIP_OVERWRITE_OPTION =
    "UNZIP_OVERWRITE_OPTION";
  /** ファイル圧縮先パス：PropertyKey */
  public static final String KEY_ZIP_FILE_PATH = "ZIP_FILE_PATH";
  /** ファイル圧縮元パス：PropertyKey */
  public static final String KEY_ZIP_SOURCE_PATH = "ZIP_SOURCE_PATH";
  /** ZIP作成時の上書き禁止オプション：PropertyKey */
  public static final String KEY_ZIP_OVERWRITE_OPTION =
    "ZIP_OVERWRITE_OPTION";
  /** ファイル名変更：PropertyKey */
  public static final String KEY_FILE_RENAME = "FILE_RENAME";
  /** ディレクトリ名：PropertyKey */
  public static final String KEY_DIRECTORY_NAME = "DIRECTORY_NAME";
  /** ディレクトリコピー先：PropertyKey */
  public static final String KEY_DIRECTORY_DESTINATION_PATH =
    "DIRECTORY_DESTINATION_PATH";
  /** ファイル名：PropertyKey */
  public static final String KEY_FILE_NAME = "FILE_NAME";
  /** ファイルコピー先：PropertyKey */
  public static final String KEY_FILE_DESTINATION_PATH =
    "FILE_DESTINATION_PATH";
  /** コメント：PropertyKey */
  public static final String KEY_COMMENT = "COMMENT";
  /** 親ディレクトリ作成オプション：PropertyKey */
  public static final String KEY_CREATE_PARENT_DIRECTORY =
    "CREATE_PARENT_DIRECTORY";
  /** ディレクトリが存在する場合エラーにするオプション：PropertyKey */
  public static final String KEY_MKDIR_EXIST_ON_ERROR = "MKDIR_EXIST_ON_ERROR";

  /** ソート:PropertyKey */
  public static final String KEY_SORT = "SORT";

  /** ソート順:PropertyKey */
  public static final String KEY_SORT_ORDER = "SORT_ORDER";

  /**
   * ファイル名変更プロパティ制約定数を作成する
   */
  static PropertyConstraint createFileRenameConstraint() {
    // Required path input with no file selection mode set, so it keeps the default mode of
    // FileInputFillin, whereas the directory and destination builders call
    // setFileSelectionMode(0); its texts come from the FILE_RENAME resource entries.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_RENAME_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_RENAME_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_RENAME_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ディレクトリパスプロパティ制約定数を作成する
   */
  static PropertyConstraint createDirectoryPathConstraint() {
    // Sets selection mode 0, the same value used by every destination-directory builder in this
    // class (copy target, directory destination, file destination, unzip target), and marks the
    // path as required.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setFileSelectionMode(0);
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.DIRECTORY_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.DIRECTORY_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.DIRECTORY_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイルコピー元パス制約定数を作成する
   */
  static PropertyConstraint createFileCopySrcPathConstraint() {
    // Copy source path; like the move and zip sources it sets no selection mode, unlike
    // createFileCopyPathConstraint, which sets 0.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_COPY_SRC_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_COPY_SRC_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_COPY_SRC_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイルコピー先パス制約定数を作成する
   */
  static PropertyConstraint createFileCopyPathConstraint() {
    // Within the copy fields, only the destination is given selection mode 0, which sets it apart
    // from the source built by createFileCopySrcPathConstraint.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setFileSelectionMode(0);
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_COPY_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_COPY_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_COPY_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイルコピー時の上書き禁止オプション制約定数を作成する
   */
  static PropertyConstraint createFileCopyOptionConstraint() {
    // Optional checkbox that starts checked, so a new copy operation has the overwrite-prohibiting
    // option on unless the user clears it.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(true);
    constraint.setLabel(Res.getString(Res.FILE_COPY_OPTION_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_COPY_OPTION_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_COPY_OPTION_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイル移動元パス制約定数を作成する
   */
  static PropertyConstraint createFileMoveSrcPathConstraint() {
    // Move source path, built the same way as the copy source but with its texts from the
    // FILE_MOVE_SRC_PATH resources.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_MOVE_SRC_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_MOVE_SRC_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_MOVE_SRC_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイル移動先パス制約定数を作成する
   */
  static PropertyConstraint createFileMovePathConstraint() {
    // Unlike the copy destination, the move destination does not call setFileSelectionMode, so it
    // keeps the default mode of FileInputFillin.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_MOVE_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_MOVE_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_MOVE_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイル移動時の上書き禁止オプション制約定数を作成する
   */
  static PropertyConstraint createFileMoveOptionConstraint() {
    // Starts checked, like the copy option, so moves also prohibit overwriting by default.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(true);
    constraint.setLabel(Res.getString(Res.FILE_MOVE_OPTION_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_MOVE_OPTION_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_MOVE_OPTION_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイルパスプロパティ制約定数を作成する
   */
  static PropertyConstraint createFilePathConstraint() {
    // Required path field with its texts from the FILE_PATH resources; no selection mode or
    // extension filter is set.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Builds the case-sensitivity checkbox; it starts optional and unchecked, and the
   * operating-system check below can then override both the value and whether it can be edited.
   */
  static PropertyConstraint createDistinguishCaseConstraint() {
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(false);
    constraint.setLabel(Res.getString(Res.FILE_CASE_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_CASE_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_CASE_CONSTRAINT_DESCRIPTION));

    // Outside Windows the box is forced to checked and disabled, so case distinction stays on and
    // the user cannot turn it off; the unchecked, editable default above therefore applies only on
    // Windows.
    if (!LocalSystem.isWindows()) {
      constraint.setChecked(true);
      constraint.setEnabled(false);
    }
    return constraint;
  }

  /**
   * Builds the optional remove-option checkbox, checked by default, with its texts from the
   * FILE_REMOVE_OPTION resources.
   */
  static PropertyConstraint createFileRemoveOptionConstraint() {
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(true);
    constraint.setLabel(Res.getString(Res.FILE_REMOVE_OPTION_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_REMOVE_OPTION_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_REMOVE_OPTION_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * ディレクトリ or ファイルが存在しない場合にエラーにしないオプション
   */
  static PropertyConstraint createNotExistDirectoryFileOnErrorConstraint() {
    // Checked by default, so a missing directory or file is not treated as an error unless the
    // user clears the box.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(true);
    // These texts come from Messages with literal keys rather than Res constants, so the key
    // strings here must match the Messages entries exactly.
    constraint.setLabel(Messages.getString("NotExistDirectoryFileOnError.Label"));
    constraint.setShortcut(Messages.getString("NotExistDirectoryFileOnError.Shortcut"));
    constraint.setDescription(Messages.getString("NotExistDirectoryFileOnError.Desc"));
    return constraint;
  }

  /**
   * Builds the regex checkbox, unchecked by default, so the file name is not treated as a regular
   * expression unless the user checks it.
   */
  static PropertyConstraint createFileRegexConstraint() {
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(false);
    constraint.setLabel(Res.getString(Res.FILE_REGEX_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_REGEX_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_REGEX_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Uses a plain Fillin rather than a FileInputFillin, so the value is typed text with no file
   * selection attached; it is required.
   */
  static PropertyConstraint createDirectoryNameConstraint() {
    Fillin constraint = new Fillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.DIRECTORY_NAME_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.DIRECTORY_NAME_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.DIRECTORY_NAME_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Required destination path using selection mode 0, like the other directory targets in this
   * class.
   */
  static PropertyConstraint createDirectoryDestinationPathConstraint() {
    FileInputFillin constraint = new FileInputFillin();
    constraint.setFileSelectionMode(0);
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.DIRECTORY_DESTINATION_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.DIRECTORY_DESTINATION_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.DIRECTORY_DESTINATION_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Plain required Fillin for a file name, built like createDirectoryNameConstraint apart from its
   * resource texts.
   */
  static PropertyConstraint createFileNameConstraint() {
    Fillin constraint = new Fillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_NAME_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_NAME_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_NAME_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Required destination path with selection mode 0, built exactly like
   * createDirectoryDestinationPathConstraint apart from its resource texts.
   */
  static PropertyConstraint createFileDestinationPathConstraint() {
    FileInputFillin constraint = new FileInputFillin();
    constraint.setFileSelectionMode(0);
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.FILE_DESTINATION_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_DESTINATION_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_DESTINATION_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Zipファイルパスプロパティ制約定数を作成する
   */
  static PropertyConstraint createZipFilePathConstraint() {
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.ZIP_FILE_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.ZIP_FILE_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.ZIP_FILE_PATH_CONSTRAINT_DESCRIPTION));
    // Gives the file filter the single extension "zip", written without a leading dot, and a
    // description taken from the resources.
    constraint.setFileExtensions(new String[] { "zip" });
    constraint.setFileDescription(Res.getString(Res.ZIP_FILE_PATH_CONSTRAINT_FILE_DESCRIPTION));
    return constraint;
  }

  /**
   * ファイル圧縮元パス制約定数を作成する
   */
  static PropertyConstraint createZipSourcePathConstraint() {
    // Compression source path with no extension filter and no selection mode set here, unlike the
    // zip target path.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.ZIP_SOURCE_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.ZIP_SOURCE_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.ZIP_SOURCE_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Zip作成時の上書き禁止オプション制約定数を作成する
   */
  static PropertyConstraint createZipOverwriteOptionConstraint() {
    // Checked by default, so creating a zip over an existing file is prohibited unless the user
    // clears the box.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(true);
    constraint.setLabel(Res.getString(Res.ZIP_OVERWRITE_OPTION_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.ZIP_OVERWRITE_OPTION_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.ZIP_OVERWRITE_OPTION_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Zipファイルパスプロパティ制約定数を作成する
   */
  static PropertyConstraint createUnzipFilePathConstraint() {
    // Same construction as createZipFilePathConstraint (required, "zip" extension filter) but with
    // the UNZIP resource texts, so the two fields can carry different labels.
    FileInputFillin constraint = new FileInputFillin();
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.UNZIP_FILE_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.UNZIP_FILE_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.UNZIP_FILE_PATH_CONSTRAINT_DESCRIPTION));
    constraint.setFileExtensions(new String[] { "zip" });
    constraint.setFileDescription(Res.getString(Res.UNZIP_FILE_PATH_CONSTRAINT_FILE_DESCRIPTION));
    return constraint;
  }

  /**
   * Zipファイル解凍先ディレクトリパス制約定数を作成する
   */
  static PropertyConstraint createUnzipTargetPathConstraint() {
    FileInputFillin constraint = new FileInputFillin();
    // The extraction target uses selection mode 0, like the other destination directories.
    constraint.setFileSelectionMode(0);
    constraint.setRequired(true);
    constraint.setLabel(Res.getString(Res.UNZIP_TARGET_PATH_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.UNZIP_TARGET_PATH_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.UNZIP_TARGET_PATH_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Zip解凍時の上書き禁止オプション制約定数を作成する
   */
  static PropertyConstraint createUnzipOverwriteOptionConstraint() {
    // Checked by default, so extraction does not overwrite existing files unless the user clears
    // the box.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(true);
    constraint.setLabel(Res.getString(Res.UNZIP_OVERWRITE_OPTION_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.UNZIP_OVERWRITE_OPTION_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.UNZIP_OVERWRITE_OPTION_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * 親ディレクトリ作成オプション制約定数を作成する
   */
  static PropertyConstraint createParentDirectoryConstraint() {
    // Unchecked by default, so missing parent directories are not created unless the user checks
    // the box.
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(false);
    constraint.setLabel(Res.getString(Res.DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.DIRECTORY_CREATE_PARENT_OPTION_CONSTRAINT_DESCRIPTION));
    return constraint;
  }


  /**
   * ディレクトリが存在している場合、エラーにするオプション
   */
  static PropertyConstraint createExistsDirectoryOnErrorConstraint() {
    // This is the only builder here that calls setEnabled(true) explicitly; it starts checked, and
    // FileOperationContext.isExsistOnError reads KEY_MKDIR_EXIST_ON_ERROR, the key described as
    // this option.
    CheckBox constraint = new CheckBox();
    constraint.setEnabled(true);
    constraint.setRequired(false);
    constraint.setChecked(true);
    // Like the not-exist option, these texts use literal Messages keys, so the strings must match
    // the Messages entries exactly.
    constraint.setLabel(Messages.getString("ExistsDirectoryOnError.Label"));
    constraint.setShortcut(Messages.getString("ExistsDirectoryOnError.Shortcut"));
    constraint.setDescription(Messages.getString("ExistsDirectoryOnError.Desc"));
    return constraint;
  }

  /**
   * Builds the sort checkbox, unchecked by default; the KEY_SORT value is read both by
   * createSortOrderConstraint and by FileOperationContext.isSorted.
   */
  static PropertyConstraint createSortConstraint() {
    CheckBox constraint = new CheckBox();
    constraint.setRequired(false);
    constraint.setChecked(false);
    constraint.setLabel(Res.getString(Res.FILE_SORT_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_SORT_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_SORT_CONSTRAINT_DESCRIPTION));
    return constraint;
  }

  /**
   * Builds the sort-order selector from SortOrderItems; unlike the other builders it takes the
   * configuration, because its enabled state follows the current sort flag.
   */
  static PropertyConstraint createSortOrderConstraint(
    OperationConfiguration conf) {
    Multi constraint = new Multi();
    constraint.setRequired(false);
    constraint.setStyle(1);
    constraint.setItems(SortOrderItems.SORT_ORDER_ITEMS);
    // The first entry of SORT_ORDER_ITEMS becomes the initial value, so that array must not be
    // empty, and reordering it changes the default order.
    constraint.setInitialValue(SortOrderItems.SORT_ORDER_ITEMS[0].getValue());
    constraint.setLabel(Res.getString(Res.FILE_SORT_ORDER_CONSTRAINT_LABEL));
    constraint.setShortcut(Res.getString(Res.FILE_SORT_ORDER_CONSTRAINT_SHORTCUT));
    constraint.setDescription(Res.getString(Res.FILE_SORT_ORDER_CONSTRAINT_DESCRIPTION));

    // The enabled state is read from KEY_SORT once, when the constraint is built: sort on gives an
    // enabled selector and sort off a disabled one, and a later change to the flag does not update
    // this object.
    boolean isSorted = conf.getValue(KEY_SORT).toBoolean();
    if (isSorted) {
      constraint.setEnabled(true);
    } else {
      constraint.setEnabled(false);
    }
    return constraint;
  }
}
