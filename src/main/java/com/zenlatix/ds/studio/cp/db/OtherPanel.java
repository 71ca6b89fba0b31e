package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * その他パネルクラスです。
 */
class OtherPanel
        extends RepositoryDatabaseInfoPanel {

    /** 管理コントローラーです。 */
    private final RepositoryDatabaseManagerController controller;

    /**
     * リポジトリークリーンアップボタンです。 <br/>
     * リポジトリークリーンアップを依頼するボタンです。
     */
    private JButton cleanupButton;

    /**
     * カラムです。 <br/>
     * パネルのカラムを定義します。
     */
    private static final String columns = "5dlu, 100dlu:grow, pref, 5dlu";

    /**
     * 行です。 <br/>
     * パネルの行を定義します。
     */
    private static final String rows = "5dlu, pref, 5dlu, pref, 5dlu";
    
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
    OtherPanel(DataSpiderInternalFrame owner, LaunchManager launchManager,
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
     * 初期化処理です。<br/>
     * このパネルにはリポジトリーデータベースモデルは無いので、処理は何もしません。
     */
    protected void initialize() {
        // このパネルにはリポジトリーデータベースモデルは無いので、処理は何もしません。
    }
    
    /**
     * GUIを初期化します。
     */
    private void initGUI() {
        // パネル名を設定します。
        setName(Messages.getString("tab.other"));
        // パネルのボーダーを設定します。
        setBorder(new EmptyBorder(10, 10, 10, 10));
        // 縦のボックスレイアウトを採用します。
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        // リポジトリークリーンアップパネルを追加します。
        add(createRepositoryCleanupPanel());
        // 余った領域を適当にレイアウトさせます。
        add(Box.createVerticalGlue());
    }
    
    /**
     * リポジトリークリーンアップパネルを生成します。
     * @return リポジトリークリーンアップパネルです。
     */
    private JPanel createRepositoryCleanupPanel() {
        // タイトルの文字列です。
        String titleString = Messages.getString("title.repository.cleanup.text");
        // 説明のラベルです。
        MultilineLabel message = new MultilineLabel(
                Messages.getString("label.repository.cleanup.text"));
        // リポジトリークリーンアップボタンです。
        cleanupButton = new JButton(new RepositoryCleanupAction());
        // 座標指定クラスのインスタンスを生成します。
        CellConstraints cc = new CellConstraints();

        /** パネル全体のレイアウトを組みます。 */
        // フォームレイアウトのインスタンスを生成します。
        FormLayout layout = new FormLayout(columns, rows);
        // パネルビルダーのインスタンスを生成します。
        PanelBuilder builder = new PanelBuilder(layout);
        // 説明のラベルを追加します。
        builder.add(message, cc.xyw(2, 2, 2));
        // リポジトリークリーンアップボタンを追加します。
        builder.add(cleanupButton, cc.xy(3, 4));
        // ビルダーからパネルを取得します。
        JPanel panel = builder.getPanel();
        // パネルタイトルを定義します。
        panel.setBorder(new TitledBorder(titleString));
        // 高さを固定します。
        panel.setMaximumSize(new Dimension(panel.getMaximumSize().width,
                panel.getPreferredSize().height));
        // パネルを返します。
        return panel;
    }
    
    /**
     * コンポーネントを有効/無効にします。
     */
    private void setEnabled() {
        // このパネルがrootユーザー用かどうかを取得します。
        boolean root = controller.isRoot();
        // リポジトリーデータベースが利用可能かどうかを取得します。
        boolean available = controller.isRepositoryAvailable();
        // リポジトリークリーンアップボタンを設定します。
        cleanupButton.setEnabled(root && available);
    }
    
    /**
     * リポジトリークリーンアップボタンのアクションクラスです。
     */
    private class RepositoryCleanupAction
            extends AbstractAction {

        /** 
         * インスタンスを生成します。 
         */
        private RepositoryCleanupAction() {
            // スーパークラスのコンストラクターを呼び出します。
            super(Messages.getString("action.repository.cleanup.name"));
            
            // アクションのニーモニックを設定します。
            putValue(Action.MNEMONIC_KEY, (int) MnemonicUtils.getMnemonic(
                    Messages.getString("action.repository.cleanup.mnemonic")));
        }
        
        /**
         * ボタンが実行された際に実行されるメソッドです。
         * @param evt 発生イベントです。
         */
        public void actionPerformed(ActionEvent evt) {
            // リポジトリーのクリーンアップをします。
            controller.cleanupRepository();
        }
    }
}
