package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.gui.comp.form.FormUtil;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;

/**
 * {@link ConfigElement}のエディタを構築するに際し、そのエディタに対してプロパティを変更するための
 * ユーティリティーメソッドを提供するクラスである。
 * <p>
 * {@link ConfigElement}から、{@link ConfigElementEditorFactory}を使用してエディタを作成すると、
 * 以下のような、エディタ本来が持つプロパティを変更することが可能である。
 * <ul>
 * <li>{@link ConfigElementEditorUtil#configureTitledComponent(TitledComponent, FieldConstraint)}
 * メソッドを使用することで、エディタのタイトルとタイトルの位置を 設定することが可能である。
 * </li>
 * <li>{@link ConfigElementEditorUtil#configureIndentableComponent(IndentableComponent, FieldConstraint)}
 * メソッドを使用することで、エディタのインデントを設定することが可能である。
 * </li>
 * </ul>
 * </p>
 * 
 * @see ConfigElementEditorFactory
 */
public class ConfigElementEditorUtil {
    // ======================================================================
    // Static methods.
    /**
     * {@link TitledComponent}のタイトルの設定を行う。
     * <p>
     * 本メソッドでは {@link FieldConstraint#getLabel()}で返される文字列をaccessabilityで記述された
     * アクセラレータに加工し、{@link TitledComponent}のタイトルを生成し、設定する。
     * </p>
     * 
     * @param editor
     *            エディタ
     * @param constraint
     *            {@link FieldConstraint}
     * @see ConfigElementEditorFactory#createEditor(PropertyValueHolder, Services)
     * @see ConfigElementEditorFactory#configureEditor(Component,
     *      FieldConstraint, Services, PropertyValueHolder, boolean)
     */
    public static void configureTitledComponent(final TitledComponent editor,
            FieldConstraint constraint) {
        // Title position
        final int titlePosition = constraint.getLabelPosition();

        // Title
        final String title = FormUtil.toGUITitleString(constraint.getLabel(),
                constraint.getShortcut());
        // The title combines the label and the shortcut through FormUtil, so the mnemonic shows up
        // in the title string.
        editor.setTitle(title);

        // ラベル位置をタイトル位置に変換する。それ以外の値では位置を変更しない。
        switch (titlePosition) {
        // Maps the constraint's label position to a title position: a top label becomes title 1, a
        // left label becomes title 0.
        case FieldConstraint.LABEL_POSITION_TOP:
            editor.setTitlePosition(1);
            break;
        case FieldConstraint.LABEL_POSITION_LEFT:
            editor.setTitlePosition(0);
            break;
        // Any other label position, LABEL_POSITION_DEFAULT included, leaves the component's current title position as
        // it is.
        default:
            break;
        }
    }

    /**
     * 指定された{@link IndentableComponent}に対し、{@link FieldConstraint}のProperty値を
     * 使用して設定を行う。
     * 
     * @param editor
     *            {@link IndentableComponent}エディタ
     * @param constraint
     *            {@link FieldConstraint}
     * @see ConfigElementEditorFactory#createEditor(PropertyValueHolder, Services)
     * @see ConfigElementEditorFactory#configureEditor(Component,
     *      FieldConstraint, Services, PropertyValueHolder, boolean)
     */
    public static void configureIndentableComponent(
            final IndentableComponent editor, FieldConstraint constraint) {
        // Indent depth
        int indentDepth = constraint.getIndentDepth();
        // Applied exactly as given; the range is not checked here.
        editor.setIndentDepth(indentDepth);
    }
}
