/*
 * Builds a modal error dialog with an icon and a message on top, an OK button below and, when a
 * throwable is given and details are requested, a toggle that shows the stack trace. The
 * constructors pass the owner and the title to XDialog and then run init, which assembles the
 * message and button panels and prepares the detail panel without adding it. Pressing show or hide
 * makes ButtonPanel swap its button and call colleagueChanged, which adds or removes the detail
 * panel in the center and repacks. Reported sizes are capped by maxWidth and maxHeight, 800 by 400
 * by default.
 */
package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingResources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Field initializers, including pane and the localized strings, run after the XDialog constructor
 * and before init, so init can already use them.
 */
public class ErrorDialog extends XDialog {

    private final String MES_DETAIL = Messages.getString("ExceptionNotificationDialog.Detail");

    /**
     * Uses the same key as MES_DETAIL, so the show button and the detail border share one text.
     */
    private final String MES_SHOW_DETAIL_BUTTON_TEXT = Messages.getString("ExceptionNotificationDialog.Detail");

    private final String MES_HIDE_DETAIL_BUTTON_TEXT = Messages.getString("ExceptionNotificationDialog.HideDetail");

    private final String MES_SELECT_ALL_TEXT = Messages.getString("ExceptionNotificationDialog.SelectAll");

    private final String MES_COPY = Messages.getString("ExceptionNotificationDialog.Copy");

    /**
     * Upper bound in pixels on every size this dialog reports; see getPreferredSize.
     */
    private int maxWidth = 800;

    private int maxHeight = 400;

    private boolean modal;

    /**
     * 詳細表示フラグを持ちます。
     */
    protected boolean showDetails;

    /* OKボタンのテキスト */
    private final String okButtonText = SwingResources.OK_BUTTON_TEXT;

    /* コンテントペイン。BorderLayoutが設定されています。 */
    protected Container pane = getContentPane();

    /* ボタンパネル。 */
    protected ButtonPanel buttonPanel = null;

    /* 例外詳細パネル。 */
    protected DetailPanel detailPanel = null;

    /**
     * @param owner       親ダイアログ
     * @param title       タイトル
     * @param msg         メッセージ
     * @param e           詳細表示の対象とする例外。nullの場合は詳細を表示しない
     * @param showDetails 詳細表示ボタンを配置するかどうか
     */
    public ErrorDialog(Dialog owner, String title, String msg, Throwable e, boolean showDetails) {
        // Passes modal=false; the dialog itself is still forced modal and relaid out as such.
        this(owner, title, msg, e, showDetails, false);
    }

    public ErrorDialog(Dialog owner, String title, String msg, Throwable e, boolean showDetails, boolean modal) {
        // With a Dialog owner this resolves to XDialog's Component constructor, which looks up an
        // enclosing Frame.
        super(owner, title);
        init(msg, e, showDetails, modal);
    }

    public ErrorDialog(Frame owner, String title, String msg, Throwable e, boolean showDetails) {
        this(owner, title, msg, e, showDetails, false);
    }

    public ErrorDialog(Frame owner, String title, String msg, Throwable e, boolean showDetails, boolean modal) {
        super(owner, title);
        init(msg, e, showDetails, modal);
    }

    public ErrorDialog(Component owner, String title, String msg, Throwable e, boolean showDetails) {
        this(owner, title, msg, e, showDetails, false);
    }

    public ErrorDialog(Component owner, String title, String msg, Throwable e, boolean showDetails, boolean modal) {
        super(owner, title);
        init(msg, e, showDetails, modal);
    }

