/*
 * Shows a small warning frame with a read-only, word-wrapped message beside the look-and-feel
 * warning icon and a single OK button. Constructing it builds the whole layout at once. Clicking
 * OK, or pressing Enter while OK has focus, disposes the frame, and no result is returned to the
 * caller. The two-argument constructor takes its title from Messages.
 */
package com.zenlatix.ds.studio.myapps.logs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.SwingResources;
import com.zenlatix.ds.studio.StudioInternalFrame;
import com.zenlatix.ds.studio.StudioManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * 実行トレースを表示できないときに表示するダイアログ。
 *
 */
class CannotShowExecutionTraceDialog extends StudioInternalFrame {

    private final String message;

    private JButton okButton;

    /**
     * コンストラクタ。
     *
     * @param server スタジオ・マネージャー
     * @param owner オーナーの内部フレーム
     * @param message メッセージ
     */
    CannotShowExecutionTraceDialog(StudioManager server,
            DataSpiderInternalFrame owner, String message) {

        // Supplies the default localized title, so callers only need to pass the message text.
        this(server, owner,
                Messages.getString("cannot.show.execution.trace.title"),
                message);
    }

    /**
     * コンストラクタ。
     *
     * @param server スタジオ・マネージャー
     * @param owner オーナーの内部フレーム
     * @param title タイトル
     * @param message メッセージ
     */
    CannotShowExecutionTraceDialog(StudioManager server,
            DataSpiderInternalFrame owner, String title, String message) {

        super(server,
                title,
                owner,
                false,
                true,
                false, false);

        // メッセージ
        Assert.notNullNorBlank(message, "Message"); //$NON-NLS-1$
        // Must be assigned before initGUI runs, because createCenterPanel reads this field to fill
        // the text area; a null or blank message fails the assertion before any component is
        // built.
        this.message = message;

        // GUI
        initGUI();
    }

    @Override
    protected Component getRequestFocusComponent() {
        // okButton is only set when initGUI reaches createBottomPanel, so this returns null until
        // then.
        return okButton; // OKボタン
    }

    private void initGUI() {

        setName("CannotShowExecutionTraceDialog"); //$NON-NLS-1$

        // アイコン
        setFrameIcon(IconManager.getImage("mylogs.icon.small")); //$NON-NLS-1$

        // メイン・パネル
        JPanel mainPanel = new JPanel();
        mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(new BorderLayout());
        // Icon on the left, the message filling the centre, and the button row along the bottom.
        mainPanel.add(createIconLabel(), BorderLayout.WEST);
        mainPanel.add(createCenterPanel(), BorderLayout.CENTER);
        mainPanel.add(createBottomPanel(), BorderLayout.SOUTH);

        // コンテントペイン
        Container contentPane = getContentPane();
        // A 1x1 grid makes mainPanel stretch over the whole content pane.
        contentPane.setLayout(new GridLayout(1, 1));
        contentPane.add(mainPanel);

        // サイズ
        setSize(300, 100);
    }

    private JLabel createIconLabel() {
        return new JLabel(UIManager.getIcon("OptionPane.warningIcon")); //$NON-NLS-1$
    }

    private JPanel createCenterPanel() {

        // メッセージ・エリア
        JTextArea messageArea = new JTextArea(message);
        messageArea.setName("CannotShowExecutionTraceDialog.JTextArea.messageArea"); //$NON-NLS-1$
        // Transparent and read-only, so the text area reads like a multi-line label, and long
        // messages wrap at word boundaries within the 300-pixel-wide frame.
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

    private JPanel createBottomPanel() {

        // OKボタン
        OkButtonListener okListener = new OkButtonListener();
        okButton = new JButton(SwingResources.OK_BUTTON_TEXT);
        okButton.setName("CannotShowExecutionTraceDialog.okButton"); //$NON-NLS-1$
        okButton.addActionListener(okListener);
        // The key listener lets Enter close the dialog while the button has focus, alongside the
        // action listener that handles clicks.
        okButton.addKeyListener(okListener);

        // パネル
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.add(okButton);
        return panel;
    }

    private void ok() {
        // Closing simply disposes the frame; no choice is recorded.
        dispose();
    }

    private class OkButtonListener extends KeyAdapter implements ActionListener {

        @Override
		public void actionPerformed(ActionEvent e) {
            ok();
        }

        @Override
		public void keyPressed(KeyEvent e) {
            // Only Enter triggers OK; every other key is ignored.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                ok();
            }
        }
    }
}
