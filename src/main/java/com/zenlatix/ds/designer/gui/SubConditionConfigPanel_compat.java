/*
 * Builds a Swing form that edits one sub-condition held by a SubConditionCompiler, with one small
 * inner panel per field: method, check target, XPath, start index, end index, relation and
 * compare-to value. The constructor reads every field from the compiler and fills the panels, and
 * only then attaches listeners. After that, any edit in a panel calls updateModel, which reads all
 * seven panels and writes them back to the compiler. The panels depend on each other through the
 * enclosing instance: most read the selected method from methodPanel, and the relation and
 * compare-to panels also read the target's type from checkTargetPanel, so a method or target
 * change refreshes those panels before the model is written. Pressing Enter in the constant
 * compare-to field is forwarded to registered ActionListeners.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.script.ConditionConstants;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.SwingUtil;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.script.model.Type;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * Holds no copy of the condition: the compiler passed in is the model, and each updateModel call
 * overwrites all its fields from what the panels currently show.
 */
public class SubConditionConfigPanel_compat extends JPanel {

    /**
     * Shared background for the form, this panel and the card panels inside the target and
     * compare-to editors, so those cards match the form.
     */
    private static final Color BACKGROUND = new Color(0xff, 0xff, 0xe6);

    /**
     * Holds only ActionListeners; they receive the Enter events from the compare-to text field
     * through fireActionPerformed.
     */
    private final EventListenerList listenerList = new EventListenerList();

    private final ScriptModel script;
    /**
     * The sub-condition being edited; it is read once in the constructor and written by
     * updateModel on every change.
     */
    private final SubConditionCompiler configurator;
    /**
     * Unlike script and compiler, these two are not null-checked here; they are passed through to
     * every SubConditionCompiler relation conversion in both directions.
     */
    private final String relationPrefix;
    private final String relationSuffix;

    private final MethodPanel methodPanel;
    private final CheckTargetPanel checkTargetPanel;
    private final XPathPanel xpathPanel;
    private final StartIndexPanel startIndexPanel;
    private final EndIndexPanel endIndexPanel;
    private final RelationPanel relationPanel;
    private final CompareToPanel compareToPanel;

