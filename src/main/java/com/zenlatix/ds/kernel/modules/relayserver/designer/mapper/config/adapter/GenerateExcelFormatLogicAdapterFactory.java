/*
 * Builds the settings definition for the GenerateExcelFormatIcon class. getAdapter creates a new
 * LogicIconConstraintDefinition on each call and registers font, border, cell colour and alignment
 * entries under category texts from Messages, plus a cell comment entry. Every choice list starts
 * with an empty-string value labelled as not applicable, and that first item is passed as the
 * default. Two observer handlers, given to register with the ids "alignment" and "indent", keep
 * those two values consistent. An alignment without indent support resets indent to "0", and a
 * non-zero indent sets the alignment to LEFT unless the current alignment supports indent and is
 * not LEFT.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.excel.common.Format.Alignment;
import com.zenlatix.ds.excel.common.Format.Borders.Style;
import com.zenlatix.ds.excel.common.Format.FontStyle;
import com.zenlatix.ds.excel.common.Format.ScriptStyle;
import com.zenlatix.ds.excel.common.Format.Underline;
import com.zenlatix.ds.excel.common.Format.VerticalAlignment;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.LogicIconConstraintDefinition;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.MultipleLineFieldHandler;
import com.zenlatix.ds.kernel.modules.relayserver.designer.mapper.config.ObserverHandler;
import com.zenlatix.ds.mapper.model.ExcelColorTable;
import com.zenlatix.ds.mapper.model.GenerateExcelFormatIcon;

/**
 * Excelフォーマット設定F/Cへ渡すプロパティエディタを定義するクラスです
 *
 */
public class GenerateExcelFormatLogicAdapterFactory extends AdapterFactory {

    /** 選択なし表示値 */
    private final static String NOT_APPLICABLE = ""; //$NON-NLS-1$
    /** 選択なし表示文言 */
    private final static String NOT_APPLICABLE_LABEL = Messages.getString("GenerateExcelFormatLogicAdapterFactory.NotApplicable.Label"); //$NON-NLS-1$
    /** 選択なし表示画像名 */
    private final static String NOT_APPLICABLE_IMAGE = Messages.getString("GenerateExcelFormatLogicAdapterFactory.NotApplicable.Image"); //$NON-NLS-1$
    /** 罫線： なし表示画像名 */
    private final static String NONE_IMAGE = Messages.getString("GenerateExcelFormatLogicAdapterFactory.None.Image"); //$NON-NLS-1$

    
    /** インデントなし */
    private final static String NO_INDENT = "0"; //$NON-NLS-1$

    /**
     * コンストラクタです。
     */
    public GenerateExcelFormatLogicAdapterFactory() {
        // Declares the single adaptable class and the single adapter type; getAdapter tests
        // against that same type.
        super(GenerateExcelFormatIcon.class, new Class[] { LogicIconConstraintDefinition.class });
    }

