/*
 * Runs the first page of the HULFT trigger wizard. It collects a trigger name, a HULFT connection
 * resource, a file ID and a success or failure case. It then looks up the matching job ID through
 * the HULFT utility executer and stores it in the shared HulftTriggerCommonComponents. Choosing a
 * resource records it as the reference name and reloads the file IDs with command type 1. Choosing
 * a file ID, or switching the case, queries the job ID with command type 6. createContent must
 * build the fields before initContentPane registers status monitors and restores an existing
 * task's values. Next is enabled only while the trigger name and file ID fields are valid.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.ListField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.hulft.common.HulftUtilAdapterExecuter;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

/**
 * Basicウィザード
 */
public class HulftWizardPage_Basic extends BasicWizardPage {

	// HULFT JOBID KEY
	private static final String KEY_JOBID = "JOBID";
	/**
	 * Sent as JOBTYPE in the job ID query: KEY_JOBID when the success case is selected and
	 * KEY_EJOBID when the failure case is selected.
	 */
	private static final String KEY_EJOBID = "EJOBID";

	private final Services services;
	private final Task task;
	private final HulftTrigger trigger;
	/**
	 * Shared with the job info page; this page writes the reference name and the job ID into it,
	 * and that page reads the job ID field from it.
	 */
	private final HulftTriggerCommonComponents common;

	private final TriggerManager triggerManager;
	private final String loginUser;
	/**
	 * Taken from common and used for both the file ID list query and the job ID query.
	 */
	private final HulftUtilAdapterExecuter hulftapiExecuter;

	private Field triggerNameField;
	private TriggerCommonComponents triggerCommon;
	/**
	 * Starts as an empty combo box so it is never null; createResourceField replaces it with one
	 * whose model is resourceField.
	 */
	private JComboBox resourceComboBox = new JComboBox();
	private ListField resourceField;
	/**
	 * Likewise replaced in createFileIdField, but refreshFileIdList first sets fileIdField as the
	 * model of this initial instance, so getFileID already reads the loaded list during that first
	 * refresh.
	 */
	private JComboBox fileIdComboBox = new JComboBox();
	private ListField fileIdField;
	private JRadioButton caseSuccessed;
	private JRadioButton caseFailed;