    public SubConditionConfigPanel_compat(ScriptModel script, SubConditionCompiler compiler, String relationPrefix,
            String relationSuffix) {
        // Only script and compiler are required; a null fails here before any editor is built,
        // which matters because CheckTargetPanel's constructor already reads script.
        Assert.notNull(script, "Script"); //$NON-NLS-1$
        Assert.notNull(compiler, "Compiler"); //$NON-NLS-1$

        this.script = script;
        this.configurator = compiler;
        this.relationPrefix = relationPrefix;
        this.relationSuffix = relationSuffix;

        // Create editors
        this.methodPanel = new MethodPanel();
        this.checkTargetPanel = new CheckTargetPanel();
        this.xpathPanel = new XPathPanel();
        this.startIndexPanel = new StartIndexPanel();
        this.endIndexPanel = new EndIndexPanel();
        this.relationPanel = new RelationPanel();
        this.compareToPanel = new CompareToPanel();

        // All seven values are read before any panel is filled; the two int indexes are turned
        // into strings so the index panels can map -1 to their labels.
        String method = compiler.getMethod();
        String checkTarget = compiler.getTarget();
        String xpath = compiler.getXPath();
        int startIndex = compiler.getStartIndex();
        int endIndex = compiler.getEndIndex();
        String relation = compiler.getRelationExpr();
        String compareTo = compiler.getCompareTo();

        // Initial values are put into the editors before the listeners are attached.
        this.methodPanel.setValue(method);

        // The method is set first because every updateEditor below reads methodPanel; each
        // updateEditor also runs before its own setValue, so that, for example, the target panel
        // already knows whether the value belongs in the result or the variable combo box.
        this.checkTargetPanel.updateEditor();
        this.checkTargetPanel.setValue(checkTarget);

        this.xpathPanel.updateEditor();
        this.xpathPanel.setValue(xpath);

        this.startIndexPanel.updateEditor();
        this.startIndexPanel.setValue(String.valueOf(startIndex));

        this.endIndexPanel.updateEditor();
        this.endIndexPanel.setValue(String.valueOf(endIndex));

        // Runs after the target is set because the offered relations depend on the target's type
        // from checkTargetPanel.getSelectedVariableType; the stored relation is selected only if
        // its display name is among them.
        this.relationPanel.updateRelation();
        this.relationPanel.setValue(relation);

        // Also depends on the target type: in variable mode it lists only variables of that type,
        // so it must follow the target's setValue.
        this.compareToPanel.updateEditor();
        this.compareToPanel.setValue(compareTo);

        // Setup EventListeners
        this.methodPanel.setupListeners();
        // Attaching listeners only now keeps the setValue calls above from triggering updateModel,
        // which would write half-filled panel values back to the compiler.
        this.checkTargetPanel.setupListeners();
        this.xpathPanel.setupListeners();
        this.startIndexPanel.setupListeners();
        this.endIndexPanel.setupListeners();
        this.relationPanel.setupListeners();
        this.compareToPanel.setupListeners();

        // Build GUI
        FormPanel formPanel = new FormPanel();
        // Rows appear in the order they are appended, and their labels come from the message
        // bundle.
        formPanel.setDefaultDialogBorder();
        formPanel.setBackground(BACKGROUND);

        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.MethodLabel"), this.methodPanel); //$NON-NLS-1$
        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.TargetLabel"), this.checkTargetPanel); //$NON-NLS-1$
        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.XPathLabel"), this.xpathPanel); //$NON-NLS-1$
        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.StartIndexLabel"), this.startIndexPanel); //$NON-NLS-1$
        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.EndIndexLabel"), this.endIndexPanel); //$NON-NLS-1$
        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.RelationLabel"), this.relationPanel); //$NON-NLS-1$
        formPanel.append(Messages.getString("SubConditionConfigPanel_compat.CompareToLabel"), this.compareToPanel); //$NON-NLS-1$

        // A 1x1 grid lets the form fill this whole panel.
        setLayout(new GridLayout(1, 1));
        add(formPanel);
        setBackground(BACKGROUND);
    }

    /**
     * Package-private; listeners are notified only when Enter is pressed in the constant
     * compare-to field, not on other edits.
     */
    void addActionListener(ActionListener l) {
        this.listenerList.add(ActionListener.class, l);
    }

    void removeActionListener(ActionListener l) {
        this.listenerList.remove(ActionListener.class, l);
    }

    /**
     * Passes the text field's own event through unchanged, so its source is the JTextField rather
     * than this panel.
     */
    private void fireActionPerformed(ActionEvent event) {
        for (ActionListener l : this.listenerList.getListeners(ActionListener.class)) {
            l.actionPerformed(event);
        }
    }

    /**
     * Reads all seven panels even when only one changed and writes each to the compiler, so after
     * any edit the compiler mirrors what is displayed, apart from index text that does not parse.
     */
    private void updateModel() {
        String method = this.methodPanel.getValue();
        String target = this.checkTargetPanel.getValue();
        String xpath = this.xpathPanel.getValue();
        String startIndex = this.startIndexPanel.getValue();
        String endIndex = this.endIndexPanel.getValue();
        String relation = this.relationPanel.getValue();
        String compareTo = this.compareToPanel.getValue();

        this.configurator.setTarget(target);
        this.configurator.setMethod(method);
        this.configurator.setXPath(xpath);

        // Index text that is not an integer, for example "abc" typed into the editable combo,
        // leaves the compiler's previous index unchanged; a null selection also makes parseInt
        // throw and is skipped. The from-start label arrives here as "-1" and parses normally.
        try {
            this.configurator.setStartIndex(Integer.parseInt(startIndex));
        } catch (NumberFormatException ignore) {
        }

        // Same rule as the start index; for example, the to-end label arrives as "-1" and is
        // stored as -1.
        try {
            this.configurator.setEndIndex(Integer.parseInt(endIndex));
        } catch (NumberFormatException ignore) {
        }

        this.configurator.setRelationExpr(relation);
        this.configurator.setCompareTo(compareTo);
    }

