/*
 * Runs the job information page of the HULFT trigger wizard. It shows the job ID field and the job
 * table, both supplied by the shared HulftTriggerCommonComponents that the basic page also fills
 * in. Next is enabled only while the job ID field's status is OK and the table has at least one
 * row. Changes to the table model and to the job ID field's status both re-run that check. The
 * getters read their values straight from the shared object.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * ジョブウィザード
 */
public class HulftWizardPage_Jobinfo extends BasicWizardPage {

	private TriggerCommonComponents triggerCommon;

	/**
	 * Supplies the job ID field, the job table pane and model, the GID and the trigger ID.
	 */
	private final HulftTriggerCommonComponents common;
	private final Services services;
	private final Task task;
	private final HulftTrigger trigger;

	private TextFieldFieldEditor jobIdFieldEditor;
	private TablePane jobListTablePane;

	private final TriggerManager triggerManager;
	private final String loginUser;

	public HulftWizardPage_Jobinfo(Services services, Task task, Icon icon, HulftTriggerCommonComponents common) throws Exception {
		super(Messages.getString("page.title.jobinfo.label"), Messages.getString("page.title.jobinfo.description"), icon);
		this.services = services;
		this.task = task;
		this.trigger = task == null ? null : (HulftTrigger) task.getTrigger();
		this.common = common;
		final StudioService studioService = services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		this.triggerManager = studioService.getShell().getProxy(TriggerManager.class);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
	 */
	@Override
	protected void initButtons() {
		// Enables the first two flags first; checkNextButton then sets the middle flag from
		// validation when the page is visible.
		setButtonsEnabled(true, true, false);

		checkNextButton();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#statusChanged()
	 */
	@Override
	protected void statusChanged() {
		checkNextButton();
	}

	private void checkNextButton() {
		// 非表示の場合は何もしない
		if (!isVisible()) {
			return;
		}
		boolean judge = true;

		judge &= common.getJobIdField().getStatus() == Status.STATUS_OK;
		// An empty job table keeps Next disabled.
		judge &= jobListTablePane.getModel().getRowCount() > 0;
		setButtonsEnabled(true, judge, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
	 */
	@Override
	protected void initContentPane() {
		addComponent(createContent());
		// Monitors the shared job ID field, so a job ID set by the basic page updates this page's
		// buttons.
		monitorStatusChangeEvent(common.getJobIdField());

		if (task != null) {
			final HulftTrigger trigger = (HulftTrigger) task.getTrigger();
		}
	}

	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();
		final FormPanel formPanel = new FormPanel();

		final StringField jobIdField = common.getJobIdField();
		jobIdFieldEditor = new TextFieldFieldEditor(jobIdField);
		jobListTablePane = common.getJobTablePane();
		// 追加可能なジョブの設定
		jobListTablePane.setMaximumRowCount(13);
		jobListTablePane.setMaximumRowDialogMessage(Messages.getString("HulftWizardPage_Jobinfo.addjob.error.title"), Messages.getString("HulftWizardPage_Jobinfo.addjob.error.message"));
		// Adding or removing rows re-evaluates the button state.
		jobListTablePane.getModel().addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(final TableModelEvent e) {
				statusChanged();
			}

		});

		formPanel.append(Messages.getString("page.job.id"), jobIdFieldEditor);
		formPanel.appendWithTopLabel(Messages.getString("page.job.execute.joblist"), jobListTablePane);

		final MessagePane messagePane = new MessagePane(MessagePane.TYPE_WORD_HELP, Messages.getString("HulftWizardPage_Jobinfo.triggerId.info.title"), Messages.getString("HulftWizardPage_Jobinfo.triggerId.info.message", common.getGID()));
		formPanel.append(messagePane);

		return formPanel;
	}

	/**
	 * jobIdValueのGetter
	 *
	 * @return
	 */
	public String getJobIdValue() {
		// Returns "" if common has no job ID field.
		if (common.getJobIdField() != null) {
			return common.getJobIdField().getValueAsString();
		}
		return "";
	}

	public String getTriggerIdValue() {
		return common.getTriggerIdValue();
	}

	/**
	 * Returns the first column of each row as a string, in row order, or an empty array when there
	 * is no table model.
	 */
	public String[] getJobIdcontentsList() {
		if (common.getJobTableModel() != null) {
			final int rowcount = common.getJobTableModel().getRowCount();
			final String[] contents = new String[rowcount];
			for (int i = 0; i < rowcount; i++) {
				contents[i] = common.getJobTableModel().getValueAt(i, 0).toString();
			}
			return contents;
		}
		return new String[0];
	}
}