    private void init(String msg, Throwable e, boolean showDetails, boolean modal) {
        setName("ErrorDialog");
        // The field keeps the caller's flag; only the local parameter is cleared below, and the
        // button and detail panels follow the local value.
        this.showDetails = showDetails;
        
        // Without a throwable there is no stack trace, so neither the details button nor the
        // detail panel is created.
        if (e == null) {
            showDetails = false;
        }
        
        // BorderLayout lets the message, detail and button panels sit in the north, center and
        // south regions.
        pane.setLayout(new BorderLayout());
        
        // メッセージパネル
        pane.add(new MessagePanel(msg), BorderLayout.NORTH);
        
        // ボタンパネル
        buttonPanel = new ButtonPanel(showDetails);
        
        // 詳細パネル
        if (showDetails) {
            // The stack trace text is captured once here; colleagueChanged places the panel into
            // the layout later.
            detailPanel = new DetailPanel(createDetail(e));
        }
        // The center region stays empty until details are shown.
        pane.add(buttonPanel, BorderLayout.SOUTH);
        
        // Sizes the dialog for the message and the buttons only, because the detail panel is not
        // yet in the content pane.
        pack();
        
        // setModal(true) below forces modality regardless of the requested mode, so colleagueChanged
        // always relays out as a modal dialog.
        this.modal = true;
        
        // モーダルに強制する。
        setModal(true);
    }

    /**
     * 例外から詳細テキストを生成する。
     * 
     * @param e 詳細表示の対象とする例外
     * @return 生成した詳細テキスト
     */
    private String createDetail(Throwable e) {
        // Renders the full printStackTrace output, including causes, into memory and returns it as
        // a string in the platform default charset.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter writer = new PrintWriter(os);
        e.printStackTrace(writer);
        // Without the flush, the buffered writer could leave the stream incomplete or empty.
        writer.flush();
        return os.toString();
    }

    /**
     * インターナルダイアログである場合モーダルしか使用できないため、<code>setModal(false)</code><br>
     * を設定した場合は{@link UnsupportedOperationException UnsupportedOperationException}<br>
     * がスローされる。
     * 
     * @see XDialog#setModal(boolean)
     */
    @Override
    public void setModal(boolean flag) {
        // Only true is accepted, so the dialog stays modal after init; false throws before the
        // superclass sees it.
        if (!flag) {
            throw new UnsupportedOperationException("imodal dialog is not supported.");
        }
        super.setModal(flag);
    }

    /**
     * コンポーネントの最大幅を設定します。
     * 
     * @param width 幅
     */
    public void setMaxWidth(int width) {
        // Zero is allowed and caps every reported size to zero in that dimension.
        if (width < 0) {
            throw new IllegalArgumentException("width = " + width);
        }
        maxWidth = width;
    }

    /**
     * コンポーネントの最大高さを設定します。
     * 
     * @param height 高さ
     */
    public void setMaxHeight(int height) {
        if (height < 0) {
            throw new IllegalArgumentException("height = " + height);
        }
        maxHeight = height;
    }

    /**
     * コンポーネントの特性を考慮したコンポーネントの推奨サイズを返します。
     * 
     * @see java.awt.Component#getPreferredSize()
     */
    @Override
    public Dimension getPreferredSize() {
        Dimension superPreferredSize = super.getPreferredSize();
        int superWidth = superPreferredSize.width;
        int superHeight = superPreferredSize.height;
        // Each dimension is the smaller of the layout's value and the cap; with the defaults, a
        // preferred 1000 by 300 becomes 800 by 300.
        int width = Math.min(superWidth, maxWidth);
        int height = Math.min(superHeight, maxHeight);
        return new Dimension(width, height);
    }

    /**
     * コンポーネントの特性を考慮したコンポーネントの最小サイズを返します。
     * 
     * @see java.awt.Component#getMinimumSize()
     */
    @Override
    public Dimension getMinimumSize() {
        // Applies the same per-dimension cap as getPreferredSize.
        Dimension superMinimumSize = super.getMinimumSize();
        int superWidth = superMinimumSize.width;
        int superHeight = superMinimumSize.height;
        int width = Math.min(superWidth, maxWidth);
        int height = Math.min(superHeight, maxHeight);
        return new Dimension(width, height);
    }