	public HulftWizardPage_Basic(Services services, Task task, Icon icon, LaunchManager launchManager, HulftTriggerCommonComponents common) throws Exception {
		super(Messages.getString("page.title.label"), Messages.getString("page.title.description"), icon);
		this.services = services;
		this.task = task;
		// A null task means a new trigger is being created; otherwise the existing trigger's
		// values are shown.
		this.trigger = task == null ? null : (HulftTrigger) task.getTrigger();
		this.common = common;

		final StudioService studioService = services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		this.triggerManager = studioService.getShell().getProxy(TriggerManager.class);
		this.hulftapiExecuter = common.getHulftApi();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initButtons()
	 */
	@Override
	protected void initButtons() {
		checkNextButton();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zenlatix.ds.gui.comp.wizard.BasicWizardPage#initContentPane()
	 */
	@Override
	protected void initContentPane() {
		// createContent assigns triggerNameField and fileIdField, so it must run before they are
		// monitored.
		addComponent(createContent());
		monitorStatusChangeEvent(triggerNameField);
		monitorStatusChangeEvent(fileIdField);
		if (task != null) {
			final HulftTrigger hulftTrigger = (HulftTrigger) task.getTrigger();
			// If the stored resource differs from the current selection, this fires
			// ResourceItemListener, which reloads the file IDs and selects the first one. The
			// saved file ID is therefore applied only afterwards.
			resourceComboBox.setSelectedItem(hulftTrigger.getReferenceName());
			fileIdComboBox.setSelectedItem(hulftTrigger.getFileId());
			if (hulftTrigger.isInFailedFlag()) {
				caseFailed.setSelected(true);
			} else {
				caseSuccessed.setSelected(true);
			}
		}
		// Recomputes the job ID from the restored resource, file ID and case, so common matches
		// what is shown.
		setJobIdFieldValue();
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

		judge &= triggerNameField.getStatus() == Status.STATUS_OK;
		judge &= fileIdField.getStatus() == Status.STATUS_OK;
		// Only the middle flag follows validation; the resource field's status is not part of this
		// check.
		setButtonsEnabled(false, judge, false);
	}

	private JPanel createContent() {
		triggerCommon = new TriggerCommonComponents();
		final FormPanel panel = new FormPanel();

		String triggerName = "";
		if (task != null) {
			triggerName = task.getTrigger().getTriggerName();
		} else {
			// For a new trigger, NamingManager derives a name that is not among the existing task
			// names; if any step throws, the name stays an empty string.
			try {
				final String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
				final NamingManager namingManager = new NamingManager(existingNames);
				triggerName = namingManager.newName(Messages.getString("HulftWizardPage_Basic.trigger.name"));
			} catch (final Exception ignore) {
			}
		}
		panel.append(triggerCommon.createTriggerNamePanel(triggerName));
		panel.append(new JSeparator());
		// Must precede createFileIdField, because loading the file IDs reads the selected resource
		// from resourceComboBox.
		createResourceField();
		panel.append(Messages.getString("HulftWizardPage_Basic.resource.label"), resourceComboBox);
		createFileIdField();
		panel.append(Messages.getString("HulftWizardPage_Basic.fileId.label"), fileIdComboBox);
		final ButtonGroup group = new ButtonGroup();
		// 成功ケース
		caseSuccessed = new JRadioButton(new SuccessedButtonAction());
		// Success is the default case; initContentPane switches to failure when the edited trigger
		// has its failed flag set.
		caseSuccessed.setSelected(true);
		// 失敗ケース
		caseFailed = new JRadioButton(new FailedButtonAction());
		group.add(caseSuccessed);
		group.add(caseFailed);
		panel.append(caseSuccessed);
		panel.append(caseFailed);

		final MessagePane messagePane = new MessagePane(MessagePane.TYPE_WORD_HELP, Messages.getString("HulftWizardPage_Basic.triggerId.info.title"), Messages.getString("HulftWizardPage_Basic.triggerId.info.message", common.getGID()));
		panel.append(messagePane);

		triggerNameField = triggerCommon.getTriggerNameField();
		// TRIGGER名 VALIDATOR
		for (final FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerNameField.addFieldValueValidator(validator);
		}

		return panel;
	}

	private class SuccessedButtonAction extends AbstractAction {
		public SuccessedButtonAction() {
			putValue(Action.NAME, Messages.getString("page.case.successed.label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// The action fires on a click, so the job ID is recomputed only when this button's
			// case is the one now selected.
			if (!isSelectedFailedButton()) {
				setJobIdFieldValue();
			}
		}
	}

	private class FailedButtonAction extends AbstractAction {
		public FailedButtonAction() {
			putValue(Action.NAME, Messages.getString("page.case.failed.label"));
			putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			if (isSelectedFailedButton()) {
				setJobIdFieldValue();
			}
		}
	}

	/**
	 * リソースのフィールドを生成します
	 *
	 * @return
	 */
	private ListField createResourceField() {
		resourceField = null;
		try {
			resourceField = new ListField("HULFT_RESOURCELIST");
			resourceField.setSelectedItem(null);
			final StudioService studioService = services.find(StudioService.class);
			final DataSpiderShell shell = studioService.getShell();
			final DataProcessingConnectionManager dpcManager = shell.getProxy(DataProcessingConnectionManager.class);
			final List<String> globalResourceNameList = new ArrayList<String>();
			for (final GlobalResource globalResource : dpcManager.getGlobalResources()) {
				// Keeps only global resources of module "hulft_adapter" with resource name
				// "hulft_connection".
				if (globalResource.getModuleName().equals("hulft_adapter") && globalResource.getResourceName().equals("hulft_connection")) {
					globalResourceNameList.add(globalResource.getName());
				}
			}
			final String[] existingNames = globalResourceNameList.toArray(new String[0]);
			// Names are sorted and the first is preselected; for example, ["b", "a"] becomes ["a",
			// "b"] with "a" selected, and no resources leaves nothing selected.
			Arrays.sort(existingNames);
			resourceField.setItems(existingNames);
			if (existingNames.length > 0) {
				resourceField.setSelectedItem(existingNames[0]);
			}
			resourceComboBox = new JComboBox(resourceField);
			resourceComboBox.addItemListener(new ResourceItemListener());
		} catch (final Exception ignore) {
			resourceField = new ListField("HULFT_RESOURCELIST");
			resourceField.setItems(new String[0]);
			resourceComboBox = new JComboBox(resourceField);
			resourceComboBox.addItemListener(new ResourceItemListener());
		}
		// RESOURCEのvalidatorを設定
		resourceField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				// A missing or empty selection gives an error status.
				if (newValue == null || newValue.equals("")) {
					return new Status(Status.ERROR, Messages.getString("HulftWizardPage_Basic.error.resource.required"));
				}
				return Status.STATUS_OK;
			}
		});
		// Computes the status at once, so an empty list shows the error before the user edits
		// anything.
		resourceField.setStatus(resourceField.calculateStatus(resourceField.getValue()));
		return resourceField;
	}

	/**
	 * ファイルIDのフィールドを生成します
	 *
	 * @return
	 */
	private ListField createFileIdField() {
		fileIdField = null;
		try {
			fileIdField = new ListField("HULFT_FILEIDLIST");
			// Stores the current resource as the reference name before the file IDs are loaded for
			// it.
			setReferenceName();
			refreshFileIdList();
			fileIdComboBox = new JComboBox(fileIdField);
			fileIdComboBox.addItemListener(new FileIdItemListener());
		} catch (final Exception ignore) {
			fileIdField = new ListField("HULFT_FILEIDLIST");
			fileIdField.setItems(new String[0]);
			fileIdComboBox = new JComboBox(fileIdField);
			fileIdComboBox.addItemListener(new FileIdItemListener());
		}

		// FILEIDのvalidatorを設定
		fileIdField.addFieldValueValidator(new FieldValueValidator() {
			@Override
			public Status validate(final Object newValue) {
				if (newValue == null || newValue.equals("")) {
					return new Status(Status.ERROR, Messages.getString("page.error.message.fileid.status"));
				}
				return Status.STATUS_OK;
			}
		});
		fileIdField.setStatus(fileIdField.calculateStatus(fileIdField.getValue()));
		return fileIdField;
	}

	/**
	 * トリガー名のGetter
	 *
	 * @return
	 */
	public String getTriggerName() {
		return triggerCommon.getTriggerNameField().getValueAsString();
	}

	/**
	 * リソースのGetter
	 *
	 * @return
	 */
	public String getResourceName() {
		// Returns "" while no item is selected; otherwise returns the selected item as a string.
		if (resourceComboBox == null || resourceComboBox.getSelectedIndex() < 0) {
			return "";
		}
		return String.valueOf(resourceComboBox.getSelectedItem());
	}

	/**
	 * ファイルidのGetter
	 *
	 * @return
	 */
	public String getFileID() {
		if (fileIdComboBox == null || fileIdComboBox.getSelectedIndex() < 0) {
			return "";
		}
		return String.valueOf(fileIdComboBox.getSelectedItem());
	}

	/**
	 * 失敗を選択したラジオボタンのGetter
	 *
	 * @return
	 */
	public boolean isSelectedFailedButton() {
		if (caseFailed != null) {
			return caseFailed.isSelected();
		}
		// Returns false until createContent has built the radio buttons.
		return Boolean.FALSE;
	}

	/**
	 * 失敗時に{@link KEY_EJOBID}を返します <BR>
	 * 成功時に{@link KEY_JOBID}を返します
	 *
	 * @return
	 */
	private String getJOBType() {
		if (isSelectedFailedButton()) {
			return KEY_EJOBID;
		}
		return KEY_JOBID;
	}

	/**
	 * リソース選択変更時のアクションヘ
	 */
	private class ResourceItemListener implements ItemListener {
		@Override
		public void itemStateChanged(final ItemEvent e) {
			// Reacts only to the SELECTED event of a change, and ignores empty selections, so each
			// new resource triggers one reload.
			if (e.getStateChange() == ItemEvent.SELECTED) {
				final JComboBox source = (JComboBox) e.getSource();
				final Object selectedItem = source.getSelectedItem();
				if (selectedItem == null || "".equals(selectedItem)) {
					return;
				}
				setReferenceName();
				refreshFileIdList();
			}
		}
	}

	/**
	 * ファイルId選択変更時のアクションヘ
	 */
	private class FileIdItemListener implements ItemListener {
		@Override
		public void itemStateChanged(final ItemEvent e) {
			// There is no state-change filter here, so both the deselect and the select event of
			// one change reach the lookup, which is skipped only when nothing is selected.
			final JComboBox source = (JComboBox) e.getSource();
			final Object selectedItem = source.getSelectedItem();
			if (selectedItem == null || "".equals(selectedItem)) {
				return;
			}
			setJobIdFieldValue();
		}
	}

	/**
	 * Sends command type 6 with the resource, file ID and job type, and uses the first entry of
	 * RESULT_LIST as the job ID. An empty list sets common's value to null and leaves the field
	 * unchanged. Any exception, including a missing list, sets both to "".
	 */
	private void setJobIdFieldValue() {
		final StringField jobIdField = common.getJobIdField();
		try {
			final Map<String, String> inputMap = new HashMap<String, String>();
			inputMap.put("CMDTYPE", String.valueOf(6));
			inputMap.put("REFERENCE_NAME", getResourceName());
			inputMap.put("FILEID", getFileID());
			inputMap.put("JOBTYPE", getJOBType());
			@SuppressWarnings("unchecked")
			final Map<String, Object> resultMap = hulftapiExecuter.execute(inputMap);
			@SuppressWarnings("unchecked")
			final List<String> resultValue = (List<String>) resultMap.get("RESULT_LIST");
			if (0 < resultValue.size()) {
				final String jobid = resultValue.get(0);
				jobIdField.setValue(jobid);
				common.setJobIdValue(jobid);
			} else {
				common.setJobIdValue(null);
			}
		} catch (final Exception ex) {
			jobIdField.setValue("");
			common.setJobIdValue("");
		}
	}

	/**
	 * Sends command type 1 with the selected resource and loads RESULT_LIST as the file ID
	 * choices.
	 */
	private void refreshFileIdList() {
		try {
			final Map<String, String> inputMap = new HashMap<String, String>();
			inputMap.put("CMDTYPE", String.valueOf(1));
			inputMap.put("REFERENCE_NAME", getResourceName());
			@SuppressWarnings("unchecked")
			final Map<String, Object> resultMap = hulftapiExecuter.execute(inputMap);
			// The result is discarded; this line serves only to throw if exitValue is missing or
			// not numeric, which sends control to the catch block.
			Integer.parseInt(resultMap.get("exitValue").toString());
			@SuppressWarnings("unchecked")
			final List<String> resultValue = (List<String>) resultMap.get("RESULT_LIST");

			fileIdField.setItems(resultValue.toArray(new String[0]));
			// Selects the first file ID when the list has entries; otherwise the selection is
			// cleared.
			if (fileIdField.getSize() > 0) {
				final Object firstObject = fileIdField.getElementAt(0);
				if (firstObject != null) {
					fileIdField.setValue(String.valueOf(firstObject));
				}
			} else {
				fileIdField.setValue(null);
			}
			// The combo box uses fileIdField as its model, so its selection stays in step with
			// fileIdField.
			fileIdComboBox.setModel(fileIdField);
			// The job ID is recomputed only on success; after a failure the previous job ID stays
			// in place.
			setJobIdFieldValue();
		} catch (final Exception e) {
			// On failure the list is emptied and the selection cleared, which makes the file ID
			// field invalid and disables Next.
			fileIdField.setItems(new String[0]);
			fileIdField.setValue(null);
			fileIdComboBox.setModel(fileIdField);
		}
	}

	/**
	 * リソース名の設定
	 */
	private void setReferenceName() {
		// Copies the current resource selection ("" if none) into common as the reference name.
		common.setReferenceName(getResourceName());
	}

}