    /**
     * Shows methods by display name only; SubConditionCompiler.toMethod recovers the internal
     * method identifier on every getValue, so the other panels always see the identifier.
     */
    private class MethodPanel extends JPanel {

        /**
         * Eighteen display names, a constant and a variable variant for each of nine comparisons;
         * the suppliers are called once, when the panel is built.
         */
        private final JComboBox comboBox = new JComboBox(new String[] { //
                ConditionConstants.METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(), //
                ConditionConstants.METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(), //
        });

        MethodPanel() {
            setLayout(new GridLayout(1, 1));
            add(this.comboBox);
        }

        /**
         * The stored method is converted to its display name before selection; a name not in the
         * list leaves the current selection, which for a new combo box is its first item.
         */
        void setValue(String value) {
            this.comboBox.setSelectedItem(SubConditionCompiler.toMethodDisplayName(value));
        }

        String getValue() {
            return SubConditionCompiler.toMethod((String) this.comboBox.getSelectedItem());
        }

        /**
         * True when any of the five SubConditionCompiler checks matches;
         * CheckTargetPanel.updateEditor uses it to show the component-name list instead of the
         * variable list.
         */
        boolean isCheckingResultData() {
            String method = getValue();
            if (SubConditionCompiler.isResultDataCheckingMethod(method)) {
                return true;
            } else if (SubConditionCompiler.isResultExistenceCheckingMethod(method)) {
                return true;
            } else if (SubConditionCompiler.isResultSucceededCheckingMethod(method)) {
                return true;
            } else if (SubConditionCompiler.isResultDataCountCheckingMethod(method)) {
                return true;
            } else if (SubConditionCompiler.isValidationMethod(method)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Decides whether CompareToPanel offers a variable list or a free-text constant.
         */
        boolean isComparingWithVariable() {
            return SubConditionCompiler.isComparingWithVariableMethod(getValue());
        }

        void setupListeners() {
            // Swing delivers a DESELECTED and a SELECTED event for each change, so this body,
            // including updateModel, runs twice per selection.
            this.comboBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    // The target panel is refreshed first because the compare-to and relation
                    // panels read the target's type through its getValue, which depends on the
                    // result or variable mode set here.
                    checkTargetPanel.updateEditor();
                    compareToPanel.updateEditor();
                    xpathPanel.updateEditor();
                    relationPanel.updateRelation();
                    startIndexPanel.updateEditor();
                    endIndexPanel.updateEditor();

                    updateModel();
                }
            });
        }
    }

    /**
     * Edits what is checked: either a script variable or a process component's result, shown as
     * two cards. Result targets are stored with a suffix that depends on the method; setValue
     * strips it and getValue adds it back.
     */
    private class CheckTargetPanel extends JPanel {

        /**
         * Suffix used when the method checks whether a result succeeded; every other result method
         * uses MAIN_DATA_SUFFIX.
         */
        private static final String FAILURE_TYPE_SUFFIX = ":failureType"; //$NON-NLS-1$
        private static final String MAIN_DATA_SUFFIX = ":main_data"; //$NON-NLS-1$

        private static final String LAYOUT_KEY_VARIABLE = "variable"; //$NON-NLS-1$
        private static final String LAYOUT_KEY_RESULT = "result"; //$NON-NLS-1$

        private final CardLayout layout;
        private final JComboBox variableComboBox;
        private final JComboBox resultComboBox;

        /**
         * Chooses which combo box setValue writes and getValue reads; only updateEditor sets it,
         * so updateEditor must run before setValue.
         */
        private boolean resultSelected;

        CheckTargetPanel() {
            this.resultSelected = false;

            // Components whose name is null or empty are left out; the rest are sorted
            // alphabetically, and duplicate names are kept.
            List<String> componentNameList = new ArrayList<String>();
            for (ProcessComponentModel processComp : script.getProcessComponents()) {
                String name = processComp.getName();
                if (name != null && name.length() != 0) {
                    componentNameList.add(name);
                }
            }
            Collections.sort(componentNameList);

            // Offers variables of the five listed types only; this list is fixed when the panel is
            // built and nothing here refreshes it later.
            this.variableComboBox = new JComboBox(script.getAllVariableNames(new Type[] { Type.INT, Type.DECIMAL,
                    Type.BOOLEAN, Type.STRING, Type.XML }));
            this.resultComboBox = new JComboBox(componentNameList.toArray(new String[0]));

            JPanel variablePanel = new JPanel();
            variablePanel.setBackground(BACKGROUND);
            variablePanel.setLayout(new GridLayout(1, 1));
            variablePanel.add(this.variableComboBox);

            JPanel resultPanel = new JPanel();
            resultPanel.setBackground(BACKGROUND);
            resultPanel.setLayout(new GridLayout(1, 1));
            resultPanel.add(this.resultComboBox);

            this.layout = new CardLayout();
            setLayout(this.layout);
            add(variablePanel, LAYOUT_KEY_VARIABLE);
            add(resultPanel, LAYOUT_KEY_RESULT);
        }

        /**
         * Strips the stored suffix: for example, "Fetch:main_data" and "Fetch:failureType" both
         * become "Fetch", while a variable name without either suffix passes unchanged. A null
         * value is passed to setSelectedItem as is.
         */
        void setValue(String value) {
            String displayValue = value;
            if (value != null) {
                if (value.endsWith(FAILURE_TYPE_SUFFIX)) {
                    displayValue = value.substring(0, value.lastIndexOf(FAILURE_TYPE_SUFFIX));

                } else if (value.endsWith(MAIN_DATA_SUFFIX)) {
                    displayValue = value.substring(0, value.lastIndexOf(MAIN_DATA_SUFFIX));

                }
            }

            // The value goes only to the card chosen by the last updateEditor; the other combo box
            // keeps its selection.
            if (this.resultSelected) {
                this.resultComboBox.setSelectedItem(displayValue);

            } else {
                this.variableComboBox.setSelectedItem(displayValue);

            }
        }

        /**
         * Adds back the suffix for the current method, so after switching between a succeeded
         * check and another result method, the same component is stored as "Fetch:failureType" in
         * one case and "Fetch:main_data" in the other.
         */
        String getValue() {
            if (this.resultSelected) {
                String method = methodPanel.getValue();
                if (SubConditionCompiler.isResultSucceededCheckingMethod(method)) {
                    return (String) this.resultComboBox.getSelectedItem() + FAILURE_TYPE_SUFFIX;

                } else {
                    return (String) this.resultComboBox.getSelectedItem() + MAIN_DATA_SUFFIX;

                }
            } else {
                return (String) this.variableComboBox.getSelectedItem();

            }
        }

        /**
         * Methods matched by the listed names map to a fixed type, STRING, INT or BOOLEAN,
         * according to the kind of comparison. Any other method falls back to the script's
         * declared type for the current target value.
         */
        Type getSelectedVariableType() {

            String method = methodPanel.getValue();
            if ("compareStringResultWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.STRING;

            } else if ("compareStringResultWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.STRING;

            } else if ("compareNumericResultWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.INT;

            } else if ("compareNumericResultWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.INT;

            } else if ("compareResultSucceededWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compareResultSucceededWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compaerResultDataCountWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.INT;

            } else if ("compareResultDataCountWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.INT;

            } else if ("compareResultDataExistsWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compareResultDataExistsWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compareDTDValidationResultWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compareDTDValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compareXmlSchemaValidationResultWithConstant".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else if ("compareXmlSchemaValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
                return Type.BOOLEAN;

            } else {
                // For variable targets, getValue returns the plain variable name, which is what
                // getVariableType receives.
                return script.getVariableType(getValue());
            }
        }

        /**
         * Only switches the visible card and the mode flag; the selections in both combo boxes are
         * kept.
         */
        void updateEditor() {
            if (methodPanel.isCheckingResultData()) {
                this.resultSelected = true;
                this.layout.show(this, LAYOUT_KEY_RESULT);

            } else {
                this.resultSelected = false;
                this.layout.show(this, LAYOUT_KEY_VARIABLE);

            }
        }

        /**
         * One shared listener serves both combo boxes, so a change on either card refreshes the
         * dependent panels.
         */
        void setupListeners() {
            ItemListener itemListener = new ItemListenerImpl();

            this.variableComboBox.addItemListener(itemListener);
            this.resultComboBox.addItemListener(itemListener);
        }

        private class ItemListenerImpl implements ItemListener {
            ItemListenerImpl() {
            }

            /**
             * The relation choices and compare-to variables are refreshed for the new target's type
             * first, so updateModel then writes the values they show.
             */
            public void itemStateChanged(ItemEvent e) {
                relationPanel.updateRelation();
                compareToPanel.updateEditor();

                updateModel();
            }
        }
    }

    /**
     * A free-text field that writes through on every keystroke: the document listener calls
     * updateModel for each insert, removal or attribute change.
     */
    private class XPathPanel extends JPanel {

        private final JTextField field = new JTextField();

        XPathPanel() {
            setLayout(new GridLayout(1, 1));
            add(this.field);
        }

        void setValue(String value) {
            this.field.setText(value);
        }

        String getValue() {
            return this.field.getText();
        }

        void setupListeners() {
            this.field.getDocument().addDocumentListener(new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    updateModel();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateModel();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateModel();
                }
            });
        }

        /**
         * The enabled flag is true only for result-data and data-count methods; for other methods
         * the text is kept and updateModel still writes it.
         */
        void updateEditor() {
            String method = methodPanel.getValue();
            boolean enabled = SubConditionCompiler.isResultDataCheckingMethod(method)
                    || SubConditionCompiler.isResultDataCountCheckingMethod(method);
            SwingUtil.setEnabled(this.field, enabled);
        }
    }

    /**
     * An editable combo whose single preset entry stands for -1; any other entry is the typed
     * text, which updateModel stores as an integer when it parses.
     */
    private class StartIndexPanel extends JPanel {

        /**
         * A localized label; getValue compares the selection to it with equals, so typing the same
         * text also means -1.
         */
        private final String FROM_START = Messages.getString("SubConditionConfigPanel_compat.FromStart"); //$NON-NLS-1$

        private final JComboBox comboBox = new JComboBox(new String[] { FROM_START });

        StartIndexPanel() {
            this.comboBox.setEditable(true);
            setLayout(new GridLayout(1, 1));
            add(this.comboBox);
        }

        /**
         * For example, "-1" selects the label, while "5" or non-numeric text is put into the
         * editable field as given. Parse failures are ignored here, and a null value goes straight
         * to setSelectedItem.
         */
        void setValue(String value) {
            try {
                int index = Integer.parseInt(value);
                if (-1 == index) {
                    this.comboBox.setSelectedItem(FROM_START);
                    return;
                }
            } catch (Exception ignore) {
            }
            this.comboBox.setSelectedItem(value);
        }

        /**
         * Returns "-1" for the label and otherwise the raw text, which may not be a number;
         * updateModel drops values that fail to parse.
         */
        String getValue() {
            String selectedItem = (String) this.comboBox.getSelectedItem();
            if (selectedItem != null && FROM_START.equals(selectedItem)) {
                return String.valueOf(-1);
            }
            return selectedItem;
        }

        void setupListeners() {
            this.comboBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    updateModel();
                }
            });
        }

        /**
         * Disabled for validation, data-count, existence and succeeded methods; the value remains
         * and is still written to the compiler.
         */
        void updateEditor() {
            String method = methodPanel.getValue();
            boolean enabled = !SubConditionCompiler.isValidationMethod(method)
                    && !SubConditionCompiler.isResultDataCountCheckingMethod(method)
                    && !SubConditionCompiler.isResultExistenceCheckingMethod(method)
                    && !SubConditionCompiler.isResultSucceededCheckingMethod(method);
            SwingUtil.setEnabled(this.comboBox, enabled);
        }
    }

    /**
     * Mirrors StartIndexPanel with a to-end label for -1; the two classes follow identical rules.
     */
    private class EndIndexPanel extends JPanel {

        private final String TO_END = Messages.getString("SubConditionConfigPanel_compat.ToEnd"); //$NON-NLS-1$

        private final JComboBox comboBox = new JComboBox(new String[] { TO_END });

        EndIndexPanel() {
            this.comboBox.setEditable(true);
            setLayout(new GridLayout(1, 1));
            add(this.comboBox);
        }

        /**
         * Example: "-1" shows the to-end label, while "12" shows "12".
         */
        void setValue(String value) {
            try {
                int index = Integer.parseInt(value);
                if (-1 == index) {
                    this.comboBox.setSelectedItem(TO_END);
                    return;
                }
            } catch (Exception ignore) {
            }
            this.comboBox.setSelectedItem(value);
        }

        /**
         * Maps the label back to "-1", so the compiler receives the same value for a typed -1 and
         * for the label.
         */
        String getValue() {
            String selectedItem = (String) this.comboBox.getSelectedItem();
            if (selectedItem != null && TO_END.equals(selectedItem)) {
                return String.valueOf(-1);
            }
            return selectedItem;
        }

        void setupListeners() {
            this.comboBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    updateModel();
                }
            });
        }

        /**
         * Uses the same rule as the start index, so both index editors are enabled and disabled
         * together.
         */
        void updateEditor() {
            String method = methodPanel.getValue();
            boolean enabled = !SubConditionCompiler.isValidationMethod(method)
                    && !SubConditionCompiler.isResultDataCountCheckingMethod(method)
                    && !SubConditionCompiler.isResultExistenceCheckingMethod(method)
                    && !SubConditionCompiler.isResultSucceededCheckingMethod(method);
            SwingUtil.setEnabled(this.comboBox, enabled);
        }
    }

    /**
     * Shows relations by a display name built from the stored expression plus the relation prefix
     * and suffix; its choices are rebuilt whenever the method or the target changes.
     */
    private class RelationPanel extends JPanel {

        private final JComboBox comboBox = new JComboBox();

        RelationPanel() {
            setLayout(new GridLayout(1, 1));
            add(this.comboBox);
        }

        void setValue(String value) {
            this.comboBox.setSelectedItem(SubConditionCompiler.toRelationExprDisplayName(value, relationPrefix,
                    relationSuffix));
        }

        String getValue() {
            String selected = (String) this.comboBox.getSelectedItem();
            return SubConditionCompiler.toRelationExpr(selected, relationPrefix, relationSuffix);
        }

        /**
         * Rebuilds the list from the relations SubConditionCompiler supports for the current
         * method and target type, and keeps the previous choice when it is still offered.
         * Otherwise the new DefaultComboBoxModel's first entry becomes selected, or nothing if the
         * array is empty. Example: if the target type changes and the old relation's display name
         * is not among the new names, the first new relation replaces it.
         */
        void updateRelation() {
            String previousValue = (String) this.comboBox.getSelectedItem();
            String[] relations = SubConditionCompiler.getSupportedRelationForVariable_compat(methodPanel.getValue(),
                    checkTargetPanel.getSelectedVariableType());
            String[] displayNames = new String[relations.length];
            boolean previousValueIncluded = false;
            for (int i = 0, length = relations.length; i < length; i++) {
                displayNames[i] = SubConditionCompiler.toRelationExprDisplayName(relations[i], relationPrefix,
                        relationSuffix);
                // Compares display names, not expressions, so the previous value is the text shown
                // before the rebuild; a null previous value never matches.
                if (displayNames[i].equals(previousValue)) {
                    previousValueIncluded = true;
                }
            }
            this.comboBox.setModel(new DefaultComboBoxModel(displayNames));
            if (previousValueIncluded) {
                this.comboBox.setSelectedItem(previousValue);
            }
        }

        void setupListeners() {
            this.comboBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    updateModel();
                }
            });
        }
    }

    /**
     * Edits the right-hand side as two cards, a free-text constant or a variable chosen from a
     * list, switched by updateEditor; variableModeSelected decides which card setValue and
     * getValue use.
     */
    private class CompareToPanel extends JPanel {

        private static final String LAYOUT_KEY_CONSTANT = "constant"; //$NON-NLS-1$
        private static final String LAYOUT_KEY_VARIABLE = "variable"; //$NON-NLS-1$

        private final CardLayout layout = new CardLayout();
        private final JTextField textField = new JTextField();
        private final JComboBox comboBox = new JComboBox();
        /**
         * False until updateEditor runs, so a setValue before that writes to the text field.
         */
        private boolean variableModeSelected;

        CompareToPanel() {
            setLayout(this.layout);
            setBackground(BACKGROUND);
            add(this.textField, LAYOUT_KEY_CONSTANT);
            add(this.comboBox, LAYOUT_KEY_VARIABLE);
        }

        void setValue(String value) {
            if (variableModeSelected) {
                this.comboBox.setSelectedItem(value);
            } else {
                this.textField.setText(value);
            }
        }

        String getValue() {
            if (variableModeSelected) {
                return (String) this.comboBox.getSelectedItem();
            } else {
                return this.textField.getText();
            }
        }

        /**
         * In variable mode the list is rebuilt on each call from the script's variables of the
         * target's type, keeping the previous name when it is still present. Example: switching
         * the target from a STRING to an INT variable replaces the list with INT variables and,
         * unless the old name is among them, selects the first one.
         */
        void updateEditor() {
            if (methodPanel.isComparingWithVariable()) {
                variableModeSelected = true;

                String previousValue = (String) this.comboBox.getSelectedItem();
                String[] variableNames = script
                        .getAllVariableNames(checkTargetPanel.getSelectedVariableType());
                this.comboBox.setModel(new DefaultComboBoxModel(variableNames));
                for (String variableName : variableNames) {
                    if (variableName.equals(previousValue)) {
                        this.comboBox.setSelectedItem(previousValue);
                    }
                }

                this.layout.show(this, LAYOUT_KEY_VARIABLE);

            } else {
                // Constant mode keeps whatever text the field held, and the variable list is left
                // as it was.
                variableModeSelected = false;

                this.layout.show(this, LAYOUT_KEY_CONSTANT);

            }
        }

        /**
         * Three write paths: text edits and list selections call updateModel, while Enter in the
         * text field is passed to this panel's ActionListeners.
         */
        void setupListeners() {
            this.textField.getDocument().addDocumentListener(new DocumentListener() {

                public void changedUpdate(DocumentEvent e) {
                    updateModel();
                }

                public void removeUpdate(DocumentEvent e) {
                    updateModel();
                }

                public void insertUpdate(DocumentEvent e) {
                    updateModel();
                }
            });
            // Enter does not call updateModel itself, because the document listener has already
            // written the text.
            this.textField.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    fireActionPerformed(e);
                }
            });

            this.comboBox.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    updateModel();
                }
            });
        }
    }
}
