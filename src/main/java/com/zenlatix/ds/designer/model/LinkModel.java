/*
 * Models a connection drawn from a source component to a target component, carrying visibility,
 * drawing style and an exception handler. Construction prepares the endpoints and, for procedure
 * links, removes conflicting existing links. addContent then registers the link with both
 * endpoints and disposeContent unregisters it, so the endpoints' link lists follow the link's
 * lifetime. The parent script is the link's container, and the project is reached through that
 * script.
 */
package com.zenlatix.ds.designer.model;

import com.zenlatix.ds.client.common.ConsoleExceptionHandler;
import com.zenlatix.ds.client.common.ExceptionHandler;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.common.fw.Assert;

import java.awt.Color;
import java.awt.Stroke;

/**
 * コンポーネント間を接続するリンクを表すモデル。
 */
public abstract class LinkModel extends ClientModel {

    /** 可視フィールド名 */
    public static final String FIELD_VISIBLE = "visible"; //$NON-NLS-1$

    /** コネクタ更新スイッチフィールド名 */
    public static final String FIELD_CONNECTOR_UPDATE_SWITCH = "connectorUpdateSwitch"; //$NON-NLS-1$

    /** 可視 */
    private final BooleanField visible = addField(new BooleanField(FIELD_VISIBLE, true, false));
    
    /** コネクタ更新スイッチ */
    private final BooleanField connectorUpdateSwitch = addField(new BooleanField(FIELD_CONNECTOR_UPDATE_SWITCH, false, false));

    /** ベースレイヤ */
    static final int BASE_LAYER = 10;

    /** 接続元のコンポーネント */
    private final ComponentModel source;

    /** 接続先のコンポーネント */
    private final ComponentModel target;

    /** フロー線の色 */
    private Color color;

    /** ストローク */
    private Stroke stroke;

    /** 矢印を描画するときtrue */
    private boolean drawArrow = true;

    /** 例外ハンドラ */
    private ExceptionHandler exceptionHandler = new ConsoleExceptionHandler();

