/*
 * Combines a path text field and a browse button into one panel, where subclasses supply
 * showChooser to pick a path. Edits to the field's document are passed on as ChangeEvents to
 * listeners added through addChangeListener. Focus changes on either child are re-sent to
 * panel-level focus listeners, with this panel as the event source. Moving focus between the two
 * children, or from the button into the chooser, is not reported as a loss. Pressing browse sets
 * showingFileChooser for the length of the showChooser call. A returned path then replaces the
 * text, and if the post flag is set the field fires its action listeners.
 */
package com.zenlatix.ds.studio.fo.chooser;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

abstract class AbstractFileInputField extends JPanel {

    private JTextField pathField;

    private JButton browseButton;

    /**
     * Change listeners notified by fireStateChanged; the list holds raw objects and is recreated
     * by its getter if it is ever null.
     */
    private List changeListenerList = new ArrayList();

    /**
     * Focus listeners that receive the synthesized events, whose source is this panel rather than
     * a child.
     */
    private List focusListenerList = new ArrayList();

    /**
     * When true, every completed browse posts an action event from the path field, even when the
     * chooser returned null.
     */
    private boolean postFileSelectionEvent = false;

    /**
     * True only while showChooser runs, so the button's focus loss to the chooser window is not
     * reported.
     */
    private boolean showingFileChooser = false;

    /**
     * Directory kept only for callers and subclasses; nothing in this class reads it except
     * getDir.
     */
    private String currentDirectory;

    /**
     * @param borderEnabled true にすると境界線あり
     */
    AbstractFileInputField(boolean borderEnabled) {
        initGUI(borderEnabled);
    }

    /**
     * Enables or disables both children; the panel's own enabled flag is left untouched because
     * super is not called.
     */
    public void setEnabled(boolean b) {
        pathField.setEnabled(b);
        browseButton.setEnabled(b);
    }

    /**
     * Only typing is blocked; the browse button can still replace the path.
     */
    public void setEditable(boolean b) {
        pathField.setEditable(b);
    }

    /**
     * Returns the chosen path, or null to keep the current text.
     */
    protected abstract String showChooser();

    /**
     * Added to both the panel and the text field, so the listener also sees keys typed into the
     * field.
     */
    public void addKeyListener(KeyListener listener) {
        Assert.notNull(listener, "listener");
        super.addKeyListener(listener);
        pathField.addKeyListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        Assert.notNull(listener, "listener");
        super.removeKeyListener(listener);
        pathField.removeKeyListener(listener);
    }

    /**
     * 本メソッドでFocusListenerを登録する場合、コンポーネント内部のフォーカス移動についても 通知を受け取る点にご注意ください。
     */
    public void addFocusListener(FocusListener listener) {
        Assert.notNull(listener, "listener");
        // The listener is registered on the panel itself and kept in the list, so it gets the
        // panel's own focus events as well as those synthesized from the children.
        super.addFocusListener(listener);
        getFocusListenerList().add(listener);
    }

    /**
     * {@link #addFocusListener(FocusListener)}で登録した同一のリスナを削除してください。
     */
    public void removeFocusListener(FocusListener listener) {
        Assert.notNull(listener, "listener");
        super.removeFocusListener(listener);
        getFocusListenerList().remove(listener);
    }

    public void addActionListener(ActionListener listener) {
        Assert.notNull(listener, "listener");
        pathField.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        Assert.notNull(listener, "listener");
        pathField.removeActionListener(listener);
    }

    public void addChangeListener(ChangeListener listener) {
        Assert.notNull(listener, "listener");
        getChangeListenerList().add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        Assert.notNull(listener, "listener");
        getChangeListenerList().remove(listener);
    }

    /**
     * ファイルパステキストフィールドに対し、setCaretPositionを実行する
     */
    public void setCaretPosition(int pos) {
        pathField.setCaretPosition(pos);
    }

    public void selectAll() {
        pathField.selectAll();
    }

    public void setFilePath(String filePath) {
        // Setting the text goes through the document, so change listeners are notified here too,
        // including after a browse.
        pathField.setText(filePath);
    }

    public String getFilePath() {
        return pathField.getText();
    }

    public void setDir(String dir) {
        currentDirectory = dir;
    }

    /**
     * ディレクトリパスを返す。
     * 
     * @return ディレクトリ
     */
    public String getDir() {
        return currentDirectory;
    }

    public void setPostFileSelectionEvent(boolean b) {
        postFileSelectionEvent = b;
    }

    public boolean isPostFileSelectionEvent() {
        return postFileSelectionEvent;
    }

