/*
 * Builds the wizard page where the user enters the service name for deploying a project, prefilled
 * from the project model. initContentPane creates the form and attaches a validator that rejects
 * names that are empty or fail the file-name check. It also registers the field with
 * monitorStatusChangeEvent. statusChanged sets the button flags from the field's status severity.
 * getServiceName reads the editor's text, so it relies on initContentPane having created that
 * editor.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.studio.service.StudioService;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

/**
 * プロジェクト展開ウィザード入力画面です。
 *
 */
public class ProjectDeployPage extends BasicWizardPage {

  private final ProjectModel project;

  private final StringField serviceName = new StringField("serviceName");

  private TextFieldFieldEditor serviceNameField;

  /**
   * プロジェクト展開ウィザード入力画面を生成します。
   * @param services サービス
   * @param project Project
   */
  public ProjectDeployPage(Services services, ProjectModel project) {
    // The icon is resolved inside the super call, before project is assigned, so services must
    // already be usable at construction.
    super(Messages.getString("ProjectDeployPage.Title"), //$NON-NLS-1$
        Messages.getString("ProjectDeployPage.Description"), //$NON-NLS-1$
        getImageIcon(services)
    );
    this.project = project;
  }

  /**
   * {@inheritDoc}
   */
  protected void initButtons() {
    // The initial flags match those statusChanged sets for a non-error status: the first two off,
    // the third on.
    setButtonsEnabled(false, false, true);
  }

  protected void statusChanged() {
    // Only ERROR severity turns the third flag off; any other severity leaves it on.
    if(serviceName.getStatus().getSeverity()!= Status.ERROR){
      setButtonsEnabled(false, false, true );
    }else{
      setButtonsEnabled(false, false, false);
    }

  }

  /**
   * {@inheritDoc}
   */
  protected void initContentPane() {
    FormPanel panel = new FormPanel();

    // If the project's name cannot be read, the failure is only logged and the page is still
    // built.
    try {
      serviceName.setValue(project.getServiceName());
    } catch (Exception e) {
      Res.designer().warn("Failed to get service name.", e); //$NON-NLS-1$
    }

    serviceName.addFieldValueValidator(new FieldValueValidator(){

      public Status validate(Object newValue) {
        // 空文字チェックを行います。
        if (newValue == null || "".equals(newValue)) { //$NON-NLS-1$
          return new Status(Status.ERROR, Messages.getString("ProjectDeployPage.Error.ServiceNameEmpty")); //$NON-NLS-1$
        }
        // ファイル名として妥当かを確認します。
        String newStringValue = (String)newValue;
        try {
          // ファイル名として妥当なものを設定させます。
          FilePath.checkValidFileName(newStringValue);
        } catch (InvalidFileNameException e) {
          // For invalid characters a and b this builds " a b", each preceded by a space, as the
          // message argument.
          StringBuilder invalidCharsBuilder = new StringBuilder();
          for (char c: FilePath.getInvalidChars()) {
            invalidCharsBuilder.append(" "); //$NON-NLS-1$
            invalidCharsBuilder.append(c);
          }
          return new Status(Status.ERROR, MessageFormat.format(Messages.getString("ProjectDeployPage.Error.ServiceNameInvalid"), invalidCharsBuilder.toString())); //$NON-NLS-1$
        }
        // A name passing both checks gets the base validator's result.
        return super.validate(newValue);
      }

    });
    monitorStatusChangeEvent(serviceName);
    serviceNameField = new TextFieldFieldEditor(serviceName);
    panel.append(Messages.getString("ProjectDeployPage.ServiceName.Label"), serviceNameField); //$NON-NLS-1$

    ListField type = new ListField("type");
    type.setSelectedItem(ExecutionTypes.toDisplayName("default"));
    type.setItems(ExecutionTypes.getSelectableDisplayNames());

    addComponent(panel);
  }

  /**
   * サービス名を返します。
   * @return サービス名
   */
  String getServiceName() {
    // This returns the editor's current text rather than the field value, and the editor exists
    // only after initContentPane.
    return serviceNameField.getText();
  }

  /**
   * アイコンイメージを返します。
   *
   * @param services サービス
   * @return アイコンイメージ
   */
  private static ImageIcon getImageIcon(Services services) {
    Assert.notNull(services, "Services");
    StudioService desktopService = services.find(StudioService.class);
    return desktopService.getStudioContext().getStudioResources().getServiceLargeIcon();
  }
}
