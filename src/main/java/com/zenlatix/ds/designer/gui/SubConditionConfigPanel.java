/*
 * Edits one sub-condition of a script inside a bordered, tinted panel, reading its starting state
 * from a SubConditionCompiler and writing each user change straight back to it. A method combo box
 * decides the layout. A CheckTargetPanel shows either a variable or a data-outputting component, a
 * RelationPanel lists the relations allowed for the target's type, and a CompareToPanel shows
 * either a free-text constant or a variable. The inner panels share the outer instance's fields
 * and call each other, so a change ripples from method to target to relation and comparison before
 * updateModel copies all four values into the compiler. Pressing Enter in the constant field is
 * forwarded to action listeners registered on the outer panel.
 */
package com.zenlatix.ds.designer.gui;

import com.zenlatix.ds.client.common.script.ConditionConstants;
import com.zenlatix.ds.client.common.script.SubConditionCompiler;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.script.model.Type;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * This panel is used to configure the sub-condition.
 *
 */
class SubConditionConfigPanel extends JPanel {

  private static final Color BACKGROUND = new Color(0xFF, 0xFF, 0xE6);

  private final EventListenerList listenerList = new EventListenerList();
  private final ScriptModel script;
  /**
   * Holds the edited values; the panel reads it only while building in initGUI and afterwards only
   * writes to it in updateModel.
   */
  private final SubConditionCompiler configurator;
  private final CheckTargetPanel checkTargetPanel;
  private final MethodPanel methodPanel;
  private final RelationPanel relationPanel;
  private final CompareToPanel compareToPanel;
  /**
   * Passed to the compiler whenever a relation expression is converted to or from its display
   * name; unlike script and configurator they are not checked for null.
   */
  private final String relationPrefix;
  private final String relationSuffix;

  SubConditionConfigPanel(final ScriptModel script,
                          final SubConditionCompiler configurator,
                          final String relationPrefix,
                          final String relationSuffix) {
    Assert.notNull(script, "Script");
    Assert.notNull(configurator, "Configurator");

    this.script = script;
    this.configurator = configurator;
    // The four editors are built before initGUI because its row panels add these same instances
    // and the listeners reach each other through these fields.
    this.checkTargetPanel = new CheckTargetPanel();
    this.methodPanel = new MethodPanel();
    this.relationPanel = new RelationPanel();
    this.compareToPanel = new CompareToPanel();
    this.relationPrefix = relationPrefix;
    this.relationSuffix = relationSuffix;

    setName("SubConditionConfigPanel");

    initGUI();
  }

  void addActionListener(final ActionListener listener) {
    listenerList.add(ActionListener.class, listener);
  }

  void removeActionListener(final ActionListener listener) {
    listenerList.remove(ActionListener.class, listener);
  }

  /**
   * Forwards the event unchanged, so listeners see the constant text field as its source.
   */
  private void fireActionPerformed(final ActionEvent event) {
    for (final ActionListener listener :
           listenerList.getListeners(ActionListener.class)) {
      listener.actionPerformed(event);
    }
  }

  private void initGUI() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    setBackground(BACKGROUND);
    setBorder(new CompoundBorder(
                BorderFactory.createLineBorder(Color.BLACK),
                BorderFactory.createEmptyBorder(4, 4, 4, 4)
              ));
    add(new ConditionTypePanel());
    add(Box.createVerticalStrut(4));
    add(new ConditionSettingPanel());

    // Order matters here. The method must be selected first because both updateEditor calls read
    // it, and the target must be set before updateRelation, which reads the target's type. Each
    // setValue must follow its updateEditor or updateRelation, since it fills whichever editor or
    // model those chose.
    methodPanel.setValue(configurator.getMethod());
    checkTargetPanel.updateEditor();
    checkTargetPanel.setTarget(configurator.getTarget());
    relationPanel.updateRelation();
    relationPanel.setValue(configurator.getRelationExpr());
    compareToPanel.updateEditor();
    compareToPanel.setValue(configurator.getCompareTo());

