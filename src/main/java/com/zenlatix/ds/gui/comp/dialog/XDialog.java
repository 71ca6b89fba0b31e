/*
 * A JDialog whose window owner is the Frame that encloses a given component, while the component
 * itself is kept for centering. setVisible(true) shows it either as a plain dialog or, by default,
 * through XDialogUtil with the current modality. Hiding and dispose both notify the registered
 * DisposeListeners first. With autoCentering on, resizing moves the dialog to the middle of the
 * owner component or, when there is none, of the screen.
 */
package com.zenlatix.ds.gui.comp.dialog;

import com.zenlatix.ds.gui.comp.SwingUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class XDialog extends JDialog {

    /**
     * リスナリスト。親コンポーネントへダイアログ破棄を通知するために使用します。
     */
    private final EventListenerList listenerList = new EventListenerList();

    /**
     * このダイアログの親コンポーネント。
     */
    private final Component owner;

    /**
     * 内部ダイアログとして表示するか（<code>true</code>）、JDialogとして表示するか（<code>false</code>）を示します。
     */
    private boolean showAsInternalFrame = true;

    /**
     * 内部的に使用するフラグ。このダイアログを中央に移動するか（<code>true</code>）<br>
     * しないか（<code>false</code>）を示します。デフォルトは<code>true</code>。
     */
    private boolean autoCentering = true;

    public XDialog(Component owner, String title) {
        // super receives only the enclosing Frame, or null when none is found, so the owner is
        // kept separately for centering and for getOwnerComponent.
        super(getOwnerFrame(owner));
        this.owner = owner;
        setTitle(title == null ? "" : title); //$NON-NLS-1$
    }

    /**
     * @see XDialog#moveToCenter()
     * @see JDialog#setSize(int, int)
     */
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // With the default autoCentering, every setSize also recenters, so a location set before
        // resizing is lost unless autoCentering is off.
        if (autoCentering) {
            moveToCenter();
        }
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            // showAsInternalFrame starts true, so XDialogUtil shows the dialog unless
            // setShowAsInternalFrame(false) was called.
            if (!showAsInternalFrame) {
                // 通常のJDialogとして表示する。
                showNativeDialog();
            } else {
                XDialogUtil.showDialog(this, isModal());
            }
        } else {
            // Listeners hear of the hide before the window disappears; a hide followed by dispose
            // notifies them twice.
            fireDisposing();
            super.setVisible(false);
        }
    }

    @Override
    public void dispose() {
        fireDisposing();
        super.dispose();
    }

    /**
     * ダイアログを内部ダイアログとして実装させる・させないを指定します。<br>
     * true:内部ダイアログとして実装、false:JDialogとして実装
     * 
     * @param b
     */
    public void setShowAsInternalFrame(boolean b) {
        this.showAsInternalFrame = b;
    }

    public void setAutoCentering(boolean b) {
        this.autoCentering = b;
    }

    public boolean isAutoCentering() {
        return autoCentering;
    }

    /**
     * このダイアログの親コンポーネントを取得します。
     * 
     * @return このダイアログの親コンポーネント
     */
    public Component getOwnerComponent() {
        return owner;
    }

    /**
     * 通常のJDialogとして表示します。<br>
     * 自動中央寄せが有効な場合は中央に移動し、表示後に親コンテナを再描画します。
     */
    void showNativeDialog() {
        if (autoCentering) {
            moveToCenter();
        }
        // super.setVisible is called directly, because this class's setVisible would route back
        // through the choice between display modes.
        super.setVisible(true);
        Container parent = getParent();
        if (parent != null) {
            parent.repaint();
        }
    }

    /**
     * リスナを追加する。
     * 
     * @param listener 追加するリスナ
     */
    void addDisposeListener(DisposeListener listener) {
        listenerList.add(DisposeListener.class, listener);
    }

    /**
     * リスナを削除する。
     * 
     * @param listener 削除するリスナ
     */
    void removeDisposeListener(DisposeListener listener) {
        listenerList.remove(DisposeListener.class, listener);
    }

    /**
     * このダイアログを中央に移動します。<br>
     * ownerが<code>null</code>の場合は画面の中央、それ以外の場合はownerの中央に移動します。
     */
    void moveToCenter() {
        if (owner == null) {
            SwingUtil.toCenter(this);
        } else {
            SwingUtil.toCenter(owner, this);
        }
    }

    /**
     * 引数componentが属しているフレーム（先祖のComponent）を返します。
     * 
     * @param component Frameを取得したいComponent
     * @return componentがFrameであればそれ自身、そうでなければ先祖のFrame。見つからない場合はnull。
     */
    private static Frame getOwnerFrame(Component component) {
        // A Frame component is used as it is; otherwise its nearest Frame ancestor is used, which
        // is null for a null component or for one outside any frame.
        return (component instanceof Frame) ? (Frame) component : (Frame) SwingUtilities.getAncestorOfClass(Frame.class,
                component);
    }

    /**
     * イベントを発生させ、ダイアログ破棄をリスナ（親コンポーネント）に通知する。
     */
    private void fireDisposing() {
        // 親コンポーネントへダイアログ破棄を通知する。
        for (DisposeListener listener : listenerList.getListeners(DisposeListener.class)) {
            // getListeners returns a new array, so a listener that removes itself during the loop
            // does not disturb it.
            listener.disposing();
        }
    }

}