    /**
     * 接続を表すモデルを構築する。<br>
     * 
     * <p>引数の指定順序は、接続順（接続元⇒接続先）に従う。<br>
     * 
     * <p>プロセスの接続の場合、複数出力・複数入力がサポートされないコンポーネントの既存の接続と、
     * 接続先から接続元への逆向きの接続を取り除く。
     * 
     * @param source 接続元のコンポーネント
     * @param target 接続先のコンポーネント
     * @throws Exception 例外
     */
    LinkModel(ComponentModel source, ComponentModel target) throws Exception {
        super(false);
        // Both endpoints must be non-null and stay fixed for the link's lifetime.
        Assert.notNull(source, "Source"); //$NON-NLS-1$
        Assert.notNull(target, "Target"); //$NON-NLS-1$
        this.source = source;
        this.target = target;
        // isProcedureLink returns true in this class, so the cleanup below runs unless a subclass
        // overrides it to return false.
        if (isProcedureLink()) {
            // An endpoint without multiple-output or multiple-input support drops all its existing
            // links on that side, leaving room for this one.
            if (! source.isMultipleOutputSupported()) {
                source.clearOutputLinks();
            }
            if (! target.isMultipleInputSupported()) {
                target.clearInputLinks();
            }
            // A link already running from target back to source is disposed, so this link does not
            // coexist with its reverse.
            for (LinkModel link : target.getOutputLinks()) {
                if (link.getTarget() == source) {
                    link.dispose();
                }
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void addContent() {
        super.addContent();
        clearDisposeState();
        // The constructor does not register the link; it joins the source's output list and the
        // target's input list only when its content is added.
        getSource().addOutputLink(this);
        getTarget().addInputLink(this);
    }

    /** {@inheritDoc} */
    @Override
    protected void disposeContent() throws Exception {
        super.disposeContent();
        // Mirrors addContent by taking the link out of both endpoint lists.
        getSource().removeOutputLink(this);
        getTarget().removeInputLink(this);
    }

    /**
     * リンクを可視／不可視に設定する。
     * 
     * @param visible 可視であるときtrue
     */
    public void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

    /**
     * リンクが可視であるかを返す。
     * 
     * @return 可視のときtrue
     */
    public boolean isVisible() {
        return this.visible.getValue();
    }

    /**
     * コネクタを更新する。
     */
    public void updateConnector() {
        // The switch is set to true and back to false, so its value changes twice on every call
        // and always rests at false.
        connectorUpdateSwitch.setValue(true);
        connectorUpdateSwitch.setValue(false);
    }

    /**
     * 接続元のコンポーネントを返す。
     * 
     * @return 接続元のコンポーネント
     */
    public ComponentModel getSource() {
        return this.source;
    }

    /**
     * 接続先のコンポーネントを返す。
     * 
     * @return 接続先のコンポーネント
     */
    public ComponentModel getTarget() {
        return this.target;
    }

    /**
     * プロセスの接続であるときtrue。
     * 
     * @return プロセスの接続のときtrue
     */
    public boolean isProcedureLink() {
        return true;
    }

    /**
     * 構造の接続であるときtrue。
     * 
     * @return 構造の接続であるときtrue
     */
    public boolean isStructureLink() {
        return true;
    }

    /**
     * リンクが描画されるレイヤを返す。<br>
     * サブクラスでオーバーライドされることで、レイヤを異なるものとすることができる。
     * 
     * @return リンクが描画されるレイヤ
     */
    public int getLayer() {
        // Subclasses can override this to draw on another layer; in this class it is always
        // BASE_LAYER.
        return BASE_LAYER;
    }

    /**
     * 例外ハンドラを設定する。
     * 
     * @param exceptionHandler 例外ハンドラ
     */
    void setExceptionHandler(ExceptionHandler exceptionHandler) {
        // Replaces the default ConsoleExceptionHandler; a null handler fails the assertion.
        Assert.notNull(exceptionHandler, "ExceptionHandler"); //$NON-NLS-1$
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * 例外ハンドラを取得する。
     * 
     * @return 例外ハンドラ
     */
    public ExceptionHandler getExceptionHandler() {
        return this.exceptionHandler;
    }

    /**
     * フロー線の色を設定する。
     * 
     * @param color フロー線の色
     */
    protected void setColor(Color color) {
        // Color and stroke stay null until they are set; both setters reject null, so once set
        // they cannot be cleared.
        Assert.notNull(color, "Color"); //$NON-NLS-1$
        this.color = color;
    }

    /**
     * フロー線の色を取得する。
     * 
     * @return フロー線の色
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * フロー線のストロークを設定する。
     * 
     * @param stroke ストローク
     */
    protected void setStroke(Stroke stroke) {
        Assert.notNull(stroke, "Stroke"); //$NON-NLS-1$
        this.stroke = stroke;
    }

    /**
     * フロー線のストロークを取得する。
     * 
     * @return ストローク
     */
    public Stroke getStroke() {
        return this.stroke;
    }

    /**
     * フロー線の矢印を描画するか設定する。
     * 
     * @param drawArrow 矢印が描画されるときtrue
     */
    public void setDrawArrow(boolean drawArrow) {
        this.drawArrow = drawArrow;
    }

    /**
     * フロー線に矢印を描画するかを取得する。
     * 
     * @return 矢印が描画されるときtrue
     */
    public boolean isDrawArrow() {
        return this.drawArrow;
    }

    /**
     * フローが保持されるスクリプトを返す。
     * 
     * @return スクリプト
     */
    public ScriptModel getParentScript() {
        // The container is cast to ScriptModel, and a null container gives null.
        return (ScriptModel)getContainer();
    }

    /**
     * フローが保持されるプロジェクトを返す。
     * 
     * @return プロジェクト
     */
    public ProjectModel getParentProject() {
        // Returns null instead of failing when the link has no parent script.
        return (getParentScript() == null) ? null: getParentScript().getParentProject();
    }

}
