/*
 * Keeps the enabled, editable, visible and required flags and the choice lists of the ListCreator
 * settings parameters in step with the values that control them. Each nested observer subclasses
 * ListCreatorObserver and watches one parameter key. initObserver registers it with the
 * Configurator and applies the configured value once. After that, every change arrives through
 * valueChanged, which hands the new string to updateParam. updateParam adjusts the constraints of
 * dependent parameters and returns their keys. The output observers form a chain: the default-type
 * flag overrides each output-type flag, and each output-type flag decides whether its
 * redirect-type parameter is enabled, which changeOutputRedirectTypeParam then reads.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;

import java.io.File;
import java.io.FilenameFilter;

class ParameterObservers {

    /**
     * Suffix a file name needs to count as a form in the directory listing, and the suffix added
     * to the form name when FormNameObserver builds the file path to check.
     */
    private static final String BIP_FILE_EXTENSION = ".bip";

    /**
     * Files whose names start with this prefix are left out of the form list even when they end in
     * the form suffix.
     */
    private static final String TMP_BIP_FILE_PREFIX = "~";

    /**
     * The class holds only static members and nested classes, so this private constructor keeps it
     * from being instantiated.
     */
    private ParameterObservers() {
        // nothing
    }

    /**
     * すべてのListCreatorのオブザーバの初期化
     *
     * @param observer 初期化対象のオブザーバ
     * @param conf 設定値
     * @param configurator コンフィギュレータ
     */
    static void initObserver(final ListCreatorObserver observer, final OperationConfiguration conf, final Configurator configurator) {
        // Registration and the first state update both happen inside the observer's init, so this
        // single call is enough to make an observer live.
        observer.init(conf, configurator);
    }

    /**
     * ListCreator解析処理のパラメータ変化を監視するすべてのオブザーバの基底クラス
     *
     * @see ParameterObserver
     */
    private abstract static class ListCreatorObserver implements ParameterObserver {

        /**
         * オブザーバを登録し、自身の状態を更新する
         *
         * @param conf 設定値
         * @param configurator コンフィギュレータ
         */
        void init(final OperationConfiguration conf, final Configurator configurator) {
            // The observer is registered before the first update, so later edits of this key reach
            // valueChanged. Without the following update, dependent constraints would keep their
            // defaults until the user first changed the value.
            configurator.setObserver(getParamKey(), this);
            // The stored value is turned into text with toString, so the same string-based
            // updateParam serves both start-up and later edits. For example, a stored Boolean true
            // becomes "true", which the parseBoolean calls in subclasses read as true.
            updateParam(conf.getValue(getParamKey()).toString(), configurator);
        }

        @Override
        public String[] valueChanged(ParameterObject param, Configurator conf) {
            // Every observed parameter is assumed to be a SimpleParameter; a parameter of another
            // type would make this cast throw ClassCastException.
            final SimpleParameter simpleParam = (SimpleParameter)param;
            final String value = simpleParam.getCurrentValue();
            // The returned keys tell the Configurator which parameters had their constraints
            // changed by this update.
            return updateParam(value, conf);
        }

        /**
         * パラメータの状態を更新する
         *
         * @param param 変更値
         * @param conf コンフィギュレータ
         * @return 変更したパラメータのキー配列
         */
        abstract String[] updateParam(String param, Configurator conf);

        /**
         * パラメータのキーを返却する
         *
         * @return パラメータのキー
         */
        abstract String getParamKey();

        /**
         * 対象パラメータを有効／無効化する
         *
         * @param isEnabled 有効／無効フラグ
         * @param conf コンフィギュレータ
         * @param updateKeys 対象パラメータのキー配列
         */
        void updateParametersEnabled(final boolean isEnabled,
                                     final Configurator conf,
                                     final String[] updateKeys) {
            // Keys that the Configurator does not know return null and are skipped, so one list
            // can name parameters that only some configurations define.
            for (String updateKey : updateKeys) {
                final SimpleParameter param = (SimpleParameter) conf.getParameter(updateKey);
                if (param != null) {
                    final PropertyConstraint constraint = param.getConstraint();
                    // Enabled and editable are always set together, so a disabled field is also
                    // read-only and an enabled one is writable.
                    constraint.setEnabled(isEnabled);
                    constraint.setEditable(isEnabled);
                }
            }
        }

        /**
         * 対象パラメータを必須／不必須化する
         *
         * @param isRequired 必須／不必須フラグ
         * @param conf コンフィギュレータ
         * @param updateKey 対象パラメータのキー
         */
        void updateParameterRequired(final boolean isRequired,
                                     final Configurator conf,
                                     final String updateKey) {
            // As in updateParametersEnabled, an unknown key is silently ignored.
            SimpleParameter param = (SimpleParameter)conf.getParameter(updateKey);
            if (param != null) {
                PropertyConstraint constraint = param.getConstraint();
                constraint.setRequired(isRequired);
            }
        }

        /**
         * 対象パラメータを必須／不必須化する
         *
         * @param isRequired 必須／不必須フラグ
         * @param conf コンフィギュレータ
         * @param updateKeys 対象パラメータのキー配列
         */
        void updateParametersRequired(final boolean isRequired,
                                      final Configurator conf,
                                      final String[] updateKeys) {
            // Applies the same required flag to each key in order; unknown keys are skipped by
            // updateParameterRequired.
            for (String updateKey : updateKeys) {
                updateParameterRequired(isRequired, conf, updateKey);
            }
        }

        /**
         * 出力先タイプに応じた必要なパラメータのみの表示を行う
         */
        String[] changeOutputRedirectTypeParam(final String value,
                                               final Configurator conf,
                                               final String filePathKey,
                                               final String fileOverwriteKey,
                                               final String remoteFilePathKey) {
            // All three keys must be defined in the Configurator, because their constraints are
            // used below without a null check.
            final SimpleParameter localPathParam = (SimpleParameter)conf.getParameter(filePathKey);
            final SimpleParameter localOverwriteParam = (SimpleParameter)conf.getParameter(fileOverwriteKey);
            final SimpleParameter remoteFilePathParam = (SimpleParameter)conf.getParameter(remoteFilePathKey);

            // An unset redirect type counts as local, so a fresh configuration shows the local
            // file fields. For example, a null or empty value gives true and the local fields are
            // shown; a value that FileOutputType.isLocal rejects gives false and the remote path
            // is shown.
            final boolean isLocal
                    = (value == null || value.length() == 0
                       || ConfigurationItems.FileOutputType.isLocal(value));
            // Local path and overwrite flag are shown together and the remote path is shown in the
            // opposite case, so exactly one of the two groups is visible.
            localPathParam.getConstraint().setVisible(isLocal);
            localOverwriteParam.getConstraint().setVisible(isLocal);
            remoteFilePathParam.getConstraint().setVisible(!isLocal);

            // getParamKey here is the subclass's redirect-type key. Its enabled flag is set by the
            // matching output-type observer through UPDATE_KEYS, so while that output type is
            // switched off the local path is never required, even when the local option is
            // selected.
            if (isEnabled(conf, getParamKey())) {
                localPathParam.getConstraint().setRequired(isLocal);
            } else {
                localPathParam.getConstraint().setRequired(false);
            }

            // The three keys are returned whichever branch ran, because visibility changed for all
            // of them.
            return new String[]{ filePathKey, fileOverwriteKey, remoteFilePathKey };
        }

        /**
         * デフォルト出力タイプの状態を返却する
         *
         * @param conf コンフィギュレータ
         * @return true／false
         */
        boolean isDefaultOutputTypeChecked(final Configurator conf) {
            // The key must be spelled exactly as OutputDefaultTypeObserver.getParamKey returns it,
            // because both refer to the same parameter.
            final SimpleParameter defaultTypeParam
                    = (SimpleParameter)conf.getParameter("OUTPUT_TYPE_DEAULT");
            final String defaultTypeValue = defaultTypeParam.getCurrentValue();
            // parseBoolean gives true only for "true" in any letter case; null, empty or any other
            // text counts as unchecked.
            return Boolean.parseBoolean(defaultTypeValue);
        }

        /**
         * コンフィグの有効／無効状態を返却する
         *
         * @param conf コンフィギュレータ
         * @param key コンフィグのキー
         * @return true／false
         */
        boolean isEnabled(final Configurator conf, final String key) {
            final SimpleParameter param
                    = (SimpleParameter)conf.getParameter(key);
            // Only the constraint's enabled flag is read, not the value, so a parameter that is
            // checked but disabled counts as off for callers such as the output-type observers.
            return param.getConstraint().isEnabled();
        }

    }

    /**
     * フォームディレクトリ変更時のオブザーバ
     *
     * @see ListCreatorObserver
     */
    static class FormDirectoryPathObserver extends ListCreatorObserver {

        /**
         * {@inheritDoc}
         * @return フォームディレクトリのキー
         */
        @Override
        String getParamKey() {
            // The observed parameter is the form directory path, whose contents drive the choices
            // of the FORM parameter.
            return ("FORM_DIRECTORY");
        }

        /**
         * フォームディレクトリパス変更時の更新処理<br>
         * <ul>
         * <li>ListCreatorではフォームディレクトリが変更された際に、そのディレクトリ直下にある.bipファイルを出力対象フォームとみなす</li>
         * <li>選択可能なフォームを変更するのであれば、選択項目値を更新するべきである</li>
         * </ul>
         *
         * @param formatDirectoryPath 変更後のパス
         * @param configurator コンフィギュレータ
         * @return フォーム項目のキー配列
         */
        @Override
        String[] updateParam(String formatDirectoryPath, Configurator configurator) {
            // フォーム項目を取得
            final SimpleParameter formParameter = (SimpleParameter)configurator.getParameter("FORM");
            // The FORM parameter must carry a FillinMulti constraint, since its selectable items
            // are replaced below.
            final FillinMulti constraint = (FillinMulti)formParameter.getConstraint();

            // A null path still clears the FORM choices, so entries listed from an earlier
            // directory do not stay selectable.
            if (formatDirectoryPath == null) {
                return setItemsAndReturnKey(constraint, new Item[0]);
            }

            // retrieve all categories under the specified directory.
            // the category shall be a file only that ends with '.bip' and does not start with '~'.
            final File formatDir = new File(formatDirectoryPath);
            // Only an existing path that is not a regular file is listed. A missing path or a path
            // to a single file falls through to the empty list at the end.
            if (formatDir.exists() && !formatDir.isFile()) {
                final String[] bipFileNames
                        = formatDir.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // The match is case-sensitive. For example, "sales.bip" is kept,
                                // while "~sales.bip", "sales.BIP" and "sales.bip.bak" are dropped.
                                return (name.endsWith(BIP_FILE_EXTENSION)
                                        && !name.startsWith(TMP_BIP_FILE_PREFIX));
                            }
                        });

                // The array is sized exactly to the filtered names, so there is one item per form
                // file.
                final Item[] formatItems = new Item[bipFileNames.length];
                for (int i = 0; i < bipFileNames.length; i++) {
                    final String sourceFileName = bipFileNames[i];
                    // Only a trailing ".bip" is removed, so "sales.bip" becomes the item "sales"
                    // and "a.bip.bip" becomes "a.bip". The item order follows File.list, which
                    // does not guarantee any order.
                    formatItems[i] = new Item(sourceFileName.replaceAll("\\.bip$", ""));
                }
                return setItemsAndReturnKey(constraint, formatItems);
            }

            // Reached when the path does not exist or names a regular file; the choices are
            // cleared in that case.
            return setItemsAndReturnKey(constraint, new Item[0]);
        }

        /**
         * 変更した値をセットしキーを返却する
         *
         * @param constraint フォーム項目
         * @param items 変更値
         * @return フォーム項目のキー配列
         */
        private String[] setItemsAndReturnKey(final FillinMulti constraint, final Item[] items) {
            // Replaces the whole item list rather than adding to it, so every call fully defines
            // what FORM offers.
            constraint.setItems(items);
            // FORM is always reported as changed, even when the new list is empty.
            return new String[]{ "FORM" };
        }
    }

    /**
     * フォーム名変更時のオブザーバ
     *
     * @see ListCreatorObserver
     */
    static class FormNameObserver extends ListCreatorObserver {
        /**
         * 初期化処理のオーバーライド
         * 
         * @param conf 設定値
         * @param configurator コンフィギュレータ
         */
        @Override
        void init(final OperationConfiguration conf, final Configurator configurator) {
            // This overrides the base init. It registers in the same way but does not use
            // updateParam, because the check needs the form directory as well as the form name.
            configurator.setObserver(getParamKey(), this);

            final String formName = conf.getValue(getParamKey()).toString();
            // At start-up the directory comes from the stored configuration, whereas updateParam
            // reads the Configurator's current directory value.
            final String formDirPath = conf.getValue("FORM_DIRECTORY").toString();
            // The returned key array is not needed at start-up and is discarded here.
            updateActionParameter(formName, formDirPath, configurator);
        }

        /**
         * {@inheritDoc}
         * @return フォーム名のキー
         */
        @Override
        String getParamKey() {
            return ("FORM");
        }

        /**
         * フォーム名変更時の更新処理<br>
         * <ul>
         * <li>フォーム名が未選択の場合には、フォーム情報取得アクションを使用不可にする</li>
         * <li>ListCreatorではフォームディレクトリが変更された際に、そのディレクトリ直下にある.bipファイルを出力対象フォームとみなす</li>
         * <li>指定したフォーム名とフォームディレクトリからbipファイルを検索して、正しくbipファイルのパスが組み立てられるか検証する</li>
         * <li>bipファイルのパスが組み立てられず、bipファイルがファイルシステム上に存在しない場合には、フォーム情報取得アクションを使用不可にする</li>
         * </ul>
         *
         * @param formName 変更後の値
         * @param configurator コンフィギュレータ
         * @return 更新したActionParameterのキー配列
         */
        @Override
        String[] updateParam(String formName, Configurator configurator) {
            final SimpleParameter formDirParam
                    = (SimpleParameter)configurator.getParameter("FORM_DIRECTORY");
            // The current directory value is used, so a change of form name is checked against
            // whatever directory is entered at that moment.
            final String formDirPath = formDirParam.getCurrentValue();

            return updateActionParameter(formName, formDirPath, configurator);
        }

        /**
         * 変更したフォーム名、フォームディレクトリに応じてActionParameterの状態を更新する
         *
         * @param formName フォーム名の変更値
         * @param formDirPath フォームディレクトリの変更値
         * @param configurator コンフィギュレータ
         * @return 更新したActionParameterのキー配列
         */
        private String[] updateActionParameter(final String formName,
                                               final String formDirPath,
                                               final Configurator configurator) {
            final ActionParameter refreshActionParameter
                    = (ActionParameter) configurator.getParameter("REFRESH_FORM_INFO");
            // The refresh action's constraint is the only state this observer changes.
            final ActionConstraint constraint = refreshActionParameter.getConstraint();

            // フォーム名、もしくはフォームディレクトリが入力されていない場合は更新ボタンを使用不可に設定
            if (formName == null || formName.length() == 0 || formDirPath == null || formDirPath.length() == 0) {
                // A missing name or directory disables the action without touching the file
                // system.
                constraint.setEnabled(false);
            } else {
                // Builds the path from the directory and the name plus the form suffix. For
                // example, directory "/forms" and name "invoice" give "/forms/invoice.bip".
                final File file = new File(formDirPath, formName + BIP_FILE_EXTENSION);
                // The file must exist and be a regular file, so a directory that happens to be
                // named "invoice.bip" leaves the action disabled.
                if (file.exists() && file.isFile()) {
                    constraint.setEnabled(true);
                } else {
                    constraint.setEnabled(false);
                }
            }

            // The key is taken from the parameter object itself rather than repeated as a literal.
            return new String[]{ refreshActionParameter.getKey() };
        }
    }

    /**
     * フィールドタイプ変更時のオブザーバ
     *
     * @see ListCreatorObserver
     */
    static class FieldTypeObserver extends ListCreatorObserver {

        /**
         * {@inheritDoc}
         * @return フィールドタイプのキー
         */
        @Override
        String getParamKey() {
            // The field type parameter selects which of the two delimiter inputs applies.
            return ("FIELDTYPE");
        }

        /**
         * フィールドタイプ変更時の更新処理<br>
         * 値が未入力の場合は、フィールドタイプを未指定と見做し、変数長のデフォルト値を割り振る（ListCreatorではフィールドタイプを省略した場合のデフォルト値が変数長形式）<br>
         * <ul>
         *     <li>変数長の場合には可変長フィールドの区切り文字入力項目のみを有効</li>
         *     <li>CSVの場合にはCSVデータの区切り文字入力項目のみを有効</li>
         * </ul>
         *
         * @param fieldType 変更後の値
         * @param configurator コンフィギュレータ
         * @return 変更した項目のキー配列
         */
        @Override
        String[] updateParam(String fieldType, Configurator configurator) {
            if (fieldType == null || fieldType.length() == 0) {
               // An empty or null field type is treated as the variable-length type, so its
               // delimiter field is the one shown and required. The reassigned value is used only
               // for the comparisons below.
               fieldType = ConfigurationItems.FieldType.VARIABLE.getItem().getValue();
            }

            final SimpleParameter csvParam
                    = (SimpleParameter)configurator.getParameter("DELIMITER_CSV");
            final SimpleParameter variableParam
                    = (SimpleParameter)configurator.getParameter("DELIMITER_VARIABLE");

            // Each branch shows and requires one delimiter parameter and hides and un-requires the
            // other, so exactly one delimiter is ever mandatory.
            if (ConfigurationItems.FieldType.VARIABLE.equalsKey(fieldType)) {
                csvParam.getConstraint().setVisible(false);
                csvParam.getConstraint().setRequired(false);
                variableParam.getConstraint().setVisible(true);
                variableParam.getConstraint().setRequired(true);
            } else if (ConfigurationItems.FieldType.CSV.equalsKey(fieldType)) {
                csvParam.getConstraint().setVisible(true);
                csvParam.getConstraint().setRequired(true);
                variableParam.getConstraint().setVisible(false);
                variableParam.getConstraint().setRequired(false);
            } else {
               // Any value other than the two known types throws. Because init also calls
               // updateParam, a bad stored value fails during initialisation as well as on later
               // edits.
               throw new AssertionException("Specified fieldtype is invalid");
            }

            // Both delimiter keys are returned, since both had visibility and required flags
            // changed.
            return new String[]{ "DELIMITER_CSV",
                                 "DELIMITER_VARIABLE" };
        }
    }

    /**
     * サーバ上のフォームディレクトリ使用の有効／無効状態変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class UseRemoteFormDirectoryObserver extends ListCreatorObserver {

        /**
         * サーバ上のフォームディレクトリ使用の有効／無効変更時の更新処理<br>
         * <ul>
         *     <li>サーバ上のフォームディレクトリ欄の有効／無効化</li>
         *     <li>フォームディレクトリ欄の必須制御</li>
         * </ul>
         *
         * @param value 変更後の値
         * @param conf コンフィギュレータ
         * @return 変更した項目のキー配列
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // "true" in any letter case turns remote use on; anything else, including null, turns
            // it off.
            final boolean isEnabled = Boolean.parseBoolean(value);
            // The remote directory field is enabled and editable only while remote use is on.
            updateParametersEnabled(isEnabled, conf, new String[]{ "REMOTE_FORM_DIRECTORY" });
            // フォームディレクトリの必須制御を更新
            updateParametersRequired(!isEnabled, conf, new String[]{ "FORM_DIRECTORY" });

            // Remote use and the local form directory are exclusive: the local directory is
            // required exactly when remote use is off. For example, "true" makes
            // REMOTE_FORM_DIRECTORY usable and FORM_DIRECTORY optional, and "false" does the
            // reverse.
            return new String[]{ "REMOTE_FORM_DIRECTORY",
                                 "FORM_DIRECTORY" };
        }

        /**
         * {@inheritDoc}
         * @return フォームディレクトリ使用の有効／無効のキー
         */
        @Override
        String getParamKey() {
            // The key of the flag that chooses between the remote and the local form directory.
            return "USE_REMOTE_FORM_DIRECTORY";
        }
    }

    /**
     * デフォルト出力タイプ変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputDefaultTypeObserver extends ListCreatorObserver {
        /**
         * The 24 keys cover the checkbox and every sub-field of the PDF, Excel, OWF and print
         * outputs. Unlike the other observers' lists, this one is an instance field rather than
         * static.
         */
        private final String[] UPDATE_KEYS = {
            "OUTPUT_TYPE_PDF",
            "OUTPUT_PDF_FILE_REDIRECT_TYPE",
            "OUTPUT_PDF_FILEPATH",
            "OUTPUT_PDF_FILE_OVERWRITE",
            "OUTPUT_PDF_REMOTE_FILEPATH",
            "OUTPUT_TYPE_EXCEL",
            "OUTPUT_EXCEL_FILE_REDIRECT_TYPE",
            "OUTPUT_EXCEL_FILEPATH",
            "OUTPUT_EXCEL_FILE_OVERWRITE",
            "OUTPUT_EXCEL_REMOTE_FILEPATH",
            "OUTPUT_EXCEL_SHEET_NAME",
            "OUTPUT_EXCEL_SHEET_BREAK_TYPE",
            "OUTPUT_TYPE_OWF",
            "OUTPUT_OWF_FILE_REDIRECT_TYPE",
            "OUTPUT_OWF_FILEPATH",
            "OUTPUT_OWF_FILE_OVERWRITE",
            "OUTPUT_OWF_REMOTE_FILEPATH",
            "OUTPUT_TYPE_PRINT",
            "PRINTER",
            "PRINTBIN",
            "PRINTBINNAME",
            "COPYNUMBER",
            "PRINTSIDE",
            "PAPERCODE",
        };

        /**
         * {@inheritDoc}
         * <p/>
         * デフォルト出力タイプ変更時の更新処理<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // The flag is inverted: when the default output type is checked, every other output
            // setting is disabled. For example, "true" disables all 24 keys and un-requires the
            // four path keys, while "false" enables all 24 and requires all four.
            final boolean isEnabled
                    = !Boolean.parseBoolean(value);
            // Sub-fields are enabled here regardless of each output type's own checkbox. The
            // per-type observers narrow this again when their own keys change.
            updateParametersEnabled(isEnabled,
                                    conf,
                                    UPDATE_KEYS);
            // ここでは対象外だたファイルパスの必須制御を実施
            updateParametersRequired(isEnabled,
                                     conf,
                                     new String[]{
                                         "OUTPUT_PDF_FILEPATH",
                                         "OUTPUT_EXCEL_FILEPATH",
                                         "OUTPUT_OWF_FILEPATH",
                                         "OUTPUT_OWF_REMOTE_FILEPATH"
                                     });
            // The full key list is returned because each of these parameters had its enabled and
            // editable flags set.
            return UPDATE_KEYS;
        }

        /**
         * {@inheritDoc}
         * @return デフォルト出力タイプのキー
         */
        @Override
        String getParamKey() {
            // Must match the key read by isDefaultOutputTypeChecked, or the per-type observers
            // would never see the default setting.
            return "OUTPUT_TYPE_DEAULT";
        }
    }

    /**
     * PDF出力タイプ変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputPdfTypeObserver extends ListCreatorObserver {

        /**
         * Only the PDF sub-fields are listed; the OUTPUT_TYPE_PDF checkbox itself is enabled or
         * disabled by OutputDefaultTypeObserver.
         */
        private static final String[] UPDATE_KEYS = {
            "OUTPUT_PDF_FILE_REDIRECT_TYPE",
            "OUTPUT_PDF_FILEPATH",
            "OUTPUT_PDF_FILE_OVERWRITE",
            "OUTPUT_PDF_REMOTE_FILEPATH",
        };

        /**
         * {@inheritDoc}
         * <p/>
         * PDF出力タイプ変更時の更新処理<br>
         * デフォルト出力タイプが有効化されている場合には無効化する<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // The checkbox value is overridden when the default type is checked or when this
            // checkbox is itself disabled. For example, value "true" with the default unchecked
            // and the checkbox enabled enables the four fields and requires the PDF file path;
            // with the default checked, all four are disabled and the path is optional.
            boolean isEnabled
                    = Boolean.parseBoolean(value);
            if (isDefaultOutputTypeChecked(conf)
                    || !isEnabled(conf, getParamKey())) {
                isEnabled = false;
            }
            // Enabling OUTPUT_PDF_FILE_REDIRECT_TYPE here is what changeOutputRedirectTypeParam
            // later reads through isEnabled to decide whether the local path may be required.
            updateParametersEnabled(isEnabled,
                                    conf,
                                    UPDATE_KEYS);
            // ここでは対象外だたファイルパスの必須制御を実施
            updateParametersRequired(isEnabled,
                                     conf,
                                     new String[]{
                                         "OUTPUT_PDF_FILEPATH"
                                     });
            // The same four keys are reported changed, whether they were enabled or disabled.
            return UPDATE_KEYS;
        }

        /**
         * {@inheritDoc}
         * @return PDF出力タイプのキー
         */
        @Override
        String getParamKey() {
            return "OUTPUT_TYPE_PDF";
        }
    }

    /**
     * PDFファイル出力タイプ内容変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputPdfFileRedirectTypeObserver extends ListCreatorObserver {

        /**
         * {@inheritDoc}
         * <p/>
         * PDFファイル出力タイプ変更時の更新処理<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            return changeOutputRedirectTypeParam(value,
                                                 conf,
                                                 "OUTPUT_PDF_FILEPATH",
                                                 "OUTPUT_PDF_FILE_OVERWRITE",
                                                 "OUTPUT_PDF_REMOTE_FILEPATH");
        }

        /**
         * {@inheritDoc}
         * @return PDFファイル出力タイプのキー
         */
        @Override
        String getParamKey() {
            return "OUTPUT_PDF_FILE_REDIRECT_TYPE";
        }
    }

    /**
     * Excel出力タイプ変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputExcelTypeObserver extends ListCreatorObserver {

        /**
         * Besides the redirect type and file fields, Excel output also controls the sheet name and
         * sheet break type.
         */
        private static final String[] UPDATE_KEYS = {
            "OUTPUT_EXCEL_FILE_REDIRECT_TYPE",
            "OUTPUT_EXCEL_FILEPATH",
            "OUTPUT_EXCEL_FILE_OVERWRITE",
            "OUTPUT_EXCEL_REMOTE_FILEPATH",
            "OUTPUT_EXCEL_SHEET_NAME",
            "OUTPUT_EXCEL_SHEET_BREAK_TYPE",
        };

        /**
         * {@inheritDoc}
         * <p/>
         * Excel出力タイプ変更時の更新処理<br>
         * デフォルト出力タイプが有効化されている場合には無効化する<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // Follows the same override rule as the PDF observer: the checkbox counts as on only
            // when it is true, the default type is unchecked, and the checkbox itself is enabled.
            boolean isEnabled
                    = Boolean.parseBoolean(value);
            if (isDefaultOutputTypeChecked(conf)
                    || !isEnabled(conf, getParamKey())) {
                isEnabled = false;
            }
            updateParametersEnabled(isEnabled,
                                    conf,
                                    UPDATE_KEYS);
            // ここでは対象外だたファイルパスの必須制御を実施
            updateParametersRequired(isEnabled,
                                     conf,
                                     new String[]{
                                         "OUTPUT_EXCEL_FILEPATH"
                                     });
            // All six Excel sub-field keys are reported changed.
            return UPDATE_KEYS;
        }

        /**
         * {@inheritDoc}
         * @return Excel出力タイプのキー
         */
        @Override
        String getParamKey() {
            return "OUTPUT_TYPE_EXCEL";
        }
    }

    /**
     * Excelファイル出力タイプ内容変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputExcelFileRedirectTypeObserver extends ListCreatorObserver {

        /**
         * {@inheritDoc}
         * <p/>
         * Excelファイル出力タイプ変更時の更新処理<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            return changeOutputRedirectTypeParam(value,
                                                 conf,
                                                 "OUTPUT_EXCEL_FILEPATH",
                                                 "OUTPUT_EXCEL_FILE_OVERWRITE",
                                                 "OUTPUT_EXCEL_REMOTE_FILEPATH");
        }

        /**
         * {@inheritDoc}
         * @return Excelファイル出力タイプのキー
         */
        @Override
        String getParamKey() {
            return "OUTPUT_EXCEL_FILE_REDIRECT_TYPE";
        }
    }

    /**
     * OWF出力タイプ変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputOwfTypeObserver extends ListCreatorObserver {

        /**
         * Only the OWF sub-fields are listed; the OUTPUT_TYPE_OWF checkbox is controlled by
         * OutputDefaultTypeObserver.
         */
        private static final String[] UPDATE_KEYS = {
            "OUTPUT_OWF_FILE_REDIRECT_TYPE",
            "OUTPUT_OWF_FILEPATH",
            "OUTPUT_OWF_FILE_OVERWRITE",
            "OUTPUT_OWF_REMOTE_FILEPATH",
        };

        /**
         * {@inheritDoc}
         * <p/>
         * OWF出力タイプ変更時の更新処理<br>
         * デフォルト出力タイプが有効化されている場合には無効化する<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // Follows the same override rule as the PDF observer. Unlike PDF and Excel, both the
            // local and the remote OWF path become required when OWF output is on.
            boolean isEnabled
                    = Boolean.parseBoolean(value);
            if (isDefaultOutputTypeChecked(conf)
                    || !isEnabled(conf, getParamKey())) {
                isEnabled = false;
            }
            updateParametersEnabled(isEnabled,
                                    conf,
                                    UPDATE_KEYS);
            // ここでは対象外だたファイルパスの必須制御を実施
            updateParametersRequired(isEnabled,
                                     conf,
                                     new String[]{
                                         "OUTPUT_OWF_FILEPATH",
                                         "OUTPUT_OWF_REMOTE_FILEPATH"
                                     });
            // The four OWF sub-field keys are reported changed.
            return UPDATE_KEYS;
        }

        /**
         * {@inheritDoc}
         * @return OWF出力タイプのキー
         */
        @Override
        String getParamKey() {
            return "OUTPUT_TYPE_OWF";
        }
    }

    /**
     * OWFファイル出力タイプ内容変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputOwfFileRedirectTypeObserver extends ListCreatorObserver {

        /**
         * {@inheritDoc}
         * <p/>
         * OWFファイル出力タイプ変更時の更新処理<br>
         * デフォルト出力タイプが有効化されている場合には無効化する<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // The flag is inverted here: it is true when the selected redirect type is not local,
            // so the remote path is required only for a remote destination. It is then forced off
            // when the default type is checked or the redirect-type parameter is disabled.
            boolean isEnabled
                    = !ConfigurationItems.FileOutputType.isLocal(value);
            if (isDefaultOutputTypeChecked(conf)
                    || !isEnabled(conf, getParamKey())) {
                isEnabled = false;
            }
            // ここでは対象外だたファイルパスの必須制御を実施
            updateParametersRequired(isEnabled,
                                     conf,
                                     new String[]{
                                         "OUTPUT_OWF_REMOTE_FILEPATH"
                                     });
            // The remote path's required flag is set before this call, and
            // changeOutputRedirectTypeParam changes only the remote path's visibility, so the two
            // steps do not overwrite each other. The returned keys come from that helper.
            return changeOutputRedirectTypeParam(value,
                                                 conf,
                                                 "OUTPUT_OWF_FILEPATH",
                                                 "OUTPUT_OWF_FILE_OVERWRITE",
                                                 "OUTPUT_OWF_REMOTE_FILEPATH");
        }

        /**
         * {@inheritDoc}
         * @return OWFファイル出力タイプのキー
         */
        @Override
        String getParamKey() {
            return "OUTPUT_OWF_FILE_REDIRECT_TYPE";
        }
    }

    /**
     * 印刷出力タイプ変更時のオブザーバ
     * 
     * @see ListCreatorObserver
     */
    static class OutputPrintTypeObserver extends ListCreatorObserver {

        /**
         * Printer settings have no file paths, so only their enabled and editable state is
         * managed, never required flags.
         */
        private static final String[] UPDATE_KEYS = {
            "PRINTER",
            "PRINTBIN",
            "PRINTBINNAME",
            "COPYNUMBER",
            "PRINTSIDE",
            "PAPERCODE",
        };

        /**
         * {@inheritDoc}
         * <p/>
         * 印刷出力タイプ変更時の更新処理<br>
         * デフォルト出力タイプが有効化されている場合には無効化する<br>
         */
        @Override
        public String[] updateParam(final String value, final Configurator conf) {
            // Follows the same override rule as the other output types: the default type or a
            // disabled checkbox forces every print setting off.
            boolean isEnabled
                    = Boolean.parseBoolean(value);
            if (isDefaultOutputTypeChecked(conf)
                    || !isEnabled(conf, getParamKey())) {
                isEnabled = false;
            }
            // All six printer settings become enabled and editable, or disabled and read-only,
            // together.
            updateParametersEnabled(isEnabled,
                                    conf,
                                    UPDATE_KEYS);
            // The six print setting keys are reported changed.
            return UPDATE_KEYS;
        }

        /**
         * {@inheritDoc}
         * @return 印刷出力タイプのキー
         */
        @Override
        String getParamKey() {
            // The key of the checkbox that switches printer output on and off.
            return "OUTPUT_TYPE_PRINT";
        }
    }
}
