/*
 * A single-line JTextField that edits either a StringField or an IntField and keeps it in two-way
 * sync. The constructor picks the field type and loads the text, then installs the input and model
 * listeners. In buffered mode edits go through a BufferedDocumentListener that is flushed on
 * Enter, focus loss or forceToUpdate; otherwise each document change is written at once, and
 * integer text that cannot be parsed is not written. Model value changes rewrite the text only
 * when it really differs, treating numerically equal integer text as equal, and status changes
 * repaint so the FieldEditorErrorChecker icon follows the field's status.
 */
package com.zenlatix.ds.gui.comp.fieldeditor;

import com.zenlatix.ds.client.common.Disposable;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.StatusChangeEvent;
import com.zenlatix.ds.client.common.StatusChangeListener;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.BufferedDocumentListener;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.gui.comp.textcompaction.PopupMenuHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionHandler;
import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionProvider;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * 1行の文字入力が可能なテキストコンポーネントです。 
 */
public class TextFieldFieldEditor extends JTextField
        implements TitledComponent, IndentableComponent, Disposable, TextEditableComponent {

    /**
     * エディタのデータモデル。
     */
    private Field field;

    /**
     * エディタのデータモデルと自身の状態を同期させるための状態変更ハンドラ。
     */
    private final StatusChangeListener statusChangeListener = new StatusChangeListenerImpl();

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
     * Stays null in unbuffered mode; forceToUpdate and dispose check for that.
     */
    private BufferedDocumentListener bufferedDocumentListener;

    /**
     * Starts as an empty string rather than null.
     */
    private String title = "";
    private int titlePosition = 0;

    private int indentDepth;

    /**
     * コンポーネントを作成します。 
     * 
     * @param field データモデル
     */
	public TextFieldFieldEditor(Field field) {
		// Buffering is on by default.
		this(field, true);
	}

    /**
     * コンポーネントを作成します。 
     * 
     * @param field データモデル
     * @param isBuffered バッファリングを利用するならtrue
     */
    public TextFieldFieldEditor(Field field, boolean isBuffered) {
        // One column only sets a small preferred width; the visible width is left to the
        // surrounding layout.
        super(1);
        
        Assert.notNull(field, "Field");

        // Only StringField and IntField are accepted; any other field type fails with
        // IllegalArgumentException before a listener is attached.
        if (field instanceof StringField) {
            // The text is loaded here, before any document listener exists, so the initial setText
            // does not write back into the field.
            setStringField((StringField) field);
        } else if (field instanceof IntField) {
            setIntField((IntField) field);
        } else {
            throw new IllegalArgumentException(
                "Unsupported field type.: " + field.getClass());
        }
        
        // Must be set before setupUserInputListener, which picks the buffered or unbuffered branch
        // from it.
        this.isBuffered = isBuffered;

        setupUserInputListener();
        setupModelChangeListener();
        
        // This component serves as both the owner and the text component being checked.
        this.errorChecker = new FieldEditorErrorChecker(this, this, field);
    }

    ///////////////////////////////////////////////////////////////////////////
    // コンポーネント管理のアクセサ
    ///////////////////////////////////////////////////////////////////////////
    
    public void paint(Graphics g) {
        // The icon is drawn after the text, in the bottom-right corner, and only while the editor
        // is enabled and the checker supplies one.
        super.paint(g);

        Icon icon = this.errorChecker.getMessageIcon();

        if (icon != null) {
            if (isEnabled()) {
                icon.paintIcon(this, g,
                    getWidth() - icon.getIconWidth(),
                    getHeight() - icon.getIconHeight());
            }
        }
    }
    
    public String getToolTipText(MouseEvent event) {
        Icon icon = this.errorChecker.getMessageIcon();
        
        // The tooltip appears only for a non-OK status with the pointer over the icon-sized
        // bottom-right square; anywhere else it returns null.
        if (getStatus().getSeverity() != Status.OK
                && getWidth() - icon.getIconWidth() <= event.getPoint().x
                && getHeight() - icon.getIconHeight() <= event.getPoint().y) {
            return getStatus().getMessage();
        } else {
            return null;
        }
    }
    
    /**
     * Aligns the tooltip's top with the icon, at the right edge.
     */
    public Point getToolTipLocation(MouseEvent event) {
        return new Point(getWidth(),
            getHeight() - errorChecker.getMessageIcon().getIconHeight());
    }

    /**
     * インスタンスを封印します。
     */
    public void dispose() {
        // Both model listeners registered in setupModelChangeListener are removed here.
        this.field.removeFieldValueChangeListener(this.fieldValueChangeListener);
        this.field.removeStatusChangeListener(this.statusChangeListener);
        this.errorChecker.dispose();
       
        if (this.actionHandler != null) {
            this.actionHandler.dispose();
        }
        if (this.bufferedDocumentListener != null) {
            this.bufferedDocumentListener.dispose();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // TitledComponentの実装
    ///////////////////////////////////////////////////////////////////////////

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

    ///////////////////////////////////////////////////////////////////////////
    // IndentableComponentの実装
    ///////////////////////////////////////////////////////////////////////////

    public void setIndentDepth(int depth) {
        this.indentDepth = depth;
    }

    public int getIndentDepth() {
        return this.indentDepth;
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
        // The old handler is released first, so only one handler is bound at a time.
        if (this.actionHandler != null) {
            this.actionHandler.dispose();
        }
        // This field is both the edited component and the owner.
        this.actionHandler = new TextComponentActionHandler(this, this, actionProvider);
    }

    public void setEditorPopupMenu(JPopupMenu popup) {
        PopupMenuHandler.installPopupMenu(this, popup);
    }

    ///////////////////////////////////////////////////////////////////////////
    // フィールドのタイプ別ごとの初期化メソッド
    ///////////////////////////////////////////////////////////////////////////

    /**
     * フィールドを{@link StringField}に設定します。
     * @param field 文字列フィールド
     */
    public void setStringField(StringField field) {
        Assert.notNull(field, "StringField");
        this.field = field;
        setText(field.getValue() == null
                ? ""
                : String.valueOf(field.getValue()));
    }

    /**
     * フィールドを{@link IntField}に設定します。
     * @param field 数値フィールド
     */
    public void setIntField(IntField field) {
        Assert.notNull(field, "IntField");
        this.field = field;
        // The integer is shown in its plain decimal form, for example 42 becomes "42".
        setText(String.valueOf(field.getValue()));
    }
    
    /**
     * 変更された内容をフィールドへ強制的に反映します。
     * 通常は、ドキュメントの変更は遅延処理によりマージされていますが、
     * 本メソッドを呼び出すことにより、即座にフィールドへ反映されます。
     */
    public void forceToUpdate() {
        // A no-op in unbuffered mode, where each change is already written.
        if (this.bufferedDocumentListener != null) {
            this.bufferedDocumentListener.forceToUpdate();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // コンポーネントの初期化や第三者への通知などのプライベート・メソッド
    ///////////////////////////////////////////////////////////////////////////

    /**
     * ユーザ入力を変更通知するイベントリスナーを構成します。
     */
    private void setupUserInputListener() {
        if (this.isBuffered) {
            this.bufferedDocumentListener = new BufferedDocumentListener(this.field) {
                protected void afterUpdated() {
                    TextFieldFieldEditor.this.errorChecker.updateMessage();
                }
            };
            getDocument().addDocumentListener(this.bufferedDocumentListener);
            // Pressing Enter flushes pending buffered input straight away.
            addKeyListener(new KeyAdapter() {
                public void keyPressed(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        forceToUpdate();
                    }
                }
            } );
            // Leaving the field also flushes, so the model is current before focus moves on.
            addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    forceToUpdate();
                }
            } );
        } else {
            // Each document event writes the text to the field and refreshes the error message.
            getDocument().addDocumentListener(new DocumentListener() {
                public void changedUpdate(DocumentEvent e) {
                    updateFieldValue();
                    TextFieldFieldEditor.this.errorChecker.updateMessage();
                }
                public void insertUpdate(DocumentEvent e) {
                    updateFieldValue();
                    TextFieldFieldEditor.this.errorChecker.updateMessage();
                }
                public void removeUpdate(DocumentEvent e) {
                    updateFieldValue();
                    TextFieldFieldEditor.this.errorChecker.updateMessage();
                }
            });
        }
    }

    /**
     * データモデルの変更通知を受信するイベントリスナーを構成します。
     */
    private void setupModelChangeListener() {
        this.field.addFieldValueChangeListener(this.fieldValueChangeListener);
        this.field.addStatusChangeListener(this.statusChangeListener);
    }

    public Status getStatus() {
        return this.field.getStatus();
    }

    /**
     * コンポーネントの変更をテキスト・データモデルに反映させます。
     */
    private void updateFieldValue() {
        // Skips writing while an IME composition is uncommitted.
        if (DocumentUtil.isIMEConverting(getDocument())) {
            return;
        }
        if (this.field instanceof StringField) {
            ((StringField) this.field).setValue(getText());
        } else if (this.field instanceof IntField) {
            // Text such as "12a" or "" fails to parse, so the field keeps its previous value while
            // the typed text stays on screen.
            try {
                ((IntField) this.field).setValue(Integer.parseInt(getText()));
            } catch (NumberFormatException e) {
                // 数値として解釈できない入力はフィールドへ反映しない
            }
        }
    }

    /**
     * テキストを数値として解釈した値がフィールドの値と等しいかを判定します。
     */
    private boolean isSameIntText(String text) {
        try {
            // Compares in parsed form: text "007" parses to 7, and its string form "7" then
            // matches a field whose string value is "7"; text that does not parse never matches.
            return String.valueOf(Integer.parseInt(text)).equals(this.field.getValueAsString());
        } catch (NumberFormatException e) {
            return false;
        }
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
            // Returns early when the text already represents the field's value, which stops our
            // own writes from echoing back as setText calls.
            if (TextFieldFieldEditor.this.getText() == null) {
                if (TextFieldFieldEditor.this.field.getValueObject() == null) {
                    return;
                }
            } else if (TextFieldFieldEditor.this.getText().equals(TextFieldFieldEditor.this.field.getValueAsString())) {
                return;
            } else if (TextFieldFieldEditor.this.field instanceof IntField
                    && TextFieldFieldEditor.this.isSameIntText(TextFieldFieldEditor.this.getText())) {
                // Keeps input such as "007" from being rewritten to "7" while the user is still
                // typing it into an IntField.
                return;
            }
            // Reached only when the model holds a genuinely different value, which then replaces
            // the displayed text.
            TextFieldFieldEditor.this.setText(TextFieldFieldEditor.this.field.getValueAsString());
        }
    }

    /**
     * エディタをデータモデルの状態変更通知から制御するための変更ハンドラです。
     */
    private class StatusChangeListenerImpl implements StatusChangeListener {
        /**
         * オブジェクトの状態が変更された場合に呼び出されます。
         * @see com.zenlatix.ds.client.common.StatusChangeListener
         *      #statusChanged(com.zenlatix.ds.client.common.StatusChangeEvent)
         */
        public void statusChanged(StatusChangeEvent event) {
            // Repainting makes paint fetch the checker's icon again, so the error marker follows
            // the new status.
            TextFieldFieldEditor.this.repaint();
        }
    }
}
