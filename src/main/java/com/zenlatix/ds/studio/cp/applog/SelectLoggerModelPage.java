/*
 * Builds the first wizard page, which lists each logger model's type name as a radio button in one
 * exclusive group. Clicking a button creates a new instance of that model's class, stores it as
 * the selection, enables Next and passes it to the controller. The description pane shows the
 * chosen type's name and description. When the page is shown again, the selected model is replaced
 * by another new instance of the same class, and the controller is notified again.
 */
package com.zenlatix.ds.studio.cp.applog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;
import com.jidesoft.wizard.AbstractWizardPage;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

/**
 * Logger設定ウィザードの開始ページ<br>
 * ユーザはどのLoggerModel派生クラスをモデルとしてロガーの編集を行うかを選択する<br>
 */

class SelectLoggerModelPage extends AbstractWizardPage {

  private final WizardController controller;
  private final List<LoggerModel> loggerModelList;
  private LoggerModel selectedLoggerModel = null;

  private MessagePane descPane;

  /**
   * The controller must not be null (Assert.notNull), but the model list is not checked.
   */
  SelectLoggerModelPage(WizardController controller, List<LoggerModel> modelList) {
    super(Messages.getString("select.page.banner.title"), 
          Messages.getString("select.page.banner.desc"), 
          IconManager.getImage("icon.add")); 
    Assert.notNull(controller, "WizardController");
    this.controller = controller;
    this.loggerModelList = modelList;
  }

  @Override
  public JComponent createWizardContent() {
    // Any failure while building the page is shown in an error dialog, and null is returned in
    // place of the content.
    try {
      JPanel panel = createSelectLoggerModelPanel();
      panel.setBorder(getContentThinBorder());

      addComponentListener(new SelectLoggerModelPageComponentListener());
      return panel;
    } catch (Exception e) {
      new ErrorDialog((Frame) null, Messages.getString("error.dialog.title"), Messages.getString("error.dialog.msg"), e, true).setVisible(true);
      return null;
    }
  }

  @Override
  public void setupWizardButtons() {
    // As setNextButtonEnabled shows, 7001 enables and 7002 disables a button: Back and Finish stay
    // disabled, and Next is enabled only when a model is selected.
    fireButtonEvent(7002, "BACK");
    if (getSelectedLoggerModel() == null) {
      fireButtonEvent(7002, "NEXT");
    } else {
      fireButtonEvent(7001, "NEXT");
    }
    fireButtonEvent(7002, "FINISH");
    fireButtonEvent(6999, "CANCEL");
    controller.setDefaultButtonByName("NEXT");
  }

  private void setNextButtonEnabled(boolean enabled) {
    if (enabled) {
      fireButtonEvent(7001, "NEXT");
    } else {
      // 無効にする
      fireButtonEvent(7002, "NEXT");
    }
  }

  private JPanel createSelectLoggerModelPanel() {
    JPanel pane = new JPanel();
    pane.setBorder(new EmptyBorder(10, 10, 10, 10));
    pane.setLayout(new BorderLayout());
    // One row for the heading label plus one per model, so three models give a four-row grid.
    JPanel radioPane = new JPanel(new GridLayout(loggerModelList.size() + 1, 1, 10, 0));
    radioPane.setBorder(new EmptyBorder(5, 10, 5, 10));
    pane.add(radioPane, BorderLayout.NORTH);

    // Starts with the no-selection message; TypeRadioButtonActionListener updates its title and
    // message.
    descPane = new MessagePane(MessagePane.TYPE_WORD_HELP, "", Messages.getString("config.page.desc.noselect"));
    pane.add(descPane, BorderLayout.CENTER);

    JLabel label = new JLabel(Messages.getString("config.page.label.logger"));
    radioPane.add(label);
    // Putting every radio button in one ButtonGroup allows only one selection at a time.
    ButtonGroup typeButtonGroup = new ButtonGroup();

    Iterator<LoggerModel> iter = loggerModelList.iterator();
    while (iter.hasNext()) {
      LoggerModel model = iter.next();
      JRadioButton radio = new JRadioButton();
      radio.setText(model.getTypeName());
      radio.addActionListener(new TypeRadioButtonActionListener(radio, model));
      typeButtonGroup.add(radio);
      radio.setBorder(new EmptyBorder(10, 10, 10, 10));
      radioPane.add(radio);
    }
    return pane;
  }

  /**
   * Creates a new instance of the given model's class, so the page never hands the list's own
   * instance to the controller; this needs an accessible no-arg constructor, and a reflection
   * failure is thrown as AssertionException.
   */
  void fireSelectedModelChangedWithRefresh(LoggerModel newModel) {
    try {
      newModel = (LoggerModel) (newModel.getClass().newInstance());
    } catch (IllegalAccessException exc) {
      throw new AssertionException(exc);
    } catch (InstantiationException exc) {
      throw new AssertionException(exc);
    }
    selectedLoggerModel = newModel;

    if (getSelectedLoggerModel() != null) {
      setNextButtonEnabled(true);
      controller.fireLoggerTypeSelected(newModel);
    } else {
      setNextButtonEnabled(false);
    }
  }

  LoggerModel getSelectedLoggerModel() {
    return selectedLoggerModel;
  }

  class TypeRadioButtonActionListener implements ActionListener {

    private final LoggerModel model;
    private final JRadioButton button;

    TypeRadioButtonActionListener(JRadioButton button, LoggerModel model) {
      this.button = button;
      this.model = model;
    }

    /**
     * Acts only when the button is now selected, and refreshes the description pane after the
     * model has been replaced.
     */
    public void actionPerformed(ActionEvent e) {
      if (button.isSelected()) {
        // 選択されている場合、ロガーの状態を更新
        fireSelectedModelChangedWithRefresh(model);
        descPane.setTitle(model.getTypeName());
        descPane.setMessage(model.getDescription());
      }
    }
  }

  class SelectLoggerModelPageComponentListener extends ComponentAdapter {

    /**
     * Replaces an existing selection with a new instance of the same class, so the fields go back
     * to that model's initial values.
     */
    public void componentShown(ComponentEvent e) {
      if (selectedLoggerModel != null) {
        fireSelectedModelChangedWithRefresh(selectedLoggerModel);
      }
    }
  }
}
