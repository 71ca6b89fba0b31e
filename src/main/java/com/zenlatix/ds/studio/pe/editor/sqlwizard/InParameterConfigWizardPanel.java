/*
 * Base class for one step of a wizard, with a fixed-size main area that subclasses fill, a
 * separator, and a Back, Next and Cancel row. Steps are linked backward through prevWizardPanel,
 * and the subclass names the next step through hasNextWizardPanel and getNextWizardPanel.
 * Navigation is delegated to the InParameterConfigWizard passed in. Next first runs
 * beforeMoveToNext; if that throws, an error dialog is shown and the step stays put, otherwise the
 * wizard moves on, or submits when this is the last step.
 */
package com.zenlatix.ds.studio.pe.editor.sqlwizard;

import com.zenlatix.ds.common.fw.Assert;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

//InParameterConfigWizardPanel has 3 buttons "Back", "Next" and "Cancel"
//Title XXXX
//-----------------------------------------------------
//
//
//
//
//-----------------------------------------------------
//                     [Back] [Next]   [Cancel]
abstract class InParameterConfigWizardPanel extends JPanel {

  protected static final int PANEL_WIDTH = 600;
  protected static final int MAIN_PANEL_HEIGHT = 410;
  protected static final int CONTROL_PANEL_HEIGHT = 40;
  /**
   * Required; the constructor rejects null. prevWizardPanel may be null, which marks the first
   * step.
   */
  protected final InParameterConfigWizard wizard;
  private final InParameterConfigWizardPanel prevWizardPanel;
  private JButton prevButton;
  private JButton nextButton;
  private JButton cancelButton;
  private JPanel mainPanel;

  InParameterConfigWizardPanel( InParameterConfigWizard wizard, InParameterConfigWizardPanel prevWizardPanel ) {
    Assert.notNull(wizard, "wizard");
    this.wizard = wizard;
    this.prevWizardPanel = prevWizardPanel;
    // initGUI calls configureMainPanel and hasNextWizardPanel through NextAction while this
    // constructor is running, so subclass overrides run before the subclass's own fields are
    // initialized and must not rely on them.
    initGUI();
  }

  InParameterConfigWizardPanel getPrevWizardPanel() {
    return prevWizardPanel;
  }

  boolean hasPrevWizardPanel() {
    return prevWizardPanel != null;
  }

  void setNextButtonEnabled( boolean enabled ) {
    nextButton.setEnabled(enabled);
  }

  protected JPanel getMainPanel() {
    return mainPanel;
  }

  abstract String getTitle();

  abstract boolean hasNextWizardPanel();

  abstract InParameterConfigWizardPanel getNextWizardPanel();

  abstract void configureMainPanel();

  abstract void beforeMoveToNext() throws Exception;

  private void initGUI() {
    setLayout(new GridLayout(1, 1));
    add(createPanel());
  }

  private JPanel createPanel() {

    // mainPanel must exist before configureMainPanel, which reaches it through getMainPanel.
    mainPanel = createMainPanel();

    configureMainPanel();

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(mainPanel);
    panel.add(new JSeparator());
    panel.add(createControlPanel());

    return panel;
  }

  private JPanel createMainPanel() {
    JPanel panel = new JPanel();
    // Setting the same preferred, maximum and minimum size keeps the main area at exactly 600 by
    // 410 inside the vertical BoxLayout.
    panel.setPreferredSize(new Dimension(PANEL_WIDTH, MAIN_PANEL_HEIGHT));
    panel.setMaximumSize(new Dimension(PANEL_WIDTH, MAIN_PANEL_HEIGHT));
    panel.setMinimumSize(new Dimension(PANEL_WIDTH, MAIN_PANEL_HEIGHT));

    return panel;
  }

  //<Create the control panels>
  //
  //Creates panel contained the three buttons "Back", "Next" and "Cancel"
  private JPanel createControlPanel() {

    prevButton = new JButton(new PrevAction());
    prevButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);
    nextButton = new JButton(new NextAction());
    nextButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);
    cancelButton = new JButton(new CancelAction());
    cancelButton.setPreferredSize(SQLWizardUtil.BUTTON_SIZE_BIG);

    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(PANEL_WIDTH, CONTROL_PANEL_HEIGHT));
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.setBorder(new EmptyBorder(5, 10, 5, 10));
    panel.add(Box.createHorizontalGlue());
    panel.add(prevButton);
    panel.add(Box.createHorizontalStrut(5));
    panel.add(nextButton);
    panel.add(Box.createHorizontalStrut(30));
    panel.add(cancelButton);

    return panel;
  }

  protected class LeftImagePanel extends JPanel {

    private final JLabel imageLabel;

    LeftImagePanel() {
      imageLabel = new JLabel(IconManager.getInParameterConfigWizardImage());
      setLayout(new GridLayout(1, 1));
      add(imageLabel);
    }

    public Dimension getPreferredSize() {
      // Fixes the image column at 200 wide and the full main-panel height.
      return new Dimension(200, MAIN_PANEL_HEIGHT);
    }

    public Dimension getMaxmumSize() {
      return getPreferredSize();
    }

    public Dimension getMinimumSize() {
      return getPreferredSize();
    }
  }

  protected class PrevAction extends AbstractAction {

    public PrevAction() {
      putValue(NAME, Messages.getString("button.back"));
      // The first character of the message becomes the mnemonic key code, so the message must not
      // be empty.
      int mnemonic = Messages.getString("button.back.mnemonic").charAt(0);
      putValue(MNEMONIC_KEY, mnemonic);
    }

    public void actionPerformed( ActionEvent event ) {
      wizard.moveToPrevPanel();
    }

    /**
     * Back is enabled only when a previous step exists.
     */
    public boolean isEnabled() {
      return hasPrevWizardPanel();
    }
  }

  protected class NextAction extends AbstractAction {

    private final boolean isLastPanel;

    public NextAction() {
      // Decided once at construction, so the button label and the choice between submit and moving
      // on stay fixed for this panel's lifetime.
      isLastPanel = (!hasNextWizardPanel());

      if (isLastPanel) {
        putValue(NAME, Messages.getString("button.submit"));
      } else {
        putValue(NAME, Messages.getString("button.next"));
        int mnemonic = Messages.getString("button.next.mnemonic").charAt(0);
        putValue(MNEMONIC_KEY, mnemonic);
      }
    }

    public void actionPerformed( ActionEvent event ) {
      try {
        beforeMoveToNext();
      } catch (Exception e) {
        String title = Messages.getString("error.dialog.title");
        String message = Messages.getString("error.dialog.message.parsing.xml");
        SQLWizardUtil.showErrorDialog(InParameterConfigWizardPanel.this, title, message, e);
        return;
      }

      if (isLastPanel) {
        wizard.submit();
      } else {
        wizard.moveToNextPanel();
      }
    }
  }

  protected class CancelAction extends AbstractAction {

    public CancelAction() {
      putValue(NAME, Messages.getString("button.cancel"));
    }

    public void actionPerformed( ActionEvent event ) {
      wizard.cancel();
    }
  }
}