    /**
     * コンポーネントの特性を考慮したコンポーネントの最大サイズを返します。
     * 
     * @see java.awt.Component#getMaximumSize()
     */
    @Override
    public Dimension getMaximumSize() {
        // The cap is applied last, so the maximum never exceeds maxWidth by maxHeight, even when
        // the superclass reports a larger maximum.
        Dimension superMaximumSize = super.getMaximumSize();
        int superWidth = superMaximumSize.width;
        int superHeight = superMaximumSize.height;
        int width = Math.min(superWidth, maxWidth);
        int height = Math.min(superHeight, maxHeight);
        return new Dimension(width, height);
    }

    /**
     * このウィンドウのメンバ（ボタンパネルやリスト、テキスト等）から必要なイベントを受け取る。
     * 本クラスでは、{@link ErrorDialog.ButtonPanel 詳細表示モードが変更されたことを示すイベント}<br>
     * がオブザーバから送られてくることを想定し、それを受け受け取ると、<br>
     * 表示モードの変更に合わせてサイズの再設定やリペイントを行い表示更新を完了する。
     * 
     * @param o 送り主のオブジェクト。受け取る必要がなければ無視しても良い
     */
    protected void colleagueChanged(Object o) {
        // Events from any other sender are ignored, and so are all events when the details flag
        // was off at construction.
        if ((o == buttonPanel) && (showDetails)) {  // ボタンパネルから表示モード変更のイベントを受けた場合のみ
            if (modal) {  // モーダル表示の場合、setVisible(true)で設定済みなのでpack()+repaint()だけで十分
                // 詳細パネルの追加・削除
                if (buttonPanel.isShowingDetails()) {
                    // The detail panel built in init is reused on every toggle, so the stack trace
                    // is not rendered again.
                    pane.add(detailPanel, BorderLayout.CENTER);
                } else {
                    pane.remove(detailPanel);
                }
                // Lays out the added or removed panel before pack measures the new preferred size.
                validate();
                pack();  // 呼び出さないと最初のモードのサイズのまま
                moveToCenter();  // 中央に移動
                repaint();
            } else {  // モードレス表示の場合、すぐにsetVisible(true)を呼ばないとダイアログが見えない
                // 詳細パネルの追加・削除
                if (buttonPanel.isShowingDetails()) {
                    pane.add(detailPanel, BorderLayout.CENTER);
                } else {
                    pane.remove(detailPanel);
                }
                setVisible(false);  // これがミソ
                validate();
                pack();  // 呼び出さないと最初のモードのサイズのまま
                setVisible(true);  // 再表示
                repaint();
            }
        }
    }

    /**
     * メッセージパネルクラス。ダイアログ上段に表示されるメッセージペインの内容を実装する。<br>
     * 左からアイコン、スクロール付きメッセージ・テキストエリアが設置されている。
     */
    private class MessagePanel extends JPanel {

        /* テキストエリアに表示するメッセージ */
        private final String message;

        /**
         * メッセージのみ指定してメッセージパネルを生成します。
         * 
         * @param message メッセージ
         */
        public MessagePanel(String message) {
            // Stored before the child panels are created, because createMessagePanel reads it.
            this.message = message;
            // Struts give fixed gaps of 20 and 10 pixels, while the two glues share the leftover
            // width so the icon and the text stay centered.
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            add(Box.createHorizontalStrut(20));
            add(Box.createHorizontalGlue());
            add(createIconPanel());
            add(Box.createHorizontalStrut(10));
            add(createMessagePanel());
            add(Box.createHorizontalGlue());
            add(Box.createHorizontalStrut(20));
        }

        /**
         * アイコンパネルを生成します。
         * 
         * @return アイコンパネル
         */
        private JPanel createIconPanel() {
            JPanel panel = new JPanel();
            // Uses the current look and feel's standard error icon.
            JLabel iconLabel = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            // Glue above and below the icon centers it vertically.
            panel.add(Box.createVerticalGlue());
            panel.add(iconLabel);
            panel.add(Box.createVerticalGlue());
            return panel;
        }

