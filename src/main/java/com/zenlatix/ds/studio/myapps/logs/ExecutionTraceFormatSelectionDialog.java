/*
 * Asks whether an execution trace should be downloaded or opened in the log viewer, and stores the
 * answer in selection so the caller can read it through getSelection once the frame is gone. OK
 * turns the radio state into SELECTION_DOWNLOAD or SELECTION_LOGVIEWER. Cancel and a close request
 * on the frame both set SELECTION_CANCEL. Each of these paths then disposes the frame. Download is
 * preselected, and selection also starts as SELECTION_DOWNLOAD, so the two defaults agree.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.MnemonicUtils;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * 実行トレースを表示する形式の選択ダイアログ。
 *
 */
class ExecutionTraceFormatSelectionDialog extends StudioInternalFrame {

    /**
     * ダウンロード選択。
     */
    static final int SELECTION_DOWNLOAD = 0;

    /**
     * ログ・ビューア選択。
     */
    static final int SELECTION_LOGVIEWER = 1;

    /**
     * キャンセル選択。
     */
    static final int SELECTION_CANCEL = -1;

    private JRadioButton downloadRadioButton;

    private JRadioButton logViewerRadioButton;

    private JButton okButton;

    /**
     * Starts as download, so reading it before OK or Cancel has run reports download rather than
     * cancel.
     */
    private int selection = SELECTION_DOWNLOAD;

    /**
     * コンストラクタ。
     *
     * @param server スタジオ・マネージャー
     * @param owner オーナーの内部フレーム
     */
    ExecutionTraceFormatSelectionDialog(StudioManager server,
            DataSpiderInternalFrame owner) {

        super(server,
                Messages.getString("execution.trace.format.selection.title"),
                owner,
                false,
                true,
                false, false);

        // GUI
        initGUI();
    }

    @Override
    protected Component getRequestFocusComponent() {
        return okButton;
    }

    /**
     * ユーザーの選択を返す。
     *
     * @return 選択
     */
    int getSelection() {
        // Meaningful only after ok() or cancel() has run; one of SELECTION_DOWNLOAD,
        // SELECTION_LOGVIEWER or SELECTION_CANCEL.
        return selection;
    }

    private void initGUI() {

        // アイコン
        setFrameIcon(IconManager.getImage("mylogs.icon.small")); //$NON-NLS-1$

        // メイン・パネル
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(createMessagePanel(), BorderLayout.NORTH);
        mainPanel.add(createRadioButtonPanel(), BorderLayout.CENTER);
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);

        // コンテントペイン
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.add(mainPanel);

        // デフォルト・ボタン
        getRootPane().setDefaultButton(okButton);

        // サイズ
        setPreferredSize(new Dimension(400, 200));
        // Packing after setting a preferred size makes the frame open at 400x200.
        pack();

        // リスナー
        addInternalFrameListener(new ExecutionTraceFormatSelectionDialogListener());
    }

    private JPanel createMessagePanel() {

        // メッセージ・エリア
        JTextArea messageArea = new JTextArea(
                Messages.getString("execution.trace.format.selection.message"));
        messageArea.setOpaque(false);
        messageArea.setEditable(false);
        messageArea.setWrapStyleWord(true);
        messageArea.setLineWrap(true);

        // パネル
        JPanel panel = new JPanel();
        panel.setLayout(new GridLayout(1, 1));
        panel.add(messageArea);

        return panel;
    }

    private JPanel createRadioButtonPanel() {

        // ラジオ・ボタン
        downloadRadioButton = new JRadioButton(Messages.getString("radio.text.download.text"));
        // Each mnemonic comes from a localized resource key converted by MnemonicUtils, so the
        // shortcut letter can follow the translated label.
        downloadRadioButton.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("radio.text.download.mnemonic")));
        logViewerRadioButton = new JRadioButton(Messages.getString("radio.open.logviewer.text"));
        logViewerRadioButton.setMnemonic(MnemonicUtils.getMnemonic(Messages.getString("radio.open.logviewer.mnemonic")));

        // ボタン・グループ
        ButtonGroup group = new ButtonGroup();
        // The group keeps exactly one radio button selected, which lets ok() test only the
        // download button.
        group.add(downloadRadioButton);
        group.add(logViewerRadioButton);

        // ・ダウンロード・ラジオ・ボタンを既定とする。
        downloadRadioButton.setSelected(true);

        // パネル
        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));
        // Ten-pixel gaps above and below the radio buttons, plus a ten-pixel indent on the left
        // from the horizontal strut.
        radioButtonPanel.add(Box.createVerticalStrut(10));
        radioButtonPanel.add(downloadRadioButton);
        radioButtonPanel.add(logViewerRadioButton);
        radioButtonPanel.add(Box.createVerticalStrut(10));

        // パネル
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
        panel.add(radioButtonPanel, BorderLayout.CENTER);

        return panel;
    }

    private JPanel createBottomPanel() {

        // OKボタン
        OkButtonListener okListener = new OkButtonListener();
        okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
        okButton.addActionListener(okListener);
        okButton.addKeyListener(okListener);

        // キャンセル・ボタン
        CancelButtonListener cancelListener = new CancelButtonListener();
        JButton cancelButton = new JButton(SwingResources.CANCEL_BUTTON_TEXT);
        cancelButton.addActionListener(cancelListener);
        cancelButton.addKeyListener(cancelListener);

        // パネル
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    private void ok() {
        // With download preselected and the group allowing only one choice, anything other than
        // download means the log viewer: if the user picks the log viewer button, download is
        // cleared and the result is SELECTION_LOGVIEWER.
        selection = downloadRadioButton.isSelected()
                ? SELECTION_DOWNLOAD
                : SELECTION_LOGVIEWER;
        dispose();
    }

    private void cancel() {
        // Overwrites any earlier value, so the caller sees cancel even though download was the
        // default.
        selection = SELECTION_CANCEL;
        dispose();
    }

    private class OkButtonListener extends KeyAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok();
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                ok();
            }
        }
    }

    private class CancelButtonListener extends KeyAdapter implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            cancel();
        }

        @Override
        public void keyPressed(KeyEvent e) {
            // Enter on a focused Cancel button cancels, mirroring the OK button's behaviour.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                cancel();
            }
        }
    }

    /**
     * 内部フレームの動作を処理するリスナー。
     */
    private class ExecutionTraceFormatSelectionDialogListener extends InternalFrameAdapter {

        // キャンセルの動作をとる。
        @Override
        public void internalFrameClosing(InternalFrameEvent e) {
            cancel();
        }
    }
}