    @Override
    public Object getAdapter(Object target, Class clazz) throws Exception {
        // Any type but the exact definition class returns null before any Messages lookup or Item
        // array is built.
        if (clazz != LogicIconConstraintDefinition.class) {
            return null;
        }

        // A new definition per call. Within one call the borders array is shared by four entries
        // and the colours array by two; every other array serves a single entry.
        LogicIconConstraintDefinition definition = new LogicIconConstraintDefinition();

        // Font.Category : フォント設定

        // Font.Name : フォント名称
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "fontName", Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Name.Name")); //$NON-NLS-1

        // Font.Style : フォントスタイル
        Item[] fontStyles = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item(FontStyle.NONE.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Style.Label.Standard")), //$NON-NLS-1$
                new Item(FontStyle.ITALIC.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Style.Label.Italic")), //$NON-NLS-1$
                new Item(FontStyle.BOLD.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Style.Label.Bold")), //$NON-NLS-1$
                new Item(FontStyle.BOLD_ITALIC.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Style.Label.BoldItalic")) //$NON-NLS-1$
            };
        // The combo handlers from LogicAdapterFactoryUtil take a looked-up name, the item array
        // and a default item. Passing index 0 makes the empty not-applicable value the default.
        // The non-empty values are FontStyle constant names such as BOLD_ITALIC.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "fontStyle", LogicAdapterFactoryUtil.createComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Style.Name"), fontStyles, //$NON-NLS-1$
                fontStyles[0]
        ));

        // Font.Size : フォントサイズ
        Item[] fontSizes = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item("6"), //$NON-NLS-1$
                new Item("8"), //$NON-NLS-1$
                new Item("9"), //$NON-NLS-1$
                new Item("10"), //$NON-NLS-1$
                new Item("11"), //$NON-NLS-1$
                new Item("12"), //$NON-NLS-1$
                new Item("14"), //$NON-NLS-1$
                new Item("16"), //$NON-NLS-1$
                new Item("18"), //$NON-NLS-1$
                new Item("20"), //$NON-NLS-1$
                new Item("22"), //$NON-NLS-1$
                new Item("24"), //$NON-NLS-1$
                new Item("26"), //$NON-NLS-1$
                new Item("28"), //$NON-NLS-1$
                new Item("36"), //$NON-NLS-1$
                new Item("48"), //$NON-NLS-1$
                new Item("72") //$NON-NLS-1$
            };
        // Font size is built through createEditableComboBoxFieldHandler rather than
        // createComboBoxFieldHandler. Its items are given only a value: the empty default followed
        // by 17 fixed sizes from "6" to "72", so the array holds 18 items and fontSizes[0] is the
        // empty one.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "fontSize", LogicAdapterFactoryUtil.createEditableComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Size.Name"), fontSizes, //$NON-NLS-1$
                fontSizes[0]
        ));

        // Font.Underline : 下線
        Item[] underlines = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item(Underline.NONE.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Underline.Label.None")), //$NON-NLS-1$
                new Item(Underline.SINGLE.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Underline.Label.Single")), //$NON-NLS-1$
                new Item(Underline.DOUBLE.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Underline.Label.Double")), //$NON-NLS-1$
                new Item(Underline.SINGLE_ACCOUNTING.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Underline.Label.SingleAccounting")), //$NON-NLS-1$
                new Item(Underline.DOUBLE_ACCOUNTING.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Underline.Label.DoubleAccounting")) //$NON-NLS-1$
            };
        // The values are Underline constant names, accounting variants included, for six items in
        // all with the empty default first.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "underline", LogicAdapterFactoryUtil.createComboBoxFieldHandler(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Underline.Name"), underlines, //$NON-NLS-1$
                underlines[0]));

        // Font.StruckOut : 取り消し線
        Item[] struckOuts = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item(Boolean.FALSE.toString(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.StruckOut.Label.None")), //$NON-NLS-1$
                new Item(Boolean.TRUE.toString(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.StruckOut.Label.Exists")) //$NON-NLS-1$
            };
        // Strike-through is stored as the strings "false" and "true" from Boolean.toString, not as
        // enum names, giving a three-way choice: empty, false, true.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "struckOut", LogicAdapterFactoryUtil.createComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.StruckOut.Name"), struckOuts, //$NON-NLS-1$
                struckOuts[0]
        ));

        // Font.ScriptStyle : 上付/下付
        Item[] scriptStyles = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item(ScriptStyle.NONE.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.ScriptStyle.Label.None")), //$NON-NLS-1$
                new Item(ScriptStyle.SUPERSCRIPT.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.ScriptStyle.Label.SuperScript")), //$NON-NLS-1$
                new Item(ScriptStyle.SUBSCRIPT.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.ScriptStyle.Label.SubScript")) //$NON-NLS-1$
            };
        // The values are the ScriptStyle names NONE, SUPERSCRIPT and SUBSCRIPT, placed after the
        // empty default.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "scriptStyle", LogicAdapterFactoryUtil.createComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.ScriptStyle.Name"), scriptStyles, //$NON-NLS-1$
                scriptStyles[0]
        ));

        // Font.Color : フォントの色
        Item[] colors = createColorItems();
        // The colour items come from createColorItems, and their values are getArgb results
        // written as decimal strings. The same array is passed again for the cellColor entry in
        // the fill category.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Category"), "fontColor", LogicAdapterFactoryUtil.createColorComboBoxFieldHandler(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Font.Color.Name"), colors, //$NON-NLS-1
                colors[0]));

        // Border : 罫線設定

        // Border.Left : 左罫線
        Item[] borders = new Item[] {
                new Item("", toImagePath(NOT_APPLICABLE_IMAGE)), //$NON-NLS-1$
                new Item(Style.NONE.name(), toImagePath(NONE_IMAGE)),
                new Item(Style.HAIR.name(), toImagePath("hair.png")), //$NON-NLS-1$
                new Item(Style.DOTTED.name(), toImagePath("dotted.png")), //$NON-NLS-1$
                new Item(Style.DASH_DOT_DOT.name(), toImagePath("dashDotDot.png")), //$NON-NLS-1$
                new Item(Style.DASH_DOT.name(), toImagePath("dashDot.png")), //$NON-NLS-1$
                new Item(Style.DASHED.name(), toImagePath("dashed.png")), //$NON-NLS-1$
                new Item(Style.THIN.name(), toImagePath("thin.png")), //$NON-NLS-1$
                new Item(Style.MEDIUM_DASH_DOT_DOT.name(), toImagePath("mediumDashDotDot.png")), //$NON-NLS-1$
                new Item(Style.SLANTED_DASH_DOT.name(), toImagePath("slantedDashDot.png")), //$NON-NLS-1$
                new Item(Style.MEDIUM_DASH_DOT.name(), toImagePath("mediumDashDot.png")), //$NON-NLS-1$
                new Item(Style.MEDIUM_DASHED.name(), toImagePath("mediumDashed.png")), //$NON-NLS-1$
                new Item(Style.MEDIUM.name(), toImagePath("medium.png")), //$NON-NLS-1$
                new Item(Style.THICK.name(), toImagePath("thick.png")), //$NON-NLS-1$
                new Item(Style.DOUBLE.name(), toImagePath("double.png")) //$NON-NLS-1$
            };
        // Border items carry image paths from toImagePath as their second argument instead of
        // label texts, and go through the image combo handler. The not-applicable and NONE images
        // take names looked up through Messages, while the line styles use fixed file names. This
        // one 15-item borders array is passed to all four border entries, each defaulting to
        // borders[0].
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Category"), "borderLeft", LogicAdapterFactoryUtil.createImageComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Left.Name"), borders, //$NON-NLS-1$
                borders[0]
        ));

        // Border.Right : 右罫線
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Category"), "borderRight", LogicAdapterFactoryUtil.createImageComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Right.Name"), borders, //$NON-NLS-1$
                borders[0]
        ));

        // Border.Top : 上罫線
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Category"), "borderTop", LogicAdapterFactoryUtil.createImageComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Top.Name"), borders, //$NON-NLS-1$
                borders[0]
        ));

        // Border.Bottom : 下罫線
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Category"), "borderBottom", LogicAdapterFactoryUtil.createImageComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Border.Bottom.Name"), borders, //$NON-NLS-1$
                borders[0]
        ));

        // Interior : セルの色

        // Interior.Color : セルの色
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Fill.Category"), "cellColor", LogicAdapterFactoryUtil.createColorComboBoxFieldHandler(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Fill.CellColor.Name"), colors, //$NON-NLS-1
                colors[0]));

        // Alignment : 配置設定

        // Alignment.Horizontal : 水平方向の配置
        Item[] alignments = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item(Alignment.GENERAL.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.General")), //$NON-NLS-1$
                new Item(Alignment.LEFT.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.Left")), //$NON-NLS-1$
                new Item(Alignment.CENTER.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.Center")), //$NON-NLS-1$
                new Item(Alignment.RIGHT.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.Right")), //$NON-NLS-1$
                new Item(Alignment.FILL.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.Fill")), //$NON-NLS-1$
                new Item(Alignment.JUSTIFY.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.Justify")) //$NON-NLS-1$
           };
        // The values are Alignment constant names. The chosen value is what
        // AlignmentObserverHandler passes to Alignment.supportsIndent, and IndentObserverHandler
        // may replace it with LEFT.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Category"), "alignment", LogicAdapterFactoryUtil.createComboBoxFieldHandler( Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Horizontal.Label.Name"), alignments, //$NON-NLS-1
                alignments[0])); //$NON-NLS-1

        // Alignment.Indent : インデント
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Category"), "indent", LogicAdapterFactoryUtil.createNumberFieldHandler(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Indent.Name"), 0, 250, false, "0")); //$NON-NLS-1

        // Alignment.Vertical : 垂直方向の配置
        Item[] verticalAlignments = new Item[] {
                new Item("", NOT_APPLICABLE_LABEL), //$NON-NLS-1$
                new Item(VerticalAlignment.TOP.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Vertical.Label.Top")), //$NON-NLS-1$
                new Item(VerticalAlignment.CENTER.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Vertical.Label.Center")), //$NON-NLS-1$
                new Item(VerticalAlignment.BOTTOM.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Vertical.Label.Bottom")), //$NON-NLS-1$
                new Item(VerticalAlignment.JUSTIFY.name(), Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Vertical.Label.Justify")) //$NON-NLS-1$
            };
        // The values are VerticalAlignment names after the empty default; no observer is
        // registered here for this entry.
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Category"), "verticalAlignment", LogicAdapterFactoryUtil.createComboBoxFieldHandler( //$NON-NLS-1
                Messages.getString("GenerateExcelFormatLogicAdapterFactory.Alignment.Vertical.Name"), verticalAlignments, //$NON-NLS-1$
                verticalAlignments[0]
        ));


        // CellComment
        definition.register(Messages.getString("GenerateExcelFormatLogicAdapterFactory.CellComment.CellComment.Name"), "cellComment",  //$NON-NLS-1 //$NON-NLS-1
                new MultipleLineFieldHandler(Messages.getString("GenerateExcelFormatLogicAdapterFactory.CellComment.Category"))); //$NON-NLS-1 //$NON-NLS-1

        // Alignment / Indent連動
        definition.register("alignment", new AlignmentObserverHandler()); //$NON-NLS-1 //$NON-NLS-1
        // The ids given with these two handlers match the entry ids "alignment" and "indent" above
        // and the ids the observers fetch through Configurator.getParameter. Renaming one of them
        // means renaming it everywhere.
        definition.register("indent", new IndentObserverHandler()); //$NON-NLS-1 //$NON-NLS-1

        return definition;
    }

    /**
     * 色のアイテム一覧を作成します。
     */
    private static Item[] createColorItems() {
        // Builds one item per ExcelColorTable constant plus a leading empty item. For n constants
        // the result has n + 1 items, and constant i sits at index i + 1.
        ExcelColorTable[] tables = ExcelColorTable.values();
        Item[] colors = new Item[tables.length + 1];
        // Index 0 is the not-applicable item that getAdapter passes as the default for both colour
        // entries.
        colors[0] = new Item("", NOT_APPLICABLE_LABEL); //$NON-NLS-1$
        // 色だけ表示で文字なんしのため、適当な値をセット
        final String placeHolder = " "; //$NON-NLS-1$
        for (int i = 0; i < tables.length; i++) {
            // The value is the getArgb result turned into a decimal string by String.valueOf, and
            // every label is the same single-space placeHolder.
            colors[i + 1] = new Item(String.valueOf(tables[i].getArgb()), placeHolder);
        }

        return colors;
    }

    /**
     * 画像のパスに変換します。
     */
    private static String toImagePath(String name) {
        // Prepends a fixed relative folder and prefix to the name as given, with no check on it.
        // For example, "thin.png" becomes
        // "../../../Images/PropertyEditor/GenerateExcelFormat_thin.png".
        return "../../../Images/PropertyEditor/GenerateExcelFormat_" + name;  //$NON-NLS-1$
    }
    
    /**
     * Alignment / Indent の連動用オブザーバー
     *
     */
    private static class AlignmentObserverHandler implements ObserverHandler {

        /**
         * {@inheritDoc}
         */
        @Override
        public ParameterObserver createParameterObserver(String id, DataSpiderShell shell) {
            // Each call returns a new anonymous observer that reacts to changes of the alignment
            // value.
            return new ParameterObserver() {

                @Override
                public String[] valueChanged(ParameterObject param, Configurator configurator) throws Exception {
                    // The cast requires the changed parameter to be a SimpleParameter; any other
                    // ParameterObject type throws ClassCastException.
                    SimpleParameter alignment = (SimpleParameter) param; 
                    String alignmentValue = alignment.getCurrentValue();
                    // An alignment for which Alignment.supportsIndent is true leaves the indent as
                    // it is, and the observer returns no ids.
                    if (Alignment.supportsIndent(alignmentValue)) {
                        // 処理なし
                        return new String[0];
                    }
                    
                    // Otherwise the indent parameter is fetched by its id and set to NO_INDENT,
                    // even if it is already "0". For example, switching to an alignment without
                    // indent support while indent is "3" turns indent into "0".
                    SimpleParameter indent = (SimpleParameter) configurator.getParameter("indent"); //$NON-NLS-1$
                    // インデントなしにして通知
                    indent.setNewValue(NO_INDENT);
                    // The returned ids name the parameters this observer changed. If that indent
                    // change is itself observed, IndentObserverHandler stops at its first check
                    // because the value is "0", so the two observers do not bounce back and forth.
                    return new String[] { "indent" };  //$NON-NLS-1$
                }
            };
        }
    }
    
    /**
     * Alignment / Indent の連動用オブザーバー
     *
     */
    private static class IndentObserverHandler implements ObserverHandler {

        /**
         * {@inheritDoc}
         */
        @Override
        public ParameterObserver createParameterObserver(String id, DataSpiderShell shell) {
            // Each call returns a new anonymous observer that reacts to changes of the indent
            // value.
            return new ParameterObserver() {

                @Override
                public String[] valueChanged(ParameterObject param, Configurator configurator) throws Exception {
                    // The same SimpleParameter cast requirement applies as in the alignment
                    // observer.
                    SimpleParameter indent = (SimpleParameter) param;
                    // An indent of exactly "0" needs no alignment change. The test is a string
                    // comparison, so a value such as "00" counts as non-zero here.
                    if (NO_INDENT.equals(indent.getCurrentValue())) {
                        // 処理なし
                        return new String[0];
                    }
                    
                    // The alignment parameter is fetched by id from the same Configurator that
                    // delivered the change, with the same cast.
                    SimpleParameter alignment = (SimpleParameter) configurator.getParameter("alignment");  //$NON-NLS-1$
                    // The alignment is kept only when it supports indent and is not LEFT. In every
                    // other case, including an alignment already set to LEFT or one without indent
                    // support, execution falls through and LEFT is set.
                    if (Alignment.supportsIndent(alignment.getCurrentValue())) {
                        if (!Alignment.LEFT.name().equals(alignment.getCurrentValue())) {
                            // 処理なし
                            return new String[0];
                        }
                    }
                    
                    // 左寄せにして通知
                    alignment.setNewValue(Alignment.LEFT.name());
                    // Example: indent changes to "2" while the alignment lacks indent support, so
                    // the alignment becomes LEFT and "alignment" is returned. If that change is
                    // observed, AlignmentObserverHandler tests supportsIndent on LEFT, and the
                    // indent stays at "2" only if that test is true.
                    return new String[] { "alignment" }; //$NON-NLS-1$
                }
            };
        }
    }

}
