package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.gui.comp.Serviceable;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.TableCellEditorDelegate;
import com.zenlatix.ds.gui.comp.dialog.DialogExceptionHandler;
import com.zenlatix.ds.gui.comp.form.IndentableComponent;
import com.zenlatix.ds.gui.comp.form.TitledComponent;
import com.zenlatix.ds.studio.pe.ConfigElementField;
import com.zenlatix.ds.studio.pe.ConstraintUtil;
import com.zenlatix.ds.studio.pe.DPCTransactionManager;
import com.zenlatix.ds.studio.pe.FieldConstraintAdapterFactoryInitializer;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * {@link FieldConstraint}を元にしてエディタを作成するクラス
 * <p>
 * {@link FieldConstraint}に対し、{@link FieldConstraintEditorFactory}を逆引きし、それを元に
 * エディタを構築するが、その際に、以下のような初期化を行う。
 * <ol>
 * <li>{@link FieldConstraint#isVisible() visible}が<tt>false</tt>の場合は表示しない。</li>
 * <li>{@link FieldConstraint#isEnabled() enabled}が<tt>false</tt>の場合は編集できない。</li>
 * <li>{@link TextEditableComponent エディタ}が {@link Serviceable}なインターフェイスを
 * 実装している場合、{@link Services}を設定する。</li>
 * <li>{@link TitledComponent エディタ}が {@link TitledComponent}なインターフェイスを
 * 実装している場合、{@link FieldConstraint#getLabel()}で返される文字列をaccessabilityで記述された
 * アクセラレータに加工し、{@link TitledComponent}のタイトルに設定する。</li>
 * <li>{@link IndentableComponent エディタ}が {@link IndentableComponent}なインターフェイスを
 * 実装している場合、{@link FieldConstraint#getIndentDepth() indentDepth}
 * で取得されたインデント数を元にインデントを設定する。</li>
 * <li>{@link PropertyConstraint}の場合、<tt>initialValue</tt>属性を取得し、設定されている場合は、
 * 初期値をエディタに設定する。</li>
 * </ol>
 * </p>
 */
public class ConfigElementEditorFactory {
    // ======================================================================
    // Static initialization.
    static {
        // Registers the constraint-to-editor-factory adapters once per class load; every lookup in
        // getEditorFactory depends on this having run first.
        try {
            FieldConstraintAdapterFactoryInitializer.initialize();
        } catch (Throwable e) {
            // Printing the trace and rethrowing as ExceptionInInitializerError makes the class
            // unusable, so later uses fail with NoClassDefFoundError instead of a missing-adapter
            // error.
            e.printStackTrace();
            throw new ExceptionInInitializerError(e);
        }
    }

    // ======================================================================
    // Public methods.
    /**
     * {@link ConfigElement}からエディタを生成する。
     * <p>
     * このメソッドは、{@link ConfigElement}の{@link FieldConstraint}に対し、
     * {@link FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)}
     * を呼び出し、その結果からエディタを構築する。
     * なお、{@link ConfigElement}自体の値はエディタに設定されない。
     * <p>
     * なお、実際に生成されるエディタは、<code>ConfigElement</code>の
     * {@link FieldConstraint}により、動的に管理されるため、本メソッドは、
     * 返り値のエディタを<code>JComponent</code>としている。
     * </p>
     * <p>
     * 本メソッドでは {@link FieldConstraintEditorFactory}により生成されたエディタに対して、
     * {@link Services}を設定したり、タイトルの設定などを行う。
     * </p>
     * 
     * @param confElem
     *            {@link ConfigElement}
     * @param services
     *            {@link Services}
     * @param dpcManager
     *            {@link DPCTransactionManager}
     * @return エディタ
     * @throws Exception
     *             エディタ生成時に例外が発生した場合
     */
    public static JComponent createEditor(ConfigElement confElem,
            Services services, DPCTransactionManager dpcManager)
            throws Exception {
        // Delegates with setInitialValue false, so this overload never writes the constraint's
        // initial value.
        return createEditor(confElem, services, dpcManager, false);
    }

    /**
     * {@link ConfigElement}からエディタを生成する。
     * <p>
     * このメソッドは、{@link ConfigElement}の{@link FieldConstraint}に対し、
     * {@link FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)}
     * を呼び出し、その結果からエディタを構築する。
     * なお、{@link ConfigElement}自体の値はエディタに設定されない。
     * <p>
     * なお、実際に生成されるエディタは、<code>ConfigElement</code>の
     * {@link FieldConstraint}により、動的に管理されるため、本メソッドは、
     * 返り値のエディタを<code>JComponent</code>としている。
     * </p>
     * <p>
     * また、本メソッドでは{@link FieldConstraint#initialValue}属性の値を取得し、
     * 設定されている場合のみ、初期値をエディタに設定する。
     * </p>
     * <p>
     * 本メソッドでは {@link FieldConstraintEditorFactory}により生成されたエディタに対して、
     * {@link Services}を設定したり、タイトルの設定などを行う。
     * </p>
     * 
     * @param confElem
     *            {@link ConfigElement}
     * @param services
     *            {@link Services}
     * @param dpcManager
     *            {@link DPCTransactionManager}
     * @param setInitialValue
     *            <code>true</code>の場合、{@link FieldConstraint#initialValue}属性の値をエディタに
     *            設定する。また、<code>false</code>の場合は初期値を設定しない。
     * @return エディタ
     * @throws Exception
     *             エディタ生成時に例外が発生した場合
     */
    public static JComponent createEditor(ConfigElement confElem,
            Services services, DPCTransactionManager dpcManager,
            boolean setInitialValue) throws Exception {
        // A null listener means no change listener is attached to the value holder.
        return createEditor(confElem, services, dpcManager, setInitialValue,
                null);
    }

    /**
     * {@link ConfigElement}からエディタを生成する。
     * <p>
     * このメソッドは、{@link ConfigElement}の{@link FieldConstraint}に対し、
     * {@link FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)}
     * を呼び出し、その結果からエディタを構築する。
     * なお、{@link ConfigElement}自体の値はエディタに設定されない。
     * <p>
     * なお、実際に生成されるエディタは、<code>ConfigElement</code>の
     * {@link FieldConstraint}により、動的に管理されるため、本メソッドは、
     * 返り値のエディタを<code>JComponent</code>としている。
     * </p>
     * <p>
     * また、本メソッドでは{@link FieldConstraint#initialValue}属性の値を取得し、
     * 設定されている場合のみ、初期値をエディタに設定する。
     * </p>
     * <p>
     * 本メソッドでは {@link FieldConstraintEditorFactory}により生成されたエディタに対して、
     * {@link Services}を設定したり、タイトルの設定などを行う。
     * </p>
     * 
     * @param confElem
     *            {@link ConfigElement}
     * @param services
     *            {@link Services}
     * @param dpcManager
     *            {@link DPCTransactionManager}
     * @param setInitialValue
     *            <code>true</code>の場合、{@link FieldConstraint#initialValue}属性の値をエディタに
     *            設定する。また、<code>false</code>の場合は初期値を設定しない。
     * @param listener
     *            変更リスナー
     * @return エディタ
     * @throws Exception
     *             エディタ生成時に例外が発生した場合
     */
    public static JComponent createEditor(ConfigElement confElem,
            Services services, DPCTransactionManager dpcManager,
            boolean setInitialValue, PropertyEventListener listener)
            throws Exception {
        // Fails fast on a null element before the value holder is built around it.
        Assert.notNull(confElem, "ConfigElement");

        // The value holder wraps the element and the transaction manager; the editor reads and
        // writes through it, not through the element itself.
        PropertyValueHolder valueHolder = new ConfigElementField(confElem,
                dpcManager);
        if (listener != null) {
            // The listener is attached before the editor exists, so any value written by the
            // initial-value step is seen by it.
            valueHolder.addEventListener(listener);
        }
        return createEditor(valueHolder, services, setInitialValue);
    }

    /**
     * {@link ConfigElement}からエディタを生成する。
     * <p>
     * このメソッドは、{@link ConfigElement}の{@link FieldConstraint}に対し、
     * {@link FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)}
     * を呼び出し、その結果からエディタを構築する。
     * なお、{@link ConfigElement}自体の値はエディタに設定されない。
     * <p>
     * なお、実際に生成されるエディタは、<code>ConfigElement</code>の
     * {@link FieldConstraint}により、動的に管理されるため、本メソッドは、
     * 返り値のエディタを<code>JComponent</code>としている。
     * </p>
     * <p>
     * 本メソッドでは {@link FieldConstraintEditorFactory}により生成されたエディタに対して、
     * {@link Services}を設定したり、タイトルの設定などを行う。
     * </p>
     * 
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @param services
     *            {@link Services}
     * @return エディタ
     * @throws Exception
     *             エディタ生成時に例外が発生した場合
     */
    public static JComponent createEditor(PropertyValueHolder valueHolder,
            Services services) throws Exception {
        // Same as the three-argument form with initial values left untouched.
        return createEditor(valueHolder, services, false);
    }

    /**
     * {@link ConfigElement}からエディタを生成する。
     * <p>
     * このメソッドは、{@link ConfigElement}の{@link FieldConstraint}に対し、
     * {@link FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)}
     * を呼び出し、その結果からエディタを構築する。
     * なお、{@link ConfigElement}自体の値はエディタに設定されない。
     * <p>
     * なお、実際に生成されるエディタは、<code>ConfigElement</code>の
     * {@link FieldConstraint}により、動的に管理されるため、本メソッドは、
     * 返り値のエディタを<code>JComponent</code>としている。
     * </p>
     * <p>
     * また、本メソッドでは{@link FieldConstraint#initialValue}属性の値を取得し、
     * 設定されている場合のみ、初期値をエディタに設定する。
     * </p>
     * <p>
     * 本メソッドでは {@link FieldConstraintEditorFactory}により生成されたエディタに対して、
     * {@link Services}を設定したり、タイトルの設定などを行う。
     * </p>
     * 
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @param services
     *            {@link Services}
     * @param setInitialValue
     *            <code>true</code>の場合、{@link FieldConstraint#initialValue}属性の値をエディタに
     *            設定する。また、<code>false</code>の場合は初期値を設定しない。
     * @return エディタ
     * @throws Exception
     *             エディタ生成時に例外が発生した場合
     */
    public static JComponent createEditor(PropertyValueHolder valueHolder,
            Services services, boolean setInitialValue) throws Exception {
        Assert.notNull(valueHolder, "PropertyValueHolder");
        // The constraint picks both the editor factory and every setting applied to the editor.
        FieldConstraint constraint = valueHolder.getConstraint();

        FieldConstraintEditorFactory editorFactory = getEditorFactory(
                constraint, services);
        // Throws IllegalStateException from getEditorFactory when no factory is registered for
        // this constraint type.
        JComponent editor = editorFactory.createEditor(services, valueHolder);

        // Configuration runs after creation, so services, visibility, title and indent override
        // anything the factory set.
        configureEditor(editor, constraint, services, valueHolder,
                setInitialValue);
        // Exception handlerの設定
        valueHolder.setExceptionHandler(new DialogExceptionHandler(editor));

        // The handler is set only after configuration succeeds; if configureEditor throws, the
        // holder keeps its previous handler.
        return editor;
    }

    /**
     * {@link FieldConstraintEditorFactory#createCellEditor(Services, PropertyValueHolder)}
     * のラップクラスである。
     * <p>
     * このクラスでは、{@link TableCellEditor}が{@link FieldConstraintEditorFactory}から
     * 取得された後、その {@link TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)}メ
     * ソッドの返り値のコンポネントに対して、以下の設定を行う。
     * </p>
     * <ol>
     * <li>{@link FieldConstraint#enabled enabled}が<tt>false</tt>の場合は編集できない。</li>
     * <li>{@link TableCellEditor}が {@link Serviceable}なインターフェイスを 実装している場合、
     * {@link Services}設定する。</li>
     * <li>{@link PropertyConstraint#initialValue}初期値を設定する場合は、そこから初期値を
     * エディタに設定する。</li>
     * </ol>
     */
    private static class CellEditorWrapper extends TableCellEditorDelegate {
        /**
         * Shared by every component this wrapper returns; configuration is repeated on each edit
         * start.
         */
        private final Services services;

        private final PropertyValueHolder valueHolder;

        private final boolean setInitialValue;

        CellEditorWrapper(TableCellEditor delegate, Services services,
                PropertyValueHolder valueHolder, boolean setInitialValue) {
            super(delegate);
            this.services = services;
            this.valueHolder = valueHolder;
            this.setInitialValue = setInitialValue;
        }

        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            // The delegate's component is reused and reconfigured each time a cell edit begins.
            Component editor = super.getTableCellEditorComponent(table, value,
                    isSelected, row, column);

            // Failures are logged and swallowed so a configuration problem never stops the table
            // from starting an edit.
            try {
                configureCellEditorComponent(editor,
                        valueHolder.getConstraint(), services, valueHolder,
                        setInitialValue);
            } catch (Exception e) {
                Res.studio().warn("Failed to cofigure CellEditor component.", e);
            }
            return editor;
        }
    }

    /**
     * The cell-editor counterpart of configureEditor; it skips title and indent, which do not
     * apply inside a table cell.
     */
    public static void configureCellEditorComponent(final Component editor,
            FieldConstraint constraint, Services services,
            PropertyValueHolder valueHolder, boolean setInitialValue)
            throws Exception {

        // Serviceable
        if (editor instanceof Serviceable) {
            Serviceable serviceable = (Serviceable) editor;
            // Runs before visibility and enabled state are applied, so the component has its
            // services before any later step.
            serviceable.init(services);
        }

        // Visible and enabled
        editor.setVisible(constraint.isVisible());
        SwingUtil.setEnabled(editor, constraint.isEnabled());

        // Initial value
        if (setInitialValue) {
            // With setInitialValue true this rewrites the holder's value on every edit start, not
            // just the first one.
            configureInitialValue(valueHolder);
        }
    }

    /**
     * {@link FieldConstraintEditorFactory#createEditor(Services, PropertyValueHolder)}
     * 生成されたエディタに対して、以下の設定を行う。
     * <ol>
     * <li>{@link FieldConstraint#enabled enabled}が<tt>false</tt>の場合は編集できない。</li>
     * <li>{@link TitledComponent エディタ}が {@link TitledComponent}なインターフェイスを
     * 実装している場合、{@link FieldConstraint#getLabel()}で返される文字列をaccessabilityで記述された
     * アクセラレータに加工し、{@link TitledComponent}のタイトルに設定する。</li>
     * <li>{@link IndentableComponent エディタ}が {@link IndentableComponent}なインターフェイスを
     * 実装している場合、{@link FieldConstraint#getIndentDepth() indentDepth}
     * で取得されたインデント数を元にインデントを設定する。</li>
     * </ol>
     * 
     * @param editor
     *            エディタ
     * @param constraint
     *            {@link FieldConstraint}
     * @param services
     *            {@link Services}
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @param setInitialValue
     *            初期値を設定する場合は<code>true</code>
     * @throws Exception
     *             例外発生時
     */
    public static void configureEditor(final Component editor,
            FieldConstraint constraint, Services services,
            PropertyValueHolder valueHolder, boolean setInitialValue)
            throws Exception {

        // Serviceable
        if (editor instanceof Serviceable) {
            Serviceable serviceable = (Serviceable) editor;
            // Services are given before the other settings, in the same order as
            // configureCellEditorComponent.
            serviceable.init(services);
        }

        // Visible and enabled
        editor.setVisible(constraint.isVisible());
        SwingUtil.setEnabled(editor, constraint.isEnabled());

        // Title
        if (editor instanceof TitledComponent) {
            // Only components that carry a title receive the label; others ignore it.
            ConfigElementEditorUtil.configureTitledComponent(
                    (TitledComponent) editor, constraint);
        }

        // IndentDepth
        if (editor instanceof IndentableComponent) {
            ConfigElementEditorUtil.configureIndentableComponent(
                    (IndentableComponent) editor, constraint);
        }

        // Initial value
        if (setInitialValue) {
            // Runs last, so the value is written into an editor that is already fully configured.
            configureInitialValue(valueHolder);
        }
    }

    /**
     * {@link FieldConstraint#initialValue}属性を取得し、設定されている場合のみ、初期値をエディタに
     * セットする。
     * <p>
     * このメソッドでは、{@link PropertyValueHolder#getConstraint()}メソッドで取得された
     * {@link FieldConstraint}から、{@link FieldConstraint#initialValue}値を取得し、
     * その値が、{@link StringField}にデフォルトで設定されている値(<code>""</code>)以外の値が
     * 取得された場合のみ、{@link StringField}の値を設定する。
     * なお、前述の値が有効でない場合には、{@link PropertyConstraint#isSelective selective}
     * <tt>true</tt>の場合に限り、先頭の{@link PropertyConstraint#getItems 選択項目}の値を
     * 初期値として設定する。
     * </p>
     * <p>
     * なお、{@link PropertyConstraint#initialValue}属性には生値が設定されているものとし、実際に
     * エディタに設定される値は、{@link ConstraintUtil#toDisplayString(FieldConstraint, String)}
     * で変換して取得されたものが使用される。その場合、MessageKey等は、システムでデフォルトの値が使用される。
     * </p>
     * 
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @throws Exception
     *             値の設定ができない場合
     */
    public static void configureInitialValue(PropertyValueHolder valueHolder)
            throws Exception {
        FieldConstraint constraint = valueHolder.getConstraint();
        if (constraint instanceof PropertyConstraint) {
            PropertyConstraint propertyConstraint = (PropertyConstraint) constraint;
            // Starts empty; an empty result means nothing is written and the holder keeps its
            // current value.
            String initialValue = "";
            // 最初の選択項目を取得する。
            if (propertyConstraint.isSelective()) {
                // For a selective constraint, the first item is the fallback default. A null or
                // empty item list leaves the value empty.
                Item[] items = propertyConstraint.getItems();
                if (items != null && items.length > 0) {
                    initialValue = ConstraintUtil.toDisplayString(constraint,
                            items[0].getValue());
                }
            }

            // 指定された初期値を取得する。
            String constraintInitialValue = propertyConstraint.getInitialValue();
            // An explicit, non-empty initial value takes priority over the first selectable item.
            if (constraintInitialValue != null
                    && constraintInitialValue.length() != 0) {
                // Initial values are stored raw and converted to display form before being
                // written, for example an item value mapped to its shown label.
                initialValue = ConstraintUtil.toDisplayString(constraint,
                        constraintInitialValue);
            }

            // 書き込み
            if (initialValue != null && initialValue.length() != 0) {
                // Writes only a non-empty value; the empty string is never written.
                valueHolder.setValue(initialValue);
            }
        } else if (constraint instanceof ResourceConstraint) {
            ResourceConstraint resourceConstraint = (ResourceConstraint) constraint;
            // Written as-is, with no display conversion, unlike the PropertyConstraint branch.
            String initialValue = resourceConstraint.getInitialValue();
            // 書き込み
            if (initialValue != null && initialValue.length() != 0) {
                valueHolder.setValue(initialValue);
            }
        } else if (constraint instanceof TableConstraint) {
            TableConstraint tableConstraint = (TableConstraint) constraint;
            String[][] initialValues = tableConstraint.getInitialValue();
            // A null or zero-row initial table leaves the existing table values unchanged.
            if (initialValues != null && initialValues.length > 0) {
                valueHolder.setTableValues(initialValues);
            }
        }
    }

    /**
     * {@link FieldConstraintEditorFactory#createCellEditor(Services, PropertyValueHolder)}
     * のラップメソッドである。
     * 
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @param services
     *            {@link Services}
     * @return 生成された{@link TableCellEditor}
     * @throws Exception
     *             生成時に例外が発生した場合
     */
    public static TableCellEditor createCellEditor(
            PropertyValueHolder valueHolder, Services services)
            throws Exception {
        return createCellEditor(valueHolder, services, false);
    }

    /**
     * {@link FieldConstraintEditorFactory#createCellEditor(Services, PropertyValueHolder)}
     * のラップメソッドである。
     * <p>
     * 本メソッドでは、{@link TableCellEditor}が{@link FieldConstraintEditorFactory}から
     * 取得された後、その {@link TableCellEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)}メ
     * ソッドの返り値のコンポネントに対して、以下の設定を行っている。
     * </p>
     * <ol>
     * <li>{@link FieldConstraint#enabled enabled}が<tt>false</tt>の場合は編集できない。</li>
     * <li>{@link TableCellEditor}が {@link Serviceable}なインターフェイスを 実装している場合、
     * {@link Services}設定する。</li>
     * <li>{@link PropertyConstraint#initialValue}初期値を設定する場合は、そこから初期値を
     * エディタに設定する。</li>
     * </ol>
     * 
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @param services
     *            {@link Services}
     * @param setInitialValue
     *            {@link PropertyConstraint#initialValue}を設定する場合は<code>true</code>
     * @return 生成された{@link TableCellEditor}
     * @throws Exception
     *             生成時に例外が発生した場合
     */
    public static TableCellEditor createCellEditor(
            PropertyValueHolder valueHolder, Services services,
            boolean setInitialValue) throws Exception {
        FieldConstraintEditorFactory editorFactory = getEditorFactory(
                valueHolder.getConstraint(), services);
        TableCellEditor editor = editorFactory.createCellEditor(services,
                valueHolder);

        if (editor != null) {
            // 共通処理を行うWrapperを生成する。
            return new CellEditorWrapper(editor, services, valueHolder,
                    setInitialValue);
        } else {
            // A factory that supplies no cell editor yields null here, and no wrapper is created.
            return null;
        }
    }

    /**
     * {@link FieldConstraintEditorFactory#createCellRenderer(Services, PropertyValueHolder)}
     * のラップメソッドである。
     * 
     * @param valueHolder
     *            {@link PropertyValueHolder}
     * @param services
     *            {@link Services}
     * @return 生成された{@link TableCellRenderer}
     * @throws Exception
     *             生成時に例外が発生した場合
     */
    public static TableCellRenderer createCellRenderer(
            PropertyValueHolder valueHolder, Services services)
            throws Exception {
        FieldConstraintEditorFactory editorFactory = getEditorFactory(
                valueHolder.getConstraint(), services);
        return editorFactory.createCellRenderer(services,
                valueHolder);
    }

    // ======================================================================
    // Private methods.
    /**
     * {@link FieldConstraint}から、{@link AdapterManager}を使用して、
     * {@link FieldConstraintEditorFactory}を取得する。
     * 
     * @param constraint
     *            {@link FieldConstraint}
     * @param services
     *            {@link Services}
     * @return {@link FieldConstraint}に対するエディタファクトリー
     * @throws Exception
     *             例外発生時
     */
    private static FieldConstraintEditorFactory getEditorFactory(
            FieldConstraint constraint, Services services) throws Exception {
        // Checked before the lookup so an unsupported constraint fails with a message naming it.
        if (!AdapterManager.hasAdapter(constraint,
                FieldConstraintEditorFactory.class)) {
            // エディタがサーポートされていない場合にはここにくる。
            throw new IllegalStateException(
                    "PropertyEditorFactory for FieldConstraint is not resistered. constraint="
                            + constraint);
        }

        return (FieldConstraintEditorFactory) AdapterManager
                .getAdapter(constraint, FieldConstraintEditorFactory.class);
    }
}