    // Listeners are attached only after the initial values are in place, so loading them does not
    // call updateModel and write half-restored values back to the compiler.
    checkTargetPanel.setupListeners();
    methodPanel.setupListeners();
    relationPanel.setupListeners();
    compareToPanel.setupListeners();

    // Fixes the minimum width at 200 pixels while keeping the height computed from the children.
    setMinimumSize(
      new Dimension(200, (int)getMinimumSize().getHeight())
    );
  }

  /**
   * Writes all four values on any change, not just the one that changed; for example, choosing a
   * new method also rewrites the target, relation and comparison value.
   */
  private void updateModel() {
    configurator.setMethod(methodPanel.getValue());
    configurator.setTarget(checkTargetPanel.getTarget());
    configurator.setRelationExpr(relationPanel.getValue());
    configurator.setCompareTo(compareToPanel.getValue());
  }

  private class ConditionTypePanel extends JPanel {
    ConditionTypePanel() {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      setBackground(BACKGROUND);
      add(new JLabel(Messages.getString(
                       "SubConditionConfigPanel.ConditionType.Label")));
      add(methodPanel);
      add(Box.createHorizontalGlue());
      setName("SubConditionConfigPanel.ConditionTypePanel");
    }
  }

  private class MethodPanel extends JPanel {

    private final JComboBox comboBox;

    MethodPanel() {

      String[] items = null;

            // Items are display names; getValue turns the selection back into a method through
            // SubConditionCompiler, and setValue converts in the other direction.
            items = new String[] {
              ConditionConstants.METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get(),
              ConditionConstants.METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get(),
            };

      this.comboBox = new JComboBox(items);
      this.comboBox.setName("SubConditionConfigPanel.MethodPanel.comboBox");

      setLayout(new GridLayout(1, 1));
      add(comboBox);
    }

    void setValue(final String method) {
      comboBox.setSelectedItem(
        SubConditionCompiler.toMethodDisplayName(method)
      );
    }

    String getValue() {
      return SubConditionCompiler.toMethod(
               (String)comboBox.getSelectedItem()
             );
    }

    /**
     * True switches CheckTargetPanel to the component-result card and makes the target type
     * STRING.
     */
    boolean isCheckingResultData() {
      return
        SubConditionCompiler.isResultDataCheckingMethod(getValue());
    }

    /**
     * True makes CompareToPanel show a variable list instead of the text field.
     */
    boolean isComparingWithVariable() {
      return
        SubConditionCompiler.isComparingWithVariableMethod(getValue());
    }

    void setupListeners() {
      comboBox.addItemListener(new ItemListener() {
        // JComboBox reports both the deselected and the newly selected item, so this runs twice
        // per change; both runs read the current selection.
        public void itemStateChanged(final ItemEvent event) {
          checkTargetPanel.updateEditor();
          compareToPanel.updateEditor();
          updateModel();
        }
      });
    }
  }

  private class ConditionSettingPanel extends JPanel {
    ConditionSettingPanel() {
      // Lays the target, relation and comparison editors side by side in three equal columns.
      setLayout(new GridLayout(1, 3));
      add(checkTargetPanel);
      add(relationPanel);
      add(compareToPanel);
    }
  }

  /**
   * Switches through a CardLayout between a variable picker and a component picker; resultSelected
   * records which card is active so getTarget knows which combo box to read.
   */
  private class CheckTargetPanel extends JPanel {

    private static final String LAYOUT_KEY_VARIABLE = "variable";
    private static final String LAYOUT_KEY_RESULT = "result";

    private final CardLayout layout;
    private final JComboBox variableComboBox;
    private final JComboBox resultComboBox;
    private boolean resultSelected = false;

    CheckTargetPanel() {
      // Only INT, DECIMAL, BOOLEAN and STRING variables are offered as targets.
      variableComboBox = new JComboBox(
                           script.getAllVariableNames(
                             new Type[] {
                               Type.INT, Type.DECIMAL, Type.BOOLEAN, Type.STRING
                             }
                           )
                         );
      // Component names come from the script's data-outputtable components.
      resultComboBox = new JComboBox(script.getDataOutputtableComponentNames());
      variableComboBox
        .setName("SubConditionConfigPanel.CheckTargetPanel.variableComboBox");
      resultComboBox
        .setName("SubConditionConfigPanel.CheckTargetPanel.resultComboBox");

      JPanel variablePanel = new JPanel();
      variablePanel.setBackground(BACKGROUND);
      variablePanel.setLayout(new BoxLayout(variablePanel, BoxLayout.X_AXIS));
      variablePanel.add(new JLabel(Messages.getString(
                                     "SubConditionConfigPanel.Variable.Prefix"
                                   )));
      variablePanel.add(variableComboBox);
      variablePanel.add(new JLabel(Messages.getString(
                                     "SubConditionConfigPanel.Variable.Suffix"
                                   )));

      final boolean migrationKitInstalled = true;

      JPanel resultPanel = new JPanel();
      resultPanel.setBackground(BACKGROUND);
      if (migrationKitInstalled) {
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.X_AXIS));
        resultPanel.add(new JLabel(Messages.getString(
                                     "SubConditionConfigPanel.Result.Prefix"
                                   )));
        resultPanel.add(resultComboBox);
        resultPanel.add(Box.createHorizontalStrut(4));
        resultPanel.add(new JLabel(Messages.getString(
                                     "SubConditionConfigPanel.Result.Suffix"
                                   )));
      }

      layout = new CardLayout();
      setLayout(layout);
      add(variablePanel, LAYOUT_KEY_VARIABLE);
      add(resultPanel, LAYOUT_KEY_RESULT);
    }

    // Only the variable selection is restored here.
    void setTarget(final String varName) {
      variableComboBox.setSelectedItem(varName);
    }

    String getTarget() {
      if (resultSelected) {
        // A component target is encoded with a ':main_data' suffix; for example, selecting Comp1
        // yields 'Comp1:main_data', while a variable target is the plain name.
        return (String)resultComboBox.getSelectedItem() + ":main_data";
      } else {
        return (String)variableComboBox.getSelectedItem();
      }
    }

    Type getSelectedVariableType() {
      // Result data is always treated as STRING; otherwise the type is looked up from the selected
      // variable name, and that type drives both the relation list and the comparison variable
      // list.
      if (methodPanel.isCheckingResultData()) {
        return Type.STRING;
      } else {
        return script.getVariableType(getTarget());
      }
    }

    void updateEditor() {
      // Must run whenever the method changes, since resultSelected decides what getTarget returns.
      if (methodPanel.isCheckingResultData()) {
        resultSelected = true;
        layout.show(this, LAYOUT_KEY_RESULT);
      } else {
        resultSelected = false;
        layout.show(this, LAYOUT_KEY_VARIABLE);
      }
    }

    void setupListeners() {
      ItemListener itemListener = new ItemListenerImpl();
      variableComboBox.addItemListener(itemListener);
      resultComboBox.addItemListener(itemListener);
    }

    private class ItemListenerImpl implements ItemListener {
      public void itemStateChanged(final ItemEvent event) {
        // A new target can have a different type, which changes the allowed relations and the
        // variables offered for comparison, so both are refreshed before the model is written.
        relationPanel.updateRelation();
        compareToPanel.updateEditor();
        updateModel();
      }
    }
  }

  /**
   * Lists the relations the compiler supports for the current target type, shown as display names
   * built with relationPrefix and relationSuffix.
   */
  private class RelationPanel extends JPanel {

    private final JComboBox comboBox = new JComboBox();

    RelationPanel() {
      comboBox.setName("SubConditionConfigPanel.RelationPanel.comboBox");
      setLayout(new GridLayout(1, 1));
      add(comboBox);
    }

    void setValue(final String expr) {
      comboBox.setSelectedItem(
        SubConditionCompiler.toRelationExprDisplayName(
          expr, relationPrefix, relationSuffix
        )
      );
    }

    String getValue() {
      return SubConditionCompiler.toRelationExpr(
               (String)comboBox.getSelectedItem(), relationPrefix, relationSuffix
             );
    }

    void updateRelation() {
      String[] exprs =
        SubConditionCompiler.getSupportedRelationForVariable(
          checkTargetPanel.getSelectedVariableType()
        );
      // dispNames keeps the same order and length as exprs.
      String[] dispNames = new String[exprs.length];
      for (int i = 0, len = exprs.length; i < len; i++) {
        dispNames[i] = SubConditionCompiler.toRelationExprDisplayName(
                         exprs[i], relationPrefix, relationSuffix
                       );
      }
      // Replacing the model drops the earlier selection; a DefaultComboBoxModel built from a
      // non-empty array starts with its first entry selected, so setValue must run afterwards to
      // restore a saved relation.
      comboBox.setModel(new DefaultComboBoxModel(dispNames));
    }

    void setupListeners() {
      comboBox.addItemListener(new ItemListener() {
        public void itemStateChanged(final ItemEvent event) {
          updateModel();
        }
      });
    }
  }

  /**
   * Shows either a text field for a constant or a combo box of variables. variableModeSelected is
   * set only in updateEditor and decides which one setValue and getValue use, so updateEditor must
   * run before setValue.
   */
  private class CompareToPanel extends JPanel {

    private static final String LAYOUT_KEY_CONSTANT = "constant";
    private static final String LAYOUT_KEY_VARIABLE = "variable";
    private final CardLayout layout = new CardLayout();
    private final JTextField textField = new JTextField();
    private final JComboBox comboBox;
    private boolean variableModeSelected;

    CompareToPanel() {
      textField.setName("SubConditionConfigPanel.CompareToPanel.textField");
      comboBox = new JComboBox();
      comboBox.setName("SubConditionConfigPanel.CompareToPanel.comboBox");

      setLayout(layout);
      setBackground(BACKGROUND);
      add(textField, LAYOUT_KEY_CONSTANT);
      add(comboBox, LAYOUT_KEY_VARIABLE);
    }

    void setValue(final String compareTo) {
      if (variableModeSelected) {
        comboBox.setSelectedItem(compareTo);
      } else {
        textField.setText(compareTo);
      }
    }

    String getValue() {
      if (variableModeSelected) {
        return (String)comboBox.getSelectedItem();
      } else {
        return textField.getText();
      }
    }

    void updateEditor() {
      if (methodPanel.isComparingWithVariable()) {
        variableModeSelected = true;
        // The list is filled with the script's variable names for the target's type and rebuilt on
        // each call, so it follows target changes; the previous selection is dropped.
        comboBox.setModel(
          new DefaultComboBoxModel(
            script.getAllVariableNames(checkTargetPanel.getSelectedVariableType())
          )
        );
        layout.show(this, LAYOUT_KEY_VARIABLE);
      } else {
        variableModeSelected = false;
        // The text field keeps its contents while hidden, so switching back to constant mode shows
        // the last typed value.
        layout.show(this, LAYOUT_KEY_CONSTANT);
      }
    }

    void setupListeners() {
      textField.getDocument().addDocumentListener(new DocumentListener() {
        public void changedUpdate(final DocumentEvent event) {
          updateModel();
        }
        public void removeUpdate(final DocumentEvent event) {
          // Removals update the model only while the panel is on screen; a removal made while it
          // is hidden leaves the compiler unchanged.
          if (isShowing()) {
            updateModel();
          }
        }
        public void insertUpdate(final DocumentEvent event) {
          updateModel();
        }
      });

      // Enter in the constant field is passed on to the outer panel's action listeners.
      textField.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent event) {
          fireActionPerformed(event);
        }
      });

      comboBox.addItemListener(new ItemListener() {
        public void itemStateChanged(final ItemEvent event) {
          updateModel();
        }
      });
    }
  }
}
