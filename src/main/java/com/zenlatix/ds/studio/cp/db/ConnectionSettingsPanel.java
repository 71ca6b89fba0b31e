/*
 * Edits the repository database connection settings: DBMS type, JDBC driver JAR/class path, URL,
 * user and password, plus a wizard link and a connection test button. The constructor stores the
 * controller, builds every component through initGUI and createSettingsPanel, then enables them
 * only when controller.isRoot() is true. initialize() needs those components to exist, so it must
 * run after construction: it copies the controller's model into the fields and only then attaches
 * listeners, so loading the values does not write them back. From then on every edit, including
 * values filled in by the wizard, is pushed into controller.getModel(), while the test button
 * reads the fields directly.
 */
package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.client.common.db.TypeUtil;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.dialog.XInputDialog;
import com.zenlatix.ds.gui.comp.hyperlink.HyperLinkButton;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.cp.db.wizard.ConnectionSettingsWizard;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileInputField;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 接続情報設定パネルクラスです。
 */
class ConnectionSettingsPanel
        extends RepositoryDatabaseInfoPanel {

    /** 管理コントローラーです。 */
    private final RepositoryDatabaseManagerController controller;

    /**
     * DBMSの種類コンボです。 <br/>
     * DBMSの種類を選択させるコンボボックスです。
     */
    private JComboBox typeCombo;

    /**
     * JAR/クラスパスフィールドです。 JDBCドライバーのJAR/クラスパスを入力させるテキストフィールドです。 <br/>
     * ただし、型はJTextFieldではなくDataSpiderFileInputFieldを宣言しています。
     */
    private DataSpiderFileInputField jarClassPathField;

    /**
     * URLフィールドです。 <br/>
     * 接続先リポジトリーデータベースのURLを入力させるテキストフィールドです。
     */
    private JTextField urlField;

    /**
     * ユーザーフィールドです。 <br/>
     * 接続先リポジトリーデータベースにアクセスする際に使用するユーザーを入力させるテキストフィールドです。
     */
    private JTextField userField;

    /**
     * パスワードフィールドです。 <br/>
     * 接続先リポジトリーデータベースにアクセスする際に使用するパスワードを入力させるテキストフィールドです。
     */
    private JPasswordField passwordField;

    /**
     * 接続テストボタンです。 <br/>
     * ダイアログに入力された情報を元に、そのダイアログに指定されたリポジトリーデータベースに接続できるかどうかをテストするボタンです。
     */
    private JButton testConnectButton;

    /**
     * ウィザードボタンです。 <br/>
     * 接続情報設定ウィザードを表示させるボタンです。
     */
    private HyperLinkButton wizardButton;

    /**
     * カラムです。 <br/>
     * パネルのカラムを定義します。
     */
    private static final String columns = "right:pref, 5px, 150px, 5px, pref:grow";

    /**
     * 行です。 <br/>
     * パネルの行を定義します。
     */
    private static final String rows = "pref, 5px, pref, 5px, pref, 5px, pref, 5px, pref, 5px, pref";

    /**
     * インスタンスを生成します。
     * 
     * @param owner
     *            オーナーウィンドウです。
     * @param launchManager
     *            起動マネージャーです。
     * @param controller
     *            管理コントローラーです。
     */
    ConnectionSettingsPanel(DataSpiderInternalFrame owner,
            LaunchManager launchManager,
            RepositoryDatabaseManagerController controller) {
        // スーパークラスのコンストラクターを呼び出します。
        super(owner, launchManager);
        
        // 管理コントローラーを設定します。
        this.controller = controller;
        
        // GUIを初期化します。
        initGUI();
        // コンポーネントを有効/無効にします。
        setEnabled();
    }

    /**
     * 初期化処理です。
     */
    @Override
    protected void initialize() {
        /** コンポーネントの初期化をします。 */
        // RepositoryDatabaseManagerControllerから既存のRepositoryDatabaseSettingsModelを取得します。
        RepositoryDatabaseSettingsModel model = controller.getModel();
        // DBMSの種類コンボを初期化します。
        typeCombo.setSelectedItem(model.getType());
        // JAR/クラスパスフィールドを初期化します。
        jarClassPathField.setFilePath(model.getJarClassPath());
        // URLフィールドを初期化します。
        urlField.setText(model.getURL());
        // ユーザーフィールドを初期化します。
        userField.setText(model.getUser());
        // パスワードフィールドを初期化します。
        passwordField.setText(model.getPassword());
        
        /** リスナーを追加します。 */
        addListeners();
    }

    /**
     * GUIを初期化します。
     */
    private void initGUI() {
        // パネル名を設定します。
        setName(Messages.getString("tab.connection.settings"));
        // パネルのボーダーを設定します。
        setBorder(new EmptyBorder(10, 10, 10, 10));
        // 縦のボックスレイアウトを採用します。
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        /** メッセージラベルを追加します。 */
        // メッセージラベルを生成します。
        MultilineLabel messageLabel = new MultilineLabel(
                Messages.getString("label.connection.settings.text",
                        LocalSystem.getProductionAbbreviation()));
        // メッセージラベルの最大高さを設定します。
        messageLabel.setMaximumSize(new Dimension(messageLabel.getMaximumSize().width,
                messageLabel.getPreferredSize().height));
        // メッセージラベルを追加します。
        add(messageLabel);
        
        // 垂直ストラットを追加します。
        add(Box.createVerticalStrut(30));
        
        /** 設定パネルを追加します。 */
        // 設定パネルを生成し、追加します。
        add(createSettingsPanel());
    }

    /**
     * 設定パネルを生成します。
     * @return 設定パネルです。
     */
    private JPanel createSettingsPanel() {
        /** ラベル文字列を取得します。 */
        // 入力テキストラベルです。
        String type = Messages.getString("label.type.text");
        // The labels go in column 1 of the odd rows 1, 3, 5, 7 and 9, right-aligned by the
        // "right:pref" column; the even rows are 5px gaps. The type combo spans only columns 3 and
        // 4 (150px plus 5px), so it keeps a fixed width. The other fields span columns 3 to 5 and
        // widen with the panel because column 5 is "pref:grow". Row 11 holds the button panel
        // across all five columns.
        String jarClassPath = Messages.getString("label.jarclasspath.text");
        // Each label is bound to its field with setLabelFor, so Swing moves focus to that field
        // when the label's mnemonic is used. Accessibility tools also read the label as the
        // field's name. This binding does not depend on the order in which the components are
        // added.
        String url = Messages.getString("label.url.text");
        // The combo holds the raw type strings from controller.getAvailableTypes(). Those raw
        // values are what getSelectedItem returns, what the item listener stores in the model and
        // what the wizard's type is compared against. TypeComboRenderer wraps the combo's default
        // renderer, so only the text shown on screen is converted.
        String user = Messages.getString("label.user.text");
        // The test button and the wizard link are built from Action objects, so their captions
        // come from the action names. Both are added to a right-aligned FlowLayout with zero gaps,
        // wizard link first, so the test button sits at the far right edge of row 11. Both are
        // enabled or disabled together with the fields in setEnabled.
        String password = Messages.getString("label.password.text");
        
        /** 各コンポーネントを生成します。 */
        // DBMSの種類コンボを生成します。
        typeCombo = new JComboBox(controller.getAvailableTypes());
        // DBMSの種類コンボのセルレンダラーを追加します。
        typeCombo.setRenderer(new TypeComboRenderer(typeCombo.getRenderer()));
        // JAR/クラスパスフィールドを生成します。
        jarClassPathField = new DataSpiderFileInputField(
                controller.getStudioContext(),
                controller.getStudioManager(),
                controller.getFileManager(),
                false,
                true);
        // URLフィールドを生成します。
        urlField = new JTextField();
        // ユーザーフィールドを生成します。
        userField = new JTextField();
        // パスワードフィールドを生成します。
        passwordField = new JPasswordField();
        // 接続テストボタンを生成します。
        testConnectButton = new JButton(new TestConnectAction());
        // ウィザードボタンを生成します。
        wizardButton = new HyperLinkButton(new WizardAction());

        /** レイアウトを組みます。 */
        // 座標指定クラスのインスタンスを生成します。
        CellConstraints cc = new CellConstraints();
        // フォームレイアウトを設定します。
        FormLayout layout = new FormLayout(columns, rows);
        // パネルビルダーのインスタンスを生成します。
        PanelBuilder builder = new PanelBuilder(layout);

        // DBMSの種類ラベルを追加します。
        builder.addLabel(type, cc.xy(1, 1)).setLabelFor(typeCombo);
        // DBMSの種類コンボを追加します。
        builder.add(typeCombo, cc.xyw(3, 1, 2));
        // JAR/クラスパスラベルを追加します。
        builder.addLabel(jarClassPath, cc.xy(1, 3)).setLabelFor(jarClassPathField);
        // JAR/クラスパスフィールドを追加します。
        builder.add(jarClassPathField, cc.xyw(3, 3, 3));
        // URLラベルを追加します。
        builder.addLabel(url, cc.xy(1, 5)).setLabelFor(urlField);
        // urlフィールドを追加します。
        builder.add(urlField, cc.xyw(3, 5, 3));
        // ユーザーラベルを追加します。
        builder.addLabel(user, cc.xy(1, 7)).setLabelFor(userField);
        // ユーザーフィールドを追加します。
        builder.add(userField, cc.xyw(3, 7, 3));
        // パスワードラベルを追加します。
        builder.addLabel(password, cc.xy(1, 9)).setLabelFor(passwordField);
        // パスワードフィールドを追加します。
        builder.add(passwordField, cc.xyw(3, 9, 3));
        
        // ボタンパネルを生成します。
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        // ウィザードボタンを追加します。
        buttonPanel.add(wizardButton);
        // 接続テストボタンを追加します。
        buttonPanel.add(testConnectButton);
        
        // ボタンパネルを追加します。
        builder.add(buttonPanel, cc.xyw(1, 11, 5));
        
        // ビルダーからパネルを取得します。
        JPanel panel = builder.getPanel();
        // パネルのボーダーを設定します。
        panel.setBorder(new EmptyBorder(0, 10, 0, 10));
        // パネルを返します。
        return panel;
    }

    /**
     * リスナーを追加します。
     */
    private void addListeners() {
        // DBMSの種類コンボ用のアイテムリスナーを追加します。
        typeCombo.addItemListener(new TypeComboItemListener());
        // JAR/クラスパスフィールド用の変更リスナーを追加します。
        jarClassPathField.addChangeListener(new JarClassPathFieldChangeListener());
        // URLフィールド用のドキュメントリスナーを追加します。
        urlField.getDocument().addDocumentListener(new URLFieldDocumentListener());
        // ユーザーフィールド用のドキュメントリスナーを追加します。
        userField.getDocument().addDocumentListener(new UserFieldDocumentListener());
        // パスワードフィールド用のドキュメントリスナーを追加します。
        passwordField.getDocument().addDocumentListener(new PasswordFieldDocumentListener());
    }

    /**
     * コンポーネントを有効/無効にします。
     */
    private void setEnabled() {
        // このパネルがrootユーザー用かどうかを取得します。
        boolean root = controller.isRoot();
        // DBMSの種類コンボを設定します。
        typeCombo.setEnabled(root);
        // JAR/クラスパスフィールドを設定します。
        jarClassPathField.setEnabled(root);
        // URLフィールドを設定します。
        urlField.setEnabled(root);
        // ユーザーフィールドを設定します。
        userField.setEnabled(root);
        // パスワードフィールドを設定します。
        passwordField.setEnabled(root);
        // 接続テストボタンを設定します。
        testConnectButton.setEnabled(root);
        // ウィザードボタンを設定します。
        wizardButton.setEnabled(root);
    }

    /**
     * 接続テストをし、成功した場合は結果ダイアログを表示します。
     * @param type DBMSの種類です。
     * @param jarClassPath JAR/クラスパスです。
     * @param url URLです。
     * @param user ユーザーです。
     * @param password パスワードです。
     */
    private void testConnect(String type, String jarClassPath, String url, String user, 
            String password) {
        // 接続テストをします。
        boolean succeeded = controller.testConnect(type, jarClassPath, url, user, password);
        
        // 接続テストが成功した場合です。
        if (succeeded) {
            // 接続テスト結果ダイアログを表示します。
            new TestConnectSucceededDialog().showDialog();
        }
    }

    /**
     * DBMSの種類を表示するためのリストセルレンダラーです。
     */
    private class TypeComboRenderer
            implements ListCellRenderer {

        /**
         * 実際に処理をするリストセルレンダラーです。 <br/>
         * デリゲートするオブジェクトです。
         */
        private final ListCellRenderer realRenderer;
        
        /**
         * インスタンスを生成します。
         * @param realRenderer 実際に処理をするリストセルレンダラーです。
         */
        private TypeComboRenderer(ListCellRenderer realRenderer) {
            // スーパークラスのコンストラクターを呼び出します。
            super();
            
            /** 引数のnullチェックをします。 */
            // 実際に処理をするリストセルレンダラーの場合
            Assert.notNull(realRenderer, "ListCellRenderer"); //$NON-NLS-1$
            
            // 実際に処理をするリストセルレンダラーを設定します。
            this.realRenderer = realRenderer;
        }
        
        /**
         * 表示文字列を生成して、リストセルコンポーネントを設定します。
         * @param list JLists、JTableオブジェクト、JComboBoxのベースであるJList
         * @param value セルの値
         * @param index セルのインデックス
         * @param isSelected セルがハイライトされているかどうか
         * @param cellHasFocus セルにフォーカスがあるかどうか
         * @return リストセルコンポーネント
         */
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The cell value is cast to String, so every combo item must be a String or null. The
            // wrapped default renderer does the drawing, so selection and focus colours stay as
            // they were. Only the text passed to it is replaced with TypeUtil.getDisplayString of
            // the raw type.
            return realRenderer.getListCellRendererComponent(list, 
                    TypeUtil.getDisplayString((String) value), index, isSelected, cellHasFocus);
        }
    }

    /**
     * 接続テスト結果ダイアログクラスです。
     */
    private class TestConnectSucceededDialog
            extends XInputDialog {

        /** 
         * インスタンスを生成します。
         */
        private TestConnectSucceededDialog() {
            // スーパークラスのコンストラクターを呼び出します。
            super(ConnectionSettingsPanel.this, Messages.getString("dialog.test.connect.success.title")); //$NON-NLS-1$
            // GUIを初期化します。
            initGUI();
        }
        
        /**
         * ユーザーの入力に沿ったオブジェクトを取得します。
         * @return ユーザーの入力に沿ったオブジェクトです。
         */
        protected Object handleUserInput() {
            // 文字列を返します。
            return ""; //$NON-NLS-1$
        }
        
        /**
         * GUIを初期化します。
         */
        private void initGUI() {
            // ダイアログのコンポーネント名を設定します。
            setName("TestConnectSucceededDialog"); //$NON-NLS-1$
            
            // メインパネルを生成します。
            JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
            // メインパネルのボーダーを設定します。
            mainPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            // メッセージパネルを追加します。
            mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
            // ボタンパネルを追加します。
            mainPanel.add(createButtonPanel(), BorderLayout.CENTER);
            // メインパネルを追加します。
            getContentPane().setLayout(new GridLayout(1, 1));
            // A one-by-one GridLayout makes mainPanel fill the whole content pane. Inside it, the
            // message sits in NORTH and the OK button in CENTER. pack() then sizes the dialog to
            // those preferred sizes before resizing is turned off. The OK button closes the dialog
            // through XInputDialog.CancelListener. handleUserInput returns an empty string because
            // this dialog collects no input.
            getContentPane().add(mainPanel);
            // パッケージ化します。
            pack();
            // リサイズ不可にします。
            setResizable(false);
        }
        
        /**
         * メッセージパネルを生成します。
         * @return メッセージパネルです
         */
        private JPanel createMessagePanel() {
            // メッセージラベルを生成します。
            JLabel messageLabel = new JLabel(
                    Messages.getString("dialog.test.connect.success.message")); //$NON-NLS-1$
            // メッセージラベルのコンポーネント名を設定します。
            messageLabel.setName("TestConnectSucceededDialog.JLabel.messageLabel"); //$NON-NLS-1$
            // パネルを生成します。
            JPanel panel = new JPanel();
            // メッセージラベルを追加します。
            panel.add(messageLabel);
            // パネルを返します。
            return panel;
        }
        
        /**
         * ボタンパネルを生成します。
         * @return ボタンパネルです
         */
        private JPanel createButtonPanel() {
            // OKボタンを生成します。
            JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText")); //$NON-NLS-1$
            // アクションリスナーを追加します。
            okButton.addActionListener(new XInputDialog.CancelListener(this));
            // パネルを生成します。
            JPanel panel = new JPanel();
            // OKボタンを追加します。
            panel.add(okButton);
            // パネルを返します。
            return panel;
        }
    }

    /**
     * 接続テストボタンのアクションクラスです。
     */
    private class TestConnectAction
            extends AbstractAction {

        /**
         * インスタンスを生成します。
         */
        private TestConnectAction() {
            // スーパークラスのコンストラクターを呼び出します。
            super(Messages.getString("button.testconnect.text")); //$NON-NLS-1$
        }
        
        /**
         * ボタンが実行された際に実行されるメソッドです。
         * @param evt 発生イベントです。
         */
        public void actionPerformed(ActionEvent evt) {
            // DBMSの種類コンボからアイテムを取得します。
            String type = (String) typeCombo.getSelectedItem();
            // JAR/クラスパスフィールドから文字列を取得します。
            String jarClassPath = jarClassPathField.getFilePath();
            // URLフィールドからテキストを取得します。
            String url = urlField.getText();
            // ユーザーフィールドからテキストを取得します。
            String user = userField.getText();
            // パスワードフィールドからパスワードを取得します。
            String password = new String(passwordField.getPassword());
            
            // 接続テストをします。
            testConnect(type, jarClassPath, url, user, password);
        }
    }

    /**
     * ウィザードボタンのアクションクラスです。
     */
    private class WizardAction
            extends AbstractAction {

        /** 
         * インスタンスを生成します。 
         */
        private WizardAction() {
            // スーパークラスのコンストラクターを呼び出します。
            super(Messages.getString("button.wizard.text")); //$NON-NLS-1$
        }
        
        /**
         * ボタンが実行された際に実行されるメソッドです。
         * @param evt 発生イベントです。
         */
        public void actionPerformed(ActionEvent evt) {
            // 接続情報設定ウィザードを生成します。 
            ConnectionSettingsWizard wizard = new ConnectionSettingsWizard(
                    getOwner(),
                    controller.getStudioManager(),
                    getLaunchManager(),
                    controller.getStudioContext(),
                    controller.getFileManager(),
                    controller.getSystemManager());
            
            // ウィザードを表示させます。
            wizard.showWizard();
            
            // セットアップ結果がOKだった場合です。
            if (wizard.getResult() == ConnectionSettingsWizard.OK) {
                // JAR/クラスパスを設定します。
                jarClassPathField.setFilePath(wizard.getJarClassPath());
                // URLを設定します。
                urlField.setText(wizard.getUrl());
                // ユーザーを設定します。
                userField.setText(wizard.getUser());
                // パスワードを設定します。
                passwordField.setText(wizard.getPassword());

                // DBMSの種類コンボのアイテム個数分ループします。
                int count = typeCombo.getItemCount();
                // The text fields are filled before this loop, so they are applied even when no
                // type matches. Each setText fires the document listeners, once they are attached,
                // and those update the model. The loop compares wizard.getType() against the raw
                // items with equals, so getType() must not be null. For example, with items "A",
                // "B", "C" and wizard type "B", index 1 is selected, the item listener stores "B"
                // in the model, and the method returns. With no match, the selection is left
                // unchanged.
                for (int i = 0; i < count; i++) {
                    // DBMSの種類コンボのテキストを取得します。
                    String item = (String) typeCombo.getItemAt(i);
                    // 一致するテキストだった場合です。
                    if (wizard.getType().equals(item)) {
                        // その選択インデックスを設定します。
                        typeCombo.setSelectedIndex(i);
                        // DBMSの種類コンボがテキストと選択インデックスが設定された場合、メソッドを抜けます。
                        return;
                    }
                }
            }
        }
    }

    /**
     * DBMSの種類コンボ用のアイテムリスナークラスです。
     */
    private class TypeComboItemListener
            implements ItemListener {

        /**
         * アイテム操作を処理して、リポジトリーデータベースモデルのDBMSの種類を更新します。
         * @param evt 発生イベントです。
         */
        public void itemStateChanged(ItemEvent evt) {
            // DBMSの種類コンボのアイテムを取得します。
            String type = (String) typeCombo.getSelectedItem();
            // リポジトリーデータベースモデルのDBMSの種類を設定します。
            controller.getModel().setType(type);
        }
    }

    /**
     * JAR/クラスパスフィールド用の変更リスナークラスです。
     */
    private class JarClassPathFieldChangeListener
            implements ChangeListener {

        /**
         * 状態が変わった際のイベント処理をします。
         * @param evt 変更イベント
         */
        public void stateChanged(ChangeEvent evt) {
            // JAR/クラスパスフィールドからファイルパスを取得します。
            String filePath = jarClassPathField.getFilePath();
            // リポジトリーデータベースモデルのJARクラスパスを設定します。
            controller.getModel().setJarClassPath(filePath);
        }
    }

    /**
     * 接続情報用のドキュメントリスナークラスです。
     */
    private abstract class ConnectionSettingsDocumentListener
            implements DocumentListener {

        /**
         * テキストが挿入された際に実行されるメソッドです。
         * @param evt ドキュメントイベントです。
         */
        public void insertUpdate(DocumentEvent evt) {
            // リポジトリーデータベースモデルを更新します。
            updateModel();
        }
        
        /**
         * テキストが削除された際に実行されるメソッドです。
         * @param evt ドキュメントイベントです。
         */
        public void removeUpdate(DocumentEvent evt) {
            // リポジトリーデータベースモデルを更新します。
            updateModel();
        }

        /**
         * テキストが変更されました。この処理は何もしません。
         * @param evt ドキュメントイベントです。
         */
        public void changedUpdate(DocumentEvent evt) {}
        
        /**
         * リポジトリーデータベースモデルを更新します。
         */
        protected abstract void updateModel();
    }

    /**
     * URLフィールド用のドキュメントリスナークラスです。
     */
    private class URLFieldDocumentListener
            extends ConnectionSettingsDocumentListener {

        /**
         * リポジトリーデータベースモデルを更新します。
         */
        protected void updateModel() {
            // URLフィールドからテキストを取得します。
            String url = urlField.getText();
            // リポジトリーデータベースモデルのURLを設定します。
            controller.getModel().setURL(url);
        }
    }

    /**
     * ユーザーフィールド用のドキュメントリスナークラスです。
     */
    private class UserFieldDocumentListener
            extends ConnectionSettingsDocumentListener {

        /**
         * リポジトリーデータベースモデルを更新します。
         */
        protected void updateModel() {
            // ユーザーフィールドからテキストを取得します。
            String user = userField.getText();
            // リポジトリーデータベースモデルのユーザーを設定します。
            controller.getModel().setUser(user);
        }
    }

    /**
     * パスワードフィールド用のドキュメントリスナークラスです。
     */
    private class PasswordFieldDocumentListener
            extends ConnectionSettingsDocumentListener {

        /**
         * リポジトリーデータベースモデルを更新します。
         */
        protected void updateModel() {
            // パスワードフィールドからパスワードを取得し、文字列化します。
            String password = new String(passwordField.getPassword());
            // リポジトリーデータベースモデルのパスワードを設定します。
            controller.getModel().setPassword(password);
        }
    }
}
