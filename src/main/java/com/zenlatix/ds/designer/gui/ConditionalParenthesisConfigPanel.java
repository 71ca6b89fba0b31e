/*
 * Builds a form with one row per sub-condition of the configurator, each row holding an And/Or
 * label, an editable combo box for opening parentheses, the condition's display text and an
 * editable combo box for closing parentheses. Selection changes in either combo box are written
 * straight back to the matching sub-condition, keeping only the '(' or ')' characters of the
 * chosen or typed text. When typed text is committed, the combo box's action event is passed on to
 * listeners registered through addActionListener. The rows are built once, from the array the
 * configurator returns at construction.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ConditionConfigurator;
import com.zenlatix.ds.gui.comp.form.PlatformEncodedSpecs;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

/**
 * Panel for editing the parentheses around each sub-condition.
 */
class ConditionalParenthesisConfigPanel extends JPanel {

    /**
     * Label for the empty choice: both filter methods turn it into "", and initGUI selects it when
     * the stored value is null or empty.
     */
    private static final String NO_PARENTHESIS = Messages.getString("ConditionalParenthesisConfigPanel.NoParenthesis"); //$NON-NLS-1$

    /**
     * Applied to this panel and to the inner builder panel, so the whole area shows one colour.
     */
    private static final Color BACKGROUND = new Color(255, 255, 230);

    /**
     * Holds the listeners told about committed combo box edits.
     */
    private final EventListenerList listenerList = new EventListenerList();

    private final ConditionConfigurator configurator;

    ConditionalParenthesisConfigPanel(ConditionConfigurator configurator) {
        // Precondition: a null configurator fails here, before any component is built.
        Assert.notNull(configurator, "Configurator"); //$NON-NLS-1$

        this.configurator = configurator;
        setName("ConditionalParenthesisConfigPanel");
        // Must run after the field is assigned, because initGUI reads the sub-conditions from the
        // configurator.
        initGUI();
    }

    void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Passes on the combo box's own event object, so listeners see the combo box, not this panel,
     * as the source.
     */
    private void fireActionPerformed(ActionEvent e) {
        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (ActionListener listener : listeners) {
            listener.actionPerformed(e);
        }
    }

