package com.zenlatix.ds.studio.cp.db;

import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.gui.comp.dialog.XSimpleMessageDialog;
import com.jidesoft.swing.MultilineLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 再起動必要メッセージダイアログクラスです。
 */
class RebootMessageDialog
        extends XSimpleMessageDialog {

    /**
     * インスタンスを生成します。
     * 
     * @param owner
     *            オーナーウィンドウです。
     */
    RebootMessageDialog(Component owner) {
        // スーパークラスのコンストラクターを呼び出します。
        super(owner, Messages.getString("title.reboot.message.dialog")); //$NON-NLS-1$
        // GUIを初期化します。
        initGUI();
    }

    /**
     * GUIを初期化します。
     */
    private void initGUI() {
        // 中央パネルからパネルを取得します。
        JPanel centerPanel = getCenterPanel();
        // 中央パネルをボーダーレイアウトにします。
        centerPanel.setLayout(new BorderLayout(10, 10));
        // 中央パネルの余白を設定します。
        centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // アイコンラベルを生成します。
        JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon")); //$NON-NLS-1$
        
        // アイコンラベルを追加します。
        centerPanel.add(iconLabel, BorderLayout.WEST);
        
        // メッセージラベルを生成します。
        MultilineLabel messageLabel = new MultilineLabel(Messages.getString(
                "label.reboot.message.text", //$NON-NLS-1$
                LocalSystem.getProductionAbbreviation()));
        
        // メッセージラベルを追加します。
        centerPanel.add(messageLabel, BorderLayout.CENTER);

        // 自身のサイズを設定します。
        setPreferredSize(new Dimension(350, 150));
        // パッケージ化します。
        pack();
    }
}
