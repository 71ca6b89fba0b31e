/*
 * Windows-style internal frame UI with two changes. Under an active XP visual theme, it replaces
 * the frame border with a 3-pixel empty margin and draws a dark gray line around the root pane. It
 * also rewires the title pane's system label: a single click replays the label's original press
 * handlers, and a left double click closes the frame. createNorthPane builds the title pane and
 * reworks the label's listeners at once, so the label has to exist as soon as the title pane is
 * constructed.
 */
package com.zenlatix.plaf.zenlatix;

import com.sun.java.swing.plaf.windows.WindowsInternalFrameTitlePane;
import com.sun.java.swing.plaf.windows.WindowsInternalFrameUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.plaf.ComponentUI;

public class ZenlatixInternalFrameUI extends WindowsInternalFrameUI {

    /** O/S名 */
    private static final String OS_NAME = System.getProperty("os.name");

    /**
     * UIオブジェクトを生成
     *
     * @param c {@link JComponent}
     *
     * @return コンポーネントに対するUIオブジェクト
     */
    public static ComponentUI createUI(JComponent c) {

        // The cast expects a JInternalFrame; any other component throws ClassCastException.
        return new ZenlatixInternalFrameUI((JInternalFrame) c);
    }

    /**
     * コンストラクタ
     */
    public ZenlatixInternalFrameUI(JInternalFrame internalFrame) {

        super(internalFrame);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void installUI(JComponent c) {

        // スーパークラスのメソッドを呼び出し
        super.installUI(c);

        // Windowsの場合
        if (OS_NAME.startsWith("Windows") && System.getProperty("swing.noxp") == null &&
                Boolean.TRUE.equals(Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive"))) {

            // フレームのボーダーをクリア
            frame.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

            // ボーダーの色
            final Color color = Color.darkGray;

            // 内部フレームの外側にルートペインのボーダーを設定
            frame.getRootPane().setBorder(BorderFactory.createLineBorder(color));
        }
    }

    /**
     * キャンバスパネルのタイトルパネルを生成する。
     */
    @Override
    protected JComponent createNorthPane(JInternalFrame internalFrame) {

        // titlePane is the inherited field that findSystemLabel scans, so it must be assigned
        // before the listeners are set up.
        titlePane = new WindowsInternalFrameTitlePane(internalFrame);

        initSystemLabelMouseListener();

        return titlePane;
    }

    /**
     * システムラベルのマウスリスナー初期化
     */
    private void initSystemLabelMouseListener() {

        // システムラベル
        final Component systemLabel = findSystemLabel();
        // If the title pane has no label, its default listeners stay as they are.
        if (systemLabel == null) {
            return;
        }

        // 既存のマウスリスナー
        final MouseListener[] mls = systemLabel.getMouseListeners();

        // 既存のマウスリスナーを削除
        for (MouseListener listener : mls) {
            // The original listeners are detached so they no longer react to presses directly;
            // they are kept in mls and called only from mouseClicked below.
            systemLabel.removeMouseListener(listener);
        }

        // システムラベルのマウスリスナー
        systemLabel.addMouseListener(new MouseAdapter() {

            // Click counts above two match neither branch and are ignored.
            @Override
            public void mouseClicked(MouseEvent e) {

                // マウスクリック回数が１回の場合
                if (e.getClickCount() == 1) {

                    // マウスプレスを呼び出す
                    for (MouseListener listener : mls) {
                        // The click event is passed on as a press, so the original handlers act
                        // after a completed single click instead of on the press itself.
                        listener.mousePressed(e);
                    }
                }
                // マウスクリック回数が２回の場合
                else if (e.getClickCount() == 2) {

                    // 左ボタン以外の場合、処理しない
                    if (e.getButton() != MouseEvent.BUTTON1) {
                        // Double clicks with the right or middle button do nothing.
                        return;
                    }

                    // クローズできる場合
                    if (frame.isClosable()) {

                        // クローズ
                        frame.doDefaultCloseAction();
                    }
                }
            }
        });
    }

    /**
     * システムラベルの検索
     * 
     * @return システムラベル
     */
    private Component findSystemLabel() {

        // コンポーネント一覧に対して
        for (Component component : titlePane.getComponents()) {

            // ラベルの場合
            if (component instanceof JLabel) {
                // The first JLabel among the title pane's direct children is taken as the system
                // label.
                return component;
            }
        }

        // ラベルがなければnull
        return null;

    }
}
