/*
 * Wizard page where the user enters the service name to deploy the project under. initContentPane
 * fills the name from the project, attaches a validator that rejects empty names and names that
 * are not valid file names, and lays out the field above an information pane. statusChanged
 * switches the button states according to whether the field's status is ERROR. getServiceName
 * returns the text currently in the editor.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.InvalidFileNameException;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.service.StudioService;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

/**
 * プロジェクトのデプロイ用サービス名を入力するPage。
 */
public class ProjectDeployPage_ServiceName extends BasicWizardPage {

	private final ProjectModel project;
	/**
	 * Holds the entered name and its validation status, which statusChanged reads.
	 */
	private final StringField serviceName = new StringField("serviceName"); //$NON-NLS-1$
	private TextFieldFieldEditor serviceNameField;

	public ProjectDeployPage_ServiceName(Services services, ProjectModel project) {
		super(Messages.getString("ProjectDeployPage.Title"), Messages.getString("ProjectDeployPage.Description"), //$NON-NLS-1$ //$NON-NLS-2$
				getImageIcon(services));
		this.project = project;
	}

	@Override
	protected void statusChanged() {
		// Any severity other than ERROR, such as a warning, still enables the middle button flag.
		if (serviceName.getStatus().getSeverity() != Status.ERROR) {
			setButtonsEnabled(false, true, false);
		} else {
			setButtonsEnabled(false, false, false);
		}
	}

	@Override
	protected void initButtons() {
		setButtonsEnabled(false, true, true);
	}

	@Override
	protected void initContentPane() {
		final FormPanel panel = new FormPanel();

		// デフォルトのサービス名をセットする。
		try {
			// Failure to read the default is only logged, and the field starts empty.
			serviceName.setValue(this.project.getServiceName());
		} catch (Exception e) {
			Res.designer().warn("Failed to get service name.", e); //$NON-NLS-1$
		}
		serviceName.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(Object newValue) {
				// Null or empty input is an ERROR status.
				if ((newValue == null) || "".equals(newValue)) { //$NON-NLS-1$
					return new Status(Status.ERROR, Messages.getString("ProjectDeployPage.Error.ServiceNameEmpty")); //$NON-NLS-1$
				}
				String newStringValue = (String) newValue;
				try {
					// The error message lists each invalid character with a space before it; for
					// example, two characters c1 and c2 give " c1 c2".
					FilePath.checkValidFileName(newStringValue);
				} catch (InvalidFileNameException e) {
					StringBuilder invalidCharsBuilder = new StringBuilder();
					for (char c : FilePath.getInvalidChars()) {
						invalidCharsBuilder.append(" "); //$NON-NLS-1$
						invalidCharsBuilder.append(c);
					}
					return new Status(Status.ERROR, MessageFormat.format(
							Messages.getString("ProjectDeployPage.Error.ServiceNameInvalid"), //$NON-NLS-1$
							invalidCharsBuilder.toString()));
				}

				// Names that pass both checks go on to the default validation.
				return super.validate(newValue);
			}
		});
		monitorStatusChangeEvent(serviceName);
		serviceNameField = new TextFieldFieldEditor(serviceName);
		panel.append(Messages.getString("ProjectDeployPage.ServiceName.Label"), serviceNameField); //$NON-NLS-1$

		final ListField type = new ListField("type"); //$NON-NLS-1$
		type.setSelectedItem(ExecutionTypes.toDisplayName("default")); //$NON-NLS-1$
		type.setItems(ExecutionTypes.getSelectableDisplayNames());

		final MessagePane messagePane = new MessagePane(0,
				Messages.getString("ProjectDeployPage_ServiceName.Compare.Infomation.Title"), //$NON-NLS-1$
				Messages.getString("ProjectDeployPage_ServiceName.Compare.Infomation.Detail")); //$NON-NLS-1$

		addComponent(panel);
		addComponent(messagePane);
	}

	/**
	 * 入力されたサービス名を返します。
	 */
	String getServiceName() {
		return serviceNameField.getText();
	}

	/**
	 * Static because it is evaluated in the super() call, before any fields are set.
	 */
	private static ImageIcon getImageIcon(Services services) {
		Assert.notNull(services, "Services"); //$NON-NLS-1$
		final StudioService desktopService = services.find(StudioService.class);
		return desktopService.getStudioContext().getStudioResources().getServiceLargeIcon();
	}

}