        /**
         * メッセージパネルを生成します。
         * 
         * @return メッセージパネル
         */
        private JPanel createMessagePanel() {
            JPanel panel = new JPanel() {
                @Override
                public Dimension getPreferredSize() {
                    // Reports 25 pixels more height than the layout needs, so an empty panel still
                    // asks for 25.
                    Dimension prefSize = super.getPreferredSize();
                    return new Dimension(prefSize.width, prefSize.height + 25);
                }
            };
            panel.setLayout(new GridLayout(1, 1));
            JTextArea msgTextArea = new JTextArea(message);
            msgTextArea.setName("MessagePanel.JTextArea.msgTextArea");
            // The text area is disabled so it cannot be edited, and its colors are taken from the
            // panel so it reads like a label while keeping scroll support.
            msgTextArea.setBackground(panel.getBackground());
            msgTextArea.setDisabledTextColor(panel.getForeground());
            msgTextArea.setEnabled(false);
            JScrollPane scrollPane = new JScrollPane(msgTextArea);
            // The empty border adds 10 pixels above the text and replaces the scroll pane's frame.
            scrollPane.setBorder(new EmptyBorder(10, 0, 0, 0));
            // A null or blank message leaves the panel without content.
            if ((message != null) && (!message.trim().equals(""))) {
                panel.add(scrollPane);
            }
            return panel;
        }
    }

    /**
     * ボタンパネルクラス。
     */
    protected class ButtonPanel extends JPanel {

        /* 詳細メッセージが表示されているかどうか。 */
        private boolean showingDetails = false;

        /* OKボタン */
        private final JButton okButton = new JButton(okButtonText);

        /* 詳細を表示ボタン */
        private final JButton showDetailButton = new JButton(MES_SHOW_DETAIL_BUTTON_TEXT);

        /* 詳細を非表示ボタン */
        private final JButton hideDetailButton = new JButton(MES_HIDE_DETAIL_BUTTON_TEXT);