    public void setBrowseButtonText(String browseButtonText) {
        if (browseButton != null) {
            browseButton.setText(browseButtonText);
        }
    }

    public void setBrowseButtonMnemonic(char browseButtonMnemonic) {
        if (browseButton != null) {
            browseButton.setMnemonic(browseButtonMnemonic);
        }
    }

    private void initGUI(boolean borderEnabled) {
        // pathFieldコンポーネント設定
        pathField = new JTextField();
        pathField.setName("AbstractFileInputField.pathField");
        if (!borderEnabled) {
            pathField.setBorder(new EmptyBorder(0, 1, 0, 1));
        }
        // browseButtonコンポーネント設定
        browseButton = new JButton(Messages.getString("browse.button.text"));
        // Only the first character of the resource string is used as the mnemonic.
        browseButton.setMnemonic(Messages.getString("browse.button.mnemonic").charAt(0));
        browseButton.setName("AbstractFileInputField.browseButton");
        // レイアウト
        setLayout(new BorderLayout());
        add(pathField, BorderLayout.CENTER);
        add(browseButton, BorderLayout.EAST);
        // リスナ追加
        addListeners();
    }

    private void addListeners() {
        // ファイルパステキストフィールド変更を通知
        pathField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                fireStateChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                fireStateChanged();
            }
        });

        // フォーカス通知：　フォーカスがファイルパステキストフィールドかブラウズボタンにある間は1回
        pathField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                fireFocusGained();
            }

            public void focusLost(FocusEvent e) {
                // A loss to the browse button is swallowed, because focus is still inside this
                // panel.
                if (e.getOppositeComponent() != browseButton) {
                    fireFocusLost();
                }
            }
        });
        browseButton.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                fireFocusGained();
            }

            public void focusLost(FocusEvent e) {
                Component oppositeComponent = e.getOppositeComponent();
                e.getSource();
                // A loss to the path field is swallowed, and so is any loss while the chooser is
                // showing, since the chooser window takes focus from the button.
                if (oppositeComponent != pathField && !showingFileChooser) {
                    fireFocusLost();
                }
            }
        });

        // 参照ボタン
        browseButton.addActionListener(new FileInputFieldActionListener());
    }

    private List getFocusListenerList() {
        // Lazily recreates the list so callers never receive null.
        if (focusListenerList == null) {
            focusListenerList = new ArrayList();
        }
        return focusListenerList;
    }

    private List getChangeListenerList() {
        if (changeListenerList == null) {
            changeListenerList = new ArrayList();
        }
        return changeListenerList;
    }

    private void fireFocusGained() {
        FocusEvent event = new FocusEvent(this, FocusEvent.FOCUS_GAINED);
        // Copies to an array first, so a listener can add or remove listeners during dispatch
        // without disturbing the loop.
        FocusListener[] listeners = (FocusListener[]) getFocusListenerList()
                .toArray(new FocusListener[0]);
        int length = listeners.length;
        for (int i = 0; i < length; ++i) {
            listeners[i].focusGained(event);
        }
    }

    private void fireFocusLost() {
        FocusEvent event = new FocusEvent(this, FocusEvent.FOCUS_LOST);
        FocusListener[] listeners = (FocusListener[]) getFocusListenerList()
                .toArray(new FocusListener[0]);
        int length = listeners.length;
        for (int i = 0; i < length; ++i) {
            listeners[i].focusLost(event);
        }
    }

    /**
     * ファイルパステキストフィールド変更の通知
     */
    private void fireStateChanged() {
        // Snapshot dispatch as in the focus methods; one ChangeEvent instance is shared by all
        // listeners.
        ChangeEvent event = new ChangeEvent(this);
        ChangeListener[] listeners = (ChangeListener[]) getChangeListenerList()
                .toArray(new ChangeListener[0]);
        int length = listeners.length;
        for (int i = 0; i < length; ++i) {
            listeners[i].stateChanged(event);
        }
    }

    /**
     * ファイル選択ダイアログをキャンセルした時に親フレームまでフォーカスが来ることに対応するため
     */
    private class FileInputFieldActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The flag is raised before the chooser opens and cleared in finally, so an exception
            // from showChooser cannot leave focus-loss reporting switched off.
            showingFileChooser = true;

            try {
                String filePath = showChooser();

                if (filePath != null) {
                    setFilePath(filePath);
                }

                // Sits outside the null check, so a cancelled chooser still posts the action event
                // when the flag is set.
                if (isPostFileSelectionEvent()) {
                    pathField.postActionEvent();
                }
            } finally {
                showingFileChooser = false;
            }
        }
    }
}
