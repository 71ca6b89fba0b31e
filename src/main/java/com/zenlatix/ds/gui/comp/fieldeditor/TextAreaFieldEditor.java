/*
 * Wraps a JTextArea in an always-scrolling pane inside a user-resizable panel and keeps its text
 * in two-way sync with a StringField model. User edits reach the field in one of two ways: in
 * buffered mode a BufferedDocumentListener collects them and flushes on focus loss or
 * forceToUpdate; otherwise a plain document listener writes each change at once. After each write
 * the component repaints and asks FieldEditorErrorChecker to refresh. Its message icon is painted
 * at the bottom-right corner, and a status tooltip is shown when the mouse is over it. Model
 * changes come back through a listener that rewrites the text only when it differs, and dispose
 * detaches that listener and releases the helpers.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.BufferedDocumentListener;
import com.zenlatix.ds.gui.comp.ResizableComponent;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.ResizeSupport;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;
import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 1行以上の文字入力が可能なテキストコンポーネントです。 
 */
public class TextAreaFieldEditor extends JComponent
        implements TitledComponent, IndentableComponent, Disposable, TextEditableComponent,
                ResizableComponent, ResizeSupport {

    /**
     * 既定の行数。
     */
    public static final int DEFAULT_ROWS = 6;
    
    /**
     * 既定の列数。
     */
    public static final int DEFAULT_COLUMNS = 50;
    
    /**
     * The real editing component; every text accessor, the error checker, the action handler and
     * the popup menu all target this inner area rather than the wrapper.
     */
    protected final JTextArea textArea;
    private JScrollPane scrollPane;
    private ResizablePanel resizablePanel;

    /**
     * エディタのデータモデル。
     */
    private final StringField field;

    /**
     * エディタをデータモデルと相互接続する変更ハンドラ。
     */
    private final FieldValueChangeListener fieldValueChangeListener = new FieldValueChangeListenerImpl();

    /**
     * エラーチェックをするヘルパー・クラス
     */
    private final FieldEditorErrorChecker errorChecker;
    
    /**
     * リッチなアクションハンドラ。
     */
    private TextComponentActionHandler actionHandler;

    // バッファリング・モードを使用するか
    private final boolean isBuffered;
    /**
     * Stays null in unbuffered mode, which is why forceToUpdate and dispose check it before use.
     */
    private BufferedDocumentListener bufferedDocumentListener;

    private String title;
    /**
     * Starts at 1, while the single-line editor starts at 0; the value is only stored and returned
     * here.
     */
    private int titlePosition = 1;

    private int indentDepth;

    /**
     * コンポーネントを作成します。
     *
     * @param field データモデル
     */
    public TextAreaFieldEditor(StringField field) {
        // Buffering is on by default.
        this(field, true);
    }

    /**
     * コンポーネントを作成します。
     *
     * @param field データモデル
     * @param isBuffered バッファリングを利用するならtrue
     */
    public TextAreaFieldEditor(StringField field, boolean isBuffered) {
        // Falls back to a 6-row by 50-column text area.
        this(field, isBuffered, DEFAULT_ROWS, DEFAULT_COLUMNS);
    }

    /**
     * コンポーネントを作成します。
     * @param field データモデル
     * @param isBuffered バッファリングを利用するならtrue
     * @param rows 文字列を表示する行の数
     * @param columns 文字列を表示する列の数
     */
    public TextAreaFieldEditor(StringField field, boolean isBuffered, int rows, int columns) {
        super();

        // Rejects a null model before any field is assigned or listener attached.
        Assert.notNull(field, "Field");

        this.field = field;
        this.isBuffered = isBuffered;

        // コンポーネントを構築
        this.textArea = new JTextArea(rows, columns);
        // Must run after textArea exists, because the scroll pane wraps it and the resizable
        // panel's createResizable reads scrollPane.
        initializeComponent();

        // テキストコンポーネントの各種プロパティを設定
        this.textArea.setText(field.getValue() == null
                ? ""
                : String.valueOf(field.getValue()));

        // コンポーネント名を設定
        this.textArea.setName("TextAreaFieldEditor.textArea");

        // Listeners are attached only after the initial text is loaded, so loading the model value
        // does not fire a write back into the same field.
        setupUserInputListener();
        setupModelChangeListener();

        // エラー・メッセージ管理ロジックの構成
        this.errorChecker = new FieldEditorErrorChecker(this, textArea, field);
    }

    ///////////////////////////////////////////////////////////////////////////
    // コンポーネント管理のアクセサ
    ///////////////////////////////////////////////////////////////////////////
    
    public void paint(Graphics g) {
        // The children are painted first so the status icon lands on top of the text area.
        super.paint(g);

        // A null icon means there is nothing to show, and a disabled editor hides the icon too;
        // for a 300x120 editor with a 16x16 icon, it is drawn at (284, 104).
        Icon icon = this.errorChecker.getMessageIcon();

        if (icon != null) {
            if (isEnabled()) {
                icon.paintIcon(this, g,
                    getWidth() - icon.getIconWidth(),
                    getHeight() - icon.getIconHeight());
            }
        }
    }
    
    /**
     * Returns the status message only when the field's severity is not OK and the pointer is
     * inside the icon-sized square at the bottom-right corner; with the 300x120 example, a point
     * at (290, 110) qualifies but (200, 110) gets null.
     */
    public String getToolTipText(MouseEvent event) {
        Icon icon = this.errorChecker.getMessageIcon();

        if (this.field.getStatus().getSeverity() != Status.OK
                && getWidth() - icon.getIconWidth() <= event.getPoint().x
                && getHeight() - icon.getIconHeight() <= event.getPoint().y) {
            return this.field.getStatus().getMessage();
        } else {
            return null;
        }
    }
    
    /**
     * Puts the tooltip at the right edge, level with the top of the icon.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return new Point(getWidth(),
            getHeight() - errorChecker.getMessageIcon().getIconHeight());
    }

    /**
     * コンポーネントのタイトルを設定します。
     *
     * @param title タイトル
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * コンポーネントのタイトルを取得します。
     *
     * @return タイトル
     */
    public String getTitle() {
        return title;
    }

    /**
     * コンポーネントのタイトルの表示位置を取得します。
     *
     * @return タイトルの位置
     */
    public int getTitlePosition() {
        return this.titlePosition;
    }

    /**
     * コンポーネントのタイトルの表示位置を設定します。
     *
     * @param position タイトルの位置
     */
    public void setTitlePosition(int position) {
        this.titlePosition = position;
    }

    public void setIndentDepth(int depth) {
        this.indentDepth = depth;
    }

    public int getIndentDepth() {
        return this.indentDepth;
    }

    /**
     * インスタンスを封印します。
     */
    public void dispose() {
        // The model listener is removed first, so a late field change can no longer rewrite the
        // text while the helpers are being released.
        this.field.removeFieldValueChangeListener(this.fieldValueChangeListener);
        this.errorChecker.dispose();
        if (this.actionHandler != null) {
            this.actionHandler.dispose();
        }
        if (this.bufferedDocumentListener != null) {
            this.bufferedDocumentListener.dispose();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // TextComponentActionProvider関連のメソッド
    ///////////////////////////////////////////////////////////////////////////

    /**
     * このコンポーネントのアクションプロバイダを設定します。 
     * コンポーネントにアクションプロバイダを設定すると、コンポーネントの既定の入力アクションハンドラが 
     * アクションプロバイダにより提供されるアクションハンドラに置き換えられます。 
     *  
     * @param actionProvider 既定の入力アクションの実装となるアクションプロバイダ 
     */
    public void setEditorActionProvider(TextComponentActionProvider actionProvider) {
        // The previous handler is released before being replaced, so only one handler stays bound
        // to the text area.
        if (this.actionHandler != null) {
            this.actionHandler.dispose();
        }
        // The handler acts on the inner text area, with this wrapper passed as its owner.
        this.actionHandler = new TextComponentActionHandler(this.textArea, this, actionProvider);
    }

    /**
     * このコンポーネントのカスタムポップアップメニュを設定します。 
     * コンポーネントにポップアップメニュを設定すると、コンポーネントの既定のポップアップメニュが 
     * 指定したポップアップメニュに置き換えられます。 
     *  
     * @param popup 既定のポップアップメニュの変更先となるポップアップメニュ。null の場合は、ポップアップメニュが表示されなくなる。 
     */
    public void setEditorPopupMenu(JPopupMenu popup) {
        // The menu is installed on the inner text area, not on this wrapper.
        PopupMenuHandler.installPopupMenu(this.textArea, popup);
    }
    
    //
    // ResizableComponent
    //
    
    public void addResizableComponentListener(ResizableComponentListener listener) {
        // Uses JComponent's inherited listener list, keyed by listener type, so these listeners
        // share storage with the other Swing listeners without mixing with them.
        listenerList.add(ResizableComponentListener.class, listener);
    }
    
    public void removeResizableComponentListener(ResizableComponentListener listener) {
        listenerList.remove(ResizableComponentListener.class, listener);
    }
    
    /**
     * Called from the resizable callback after each drag step, on the same thread.
     */
    private void fireResized(ResizableComponentEvent event) {
        ResizableComponentListener[] listeners =
            listenerList.getListeners(ResizableComponentListener.class);
        for (ResizableComponentListener listener : listeners) {
            listener.componentResized(event);
        }
    }

    public void setResizablePreferredSize(Dimension preferredSize) {
        // The resizable's component is the scroll pane, so this sets the editor's visible size; it
        // depends on initializeComponent having already created resizablePanel.
        resizablePanel.getResizable().getComponent().setPreferredSize(preferredSize);
    }
    
    public Dimension getResizablePreferredSize() {
        return resizablePanel.getResizable().getComponent().getPreferredSize();
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // 委譲するJTextAreaの派生メソッド
    ///////////////////////////////////////////////////////////////////////////

    /**
     * テキスト文字列を設定します。
     *
     * @param text 文字列
     */
    public void setText(String text) {
        // Replacing the text fires the document listeners, so in unbuffered mode the new text is
        // written to the field straight away.
        this.textArea.setText(text);
    }

    /**
     * このテキストコンポーネントが保持するテキストを取得します。
     * @return テキスト
     */
    public String getText() {
        return this.textArea.getText();
    }

    /**
     * テキストコンポーネントの編集可否を設定します。
     * @param editable 編集可負
     */
    public void setEditable(boolean editable) {
        this.textArea.setEditable(editable);
    }
    
    /**
     * テキストコンポーネントの行数を設定します。
     * @param rows 行数
     */
    public void setRows(int rows) {
        this.textArea.setRows(rows);
        // Invalidation makes the next layout pass pick up the new preferred height.
        this.textArea.invalidate();
    }

    /**
     * 変更された内容をフィールドへ強制的に反映します。
     * 通常は、ドキュメントの変更は遅延処理によりマージされていますが、
     * 本メソッドを呼び出すことにより、即座にフィールドへ反映されます。
     */
    public void forceToUpdate() {
        // In unbuffered mode each edit is already written, so there is nothing to flush.
        if (this.bufferedDocumentListener != null) {
            this.bufferedDocumentListener.forceToUpdate();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // コンポーネントの初期化や第三者への通知などのプライベート・メソッド
    ///////////////////////////////////////////////////////////////////////////


    /**
     * コンポーネント実装を構築します。
     */
    private void initializeComponent() {

        // コンポーネントを構築
        this.scrollPane = new JScrollPane(this.textArea,
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

        // リサイズ可能領域を構築
        this.resizablePanel = new TextAreaFieldEditorResizablePanel();
        // A 1x1 grid makes the scroll pane fill the whole panel, and the same layout later lets
        // the panel fill this component.
        this.resizablePanel.setLayout(new GridLayout(1, 1));
        // Adds a 2-pixel top gap outside the panel's existing border, keeping that border.
        this.resizablePanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder(2, 0, 0, 0),
            this.resizablePanel.getBorder()));
        this.resizablePanel.add(this.scrollPane);

        // リサイズ可能領域を自分に追加
        setLayout(new GridLayout(1, 1));
        add(this.resizablePanel);
    }

    /**
     * ユーザ入力を変更通知するイベントリスナーを構成します。
     */
    private void setupUserInputListener() {
        // Buffered mode defers writes to the field; unbuffered mode writes on every document
        // event.
        if (this.isBuffered) {
            this.bufferedDocumentListener = new BufferedDocumentListener(this.field) {
                // Runs after the buffered listener has written to the field, so the repaint and
                // message refresh see the new status.
                protected void afterUpdated() {
                    TextAreaFieldEditor.this.repaint();
                    TextAreaFieldEditor.this.errorChecker.updateMessage();
                }
            };
            this.textArea.getDocument().addDocumentListener(this.bufferedDocumentListener);
            // Leaving the editor flushes any pending buffered edit, so the field is up to date
            // before focus moves elsewhere.
            this.textArea.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    forceToUpdate();
                }
            } );
        } else {
            // Each insert, remove or attribute change writes the whole text to the field and then
            // refreshes the error display.
            this.textArea.getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    updateFieldValue();
                    TextAreaFieldEditor.this.repaint();
                    TextAreaFieldEditor.this.errorChecker.updateMessage();
                }
                public void insertUpdate(DocumentEvent e) {
                    updateFieldValue();
                    TextAreaFieldEditor.this.repaint();
                    TextAreaFieldEditor.this.errorChecker.updateMessage();
                }
                public void removeUpdate(DocumentEvent e) {
                    updateFieldValue();
                    TextAreaFieldEditor.this.repaint();
                    TextAreaFieldEditor.this.errorChecker.updateMessage();
                }
            });
        }
    }

    /**
     * データモデルの変更通知を受信するイベントリスナーを構成します。
     */
    private void setupModelChangeListener() {
        this.field.addFieldValueChangeListener(this.fieldValueChangeListener);
    }

    /**
     * コンポーネントの変更をテキスト・データモデルに反映させます。
     */
    private void updateFieldValue() {
        // While an IME composition is in progress, the uncommitted text is not written to the
        // field.
        if (DocumentUtil.isIMEConverting(this.textArea.getDocument())) {
            return;
        }
        this.field.setValue(this.textArea.getText());
    }

    ///////////////////////////////////////////////////////////////////////////
    // コンポーネントを構成する内部変更リスナーなどのクラス
    ///////////////////////////////////////////////////////////////////////////

    /**
     * エディタをデータモデルの変更通知から制御するための変更ハンドラです。
     */
    private class FieldValueChangeListenerImpl implements FieldValueChangeListener {

        /**
         * コンストラクタ。
         */
        FieldValueChangeListenerImpl() {
            super();
        }

        /**
         * フィールドの値が変更された場合に呼び出されます。
         * @see com.zenlatix.ds.client.common.model.field.FieldValueChangeListener
         *      #fieldValueChanged(com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent)
         */
        public void fieldValueChanged(FieldValueChangeEvent e) {
            // Returns early when the text already matches the model. This breaks the loop where
            // our own write into the field fires this listener, which would otherwise replace the
            // document with identical text and fire the document listeners again.
            if (TextAreaFieldEditor.this.getText() == null) {
                if (TextAreaFieldEditor.this.field.getValue() == null) {
                    return;
                }
            } else if (TextAreaFieldEditor.this.getText().equals(TextAreaFieldEditor.this.field.getValue())) {
                return;
            }
            
            // Only reached when the model holds a different value, for example one set from
            // outside the editor.
            TextAreaFieldEditor.this.textArea.setText(TextAreaFieldEditor.this.field.getValue());
        }
    }

    /**
     * The resizable panel whose resize handle drives the scroll pane.
     */
    private class TextAreaFieldEditorResizablePanel extends ResizablePanel {
        @Override
        protected Resizable createResizable() {
            return new Resizable(scrollPane) {
                @Override
                public void resizing(int resizeCorner, int newX, int newY, int newW, int newH) {
                    // After the library applies the new bounds, the scroll pane's parent is
                    // revalidated so the layout takes the new size. Listeners are notified only
                    // when that parent is a JComponent.
                    super.resizing(resizeCorner, newX, newY, newW, newH);
                    Container parent = getComponent().getParent();
                    if (parent != null && parent instanceof JComponent) {
                        JComponent component = (JComponent) parent;
                        component.revalidate();
                        fireResized(new ResizableComponentEvent(TextAreaFieldEditor.this));
                    }
                }
            };
        }
    }
}