        /**
         * 引数で指定されたモードに設定されたボタンパネルを生成します。
         * <ul>
         * <li>showDetail == true の場合：詳細表示ボタンを配置します。</li>
         * <li>showDetail != true の場合：詳細表示ボタンを配置しません。（詳細がない場合など）</li>
         * </ul>
         * 
         * @param showDetail 詳細表示ボタンを配置するかどうか
         */
        ButtonPanel(boolean showDetail) {
            // OKボタン
            okButton.setName("ButtonPanel.okButton");
            // OK responds both to a click and to an Enter key press while the button has focus.
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    ok();
                }
            });
            okButton.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                        ok();
                    }
                }
            });

            // 詳細ボタン
            showDetailButton.setName("ButtonPanel.showDetailButton");
            showDetailButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    showDetails();
                }
            });
            showDetailButton.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                        showDetails();
                    }
                }
            });

            // 詳細を隠すボタン
            hideDetailButton.setName("ButtonPanel.hideDetailButton");
            hideDetailButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    hideDetails();
                }
            });
            hideDetailButton.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                        hideDetails();
                    }
                }
            });

            // ボタンの配置
            add(okButton);
            // The hide button is not added here; it replaces the show button only once details are
            // showing.
            if (showDetail) {
                add(showDetailButton);
            }
        }

        /**
         * 現在詳細表示モードになっているかどうかを取得します。
         * 
         * @return <code>true</code>:詳細表示モード（hideDetailButtonが配置されている）、
         *             <code>false</code>:それ以外の場合
         */
        boolean isShowingDetails() {
            return showingDetails;
        }

        /**
         * OKボタン（okButton）のリスナで呼ばれます。このダイアログを閉じて破棄します。
         */
        private void ok() {
            // Resolves to the dialog's dispose, so XDialog notifies its dispose listeners before
            // the window is released.
            dispose();
        }

        /**
         * 詳細表示ボタン（showDetailButton）のリスナで呼ばれます。<br>
         * 次のように動作することで表示モードの変更処理を行います。
         * <ul>
         * <li>表示モードを「詳細を表示中」に変換します。</li>
         * <li>配置を入れ替えます。（showDetailButton → hideDetailButton）</li>
         * <li>ダイアログに状態の変化を通知します。</li>
         * </ul>
         */
        private void showDetails() {
            // The flag is set first, because colleagueChanged reads it through isShowingDetails to
            // decide whether to add the detail panel.
            showingDetails = true;
            // Swapping the buttons keeps exactly one toggle next to OK.
            remove(showDetailButton);
            add(hideDetailButton);
            validate();
            repaint();  //更新
            // ボタンパネルの状態が変わったことを通知する。
            colleagueChanged(this);
        }

        /**
         * 詳細を隠すボタン（hideDetailButton）のリスナで呼ばれます。<br>
         * 次のように動作することで表示モードの変更処理を行います。
         * <ul>
         * <li>表示モードを「詳細を非表示」に変換します。</li>
         * <li>配置を入れ替えます。（hideDetailButton → showDetailButton）</li>
         * <li>ダイアログに状態の変化を通知します。</li>
         * </ul>
         */
        private void hideDetails() {
            // Mirror of showDetails: the flag is cleared before notifying, so colleagueChanged
            // removes the detail panel.
            showingDetails = false;
            remove(hideDetailButton);
            add(showDetailButton);
            validate();  //更新
            repaint();//更新
            // ボタンパネルの状態が変わったことを通知する。
            colleagueChanged(this);
        }
    }

    /**
     * Wraps the stack trace in a scroll pane that fills the panel, under a titled border.
     */
    private class DetailPanel extends JPanel {
        DetailPanel(String detail) {
            setName("DetailPanel");
            setLayout(new GridLayout(1, 1));
            add(new JScrollPane(new DetailTextArea(detail)));  // スクロール付き
            setBorder(new TitledBorder(MES_DETAIL));  //枠のみ表示(上に「詳細」の文字)
        }
    }

    private class DetailTextArea extends JTextArea {
        DetailTextArea(String detail) {
            super(detail);
            setName("DetailTextArea");
            // The text is read-only but can still be selected and copied through the popup menu.
            setEditable(false);  //! unEditable
            // The menu appears only when the click's modifiers equal exactly the right-button
            // mask, so a right click with a modifier key held shows nothing.
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // 右クリックでポップアップメニューを表示
                    if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
                        // A new menu and new items are built on every right click; nothing is kept
                        // between clicks.
                        JMenuItem selectAllItem = new JMenuItem(MES_SELECT_ALL_TEXT);
                        selectAllItem.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                requestFocus();
                                selectAll();
                            }
                        });
                        JMenuItem copyItem = new JMenuItem(MES_COPY);
                        copyItem.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent evt) {
                                // Copies only the current selection, not the whole trace.
                                String str = getSelectedText();
                                setSystemClipboard(str);
                            }
                        });
                        JPopupMenu menu = new JPopupMenu();
                        menu.add(selectAllItem);
                        menu.add(copyItem);
                        // The menu opens at the click position, relative to the text area.
                        menu.show(DetailTextArea.this, e.getX(), e.getY());
                    }
                }
            });
        }

        private void setSystemClipboard(String str) {
            StringSelection ss = new StringSelection(str);
            // The owner's lostOwnership is empty, so losing the clipboard to another application
            // triggers nothing.
            ClipboardOwner clipboardOwner = new ClipboardOwner() {
                public void lostOwnership(Clipboard clipboard, Transferable contents) {
                }
            };
            // Places the text on the operating system clipboard and replaces its contents.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, clipboardOwner);
        }
    }
}