    /**
     * Returns only the '(' characters of the selected item.
     * @param selectedItem
     * @return
     */
    private String getLeftParenthesis(Object selectedItem) {
        // Keeps only '(' characters, so "(( x" gives "((" and ")(" gives "("; a selection that is
        // not a String, such as null, gives "".
        StringBuilder sb = new StringBuilder();

        if (selectedItem instanceof String) {
            String selectedString = (String) selectedItem;
            // Checked before scanning, so the empty-choice label is never filtered as text.
            if (NO_PARENTHESIS.equals(selectedString)) {
                return ""; //$NON-NLS-1$
            }

            for (char c : selectedString.toCharArray()) {
                if (c == '(') {
                    sb.append(c);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns only the ')' characters of the selected item.
     * @param selectedItem
     * @return
     */
    private String getRightParenthesis(Object selectedItem) {
        // Mirrors getLeftParenthesis for ')': "x ))" gives "))", and the empty-choice label or a
        // non-String selection gives "".
        StringBuilder sb = new StringBuilder();

        if (selectedItem instanceof String) {
            String selectedString = (String) selectedItem;
            if (NO_PARENTHESIS.equals(selectedString)) {
                return ""; //$NON-NLS-1$
            }

            for (char c : selectedString.toCharArray()) {
                if (c == ')') {
                    sb.append(c);
                }
            }
        }

        return sb.toString();
    }

    private void initGUI() {
        setBackground(BACKGROUND);

        // One form row is built for each entry; an empty array leaves an empty form.
        final SubConditionCompiler[] subConfigurators = configurator.getSubConditionCompilers();

        final int subConfiguratorCount = subConfigurators.length;
        // Columns 1, 3, 5 and 7 hold the connector label, left combo, condition text and right
        // combo; columns 2, 4 and 6 separate them, and only the condition column grows.
        FormLayout layout = new FormLayout(PlatformEncodedSpecs
                .translateColumn("pref, ucp, pref, ucp, pref:grow, ucp, pref")); //$NON-NLS-1$
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        CellConstraints cc = new CellConstraints();

        for (int i = 0; i < subConfiguratorCount; i++) {
            final SubConditionCompiler subConfigurator = subConfigurators[i];

            // Before every row except the first, a spacer row is appended and skipped, so content
            // rows fall on 1, 3, 5 and so on, matching rowIndex below.
            if (builder.getRow() != 1) {
                builder.appendRow(PlatformEncodedSpecs.translateRow("ucp")); //$NON-NLS-1$
                builder.nextLine();
            }

            // The first row has no connector; each later row shows And or Or, depending on isAnd
            // of its own sub-condition.
            String andText = (i == 0) ? "" : //$NON-NLS-1$
                (subConfigurator.isAnd())
                        ? Messages.getString("ConditionalParenthesisConfigPanel.And") //$NON-NLS-1$
                        : Messages.getString("ConditionalParenthesisConfigPanel.Or"); //$NON-NLS-1$

            JLabel andLabel = new JLabel(andText);

            final JComboBox leftParenthesisComboBox = new JComboBox(new String[] {NO_PARENTHESIS,
                    "(", "((", "((("}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            leftParenthesisComboBox.setName("ConditionalParenthesisConfigPanel.leftParenthesisComboBox." + i);
            // Editable, so any typed text is allowed; the item listener then keeps only its '('
            // characters.
            leftParenthesisComboBox.setEditable(true);
            // Registered before the initial setSelectedItem, so a stored value that differs from
            // the first item fires it once and is written back filtered.
            leftParenthesisComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    subConfigurator
                            .setLeftParenthesis(getLeftParenthesis(leftParenthesisComboBox.getSelectedItem()));
                }
            });
            // Only a committed typed edit ("comboBoxEdited") is passed on; picking from the list
            // is not.
            leftParenthesisComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // notify listeners once editing of the combo box is committed
                    if (e.getActionCommand().equals("comboBoxEdited")) { //$NON-NLS-1$
                        fireActionPerformed(e);
                    }
                }
            });
            // A null or empty stored value is shown as the empty-choice label.
            String leftParenthesis = subConfigurator.getLeftParenthesis();
            if (leftParenthesis == null || leftParenthesis.equals("")) { //$NON-NLS-1$
                leftParenthesis = NO_PARENTHESIS;
            }
            leftParenthesisComboBox.setSelectedItem(leftParenthesis);

            // Mirrors the left combo box for ')' strings, with the same listener order and the
            // same empty-value handling.
            final JComboBox rightParenthesisComboBox = new JComboBox(new String[] {NO_PARENTHESIS,
                    ")", "))", ")))"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            rightParenthesisComboBox.setName("ConditionalParenthesisConfigPanel.rightParenthesisComboBox." + i);
            rightParenthesisComboBox.setEditable(true);
            rightParenthesisComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    subConfigurator.setRightParenthesis(getRightParenthesis(rightParenthesisComboBox
                            .getSelectedItem()));
                }
            });
            rightParenthesisComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // notify listeners once editing of the combo box is committed
                    if (e.getActionCommand().equals("comboBoxEdited")) {
                        fireActionPerformed(e);
                    }
                }
            });
            String rightParenthesis = subConfigurator.getRightParenthesis();
            if (rightParenthesis == null || rightParenthesis.equals("")) {
                rightParenthesis = NO_PARENTHESIS;
            }
            rightParenthesisComboBox.setSelectedItem(rightParenthesis);

            JLabel conditionLabel = new JLabel(subConfigurator.getDisplayString());

            // Gives the odd row that the spacer logic above reaches: i = 0 gives 1 and i = 2 gives
            // 5.
            int rowIndex = (i == 0) ? 1 : i * 2 + 1;
            builder.appendRow("pref"); //$NON-NLS-1$
            builder.add(andLabel, cc.xy(1, rowIndex));
            builder.add(leftParenthesisComboBox, cc.xy(3, rowIndex));
            builder.add(conditionLabel, cc.xy(5, rowIndex));
            builder.add(rightParenthesisComboBox, cc.xy(7, rowIndex));

            builder.nextLine();
        }

        JPanel panel = builder.getPanel();
        panel.setBackground(BACKGROUND);

        // A one-cell grid makes the built form fill this panel.
        setLayout(new GridLayout(1, 1));
        add(panel);

        // Leaves a 4-pixel margin on every side.
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }
}
