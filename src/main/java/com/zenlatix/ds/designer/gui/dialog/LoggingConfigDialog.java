/*
 * Creates or edits a logging component of a script through a one-page config dialog. The factory
 * methods pick the mode: createCreationDialog stores the placement point and uses config type 0,
 * while createEditDialog takes an existing model and its parent script and uses type 1. Init
 * builds the LoggingConfigPage and installs the help action. doFinish then either creates a new
 * model at the stored point through ComponentModelFactory or renames the existing one, and copies
 * the page's logger, level, category, message and comment onto it. Failures in either step are
 * shown in an error dialog and returned as false.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.gui.ScriptDesignerConstants;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.LoggingModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialogUtil;
import com.zenlatix.ds.gui.comp.wizard.BasicPageList;

import java.awt.Point;
import java.text.MessageFormat;

public class LoggingConfigDialog extends DesignerConfigDialog implements
		ScriptDesignerConstants
{

	/** 親スクリプト */
	private final ScriptModel script;

	/** 設定ページ */
	private LoggingConfigPage configPage;

	/** 編集対象モデル */
	private LoggingModel model;

	/** 生成対象コンポーネントの配置位置 */
	private Point location;

	// ///////////////////////////////////////////////////////////////
	// Construction
	// ///////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 * @param script
	 * @param configType
	 */
	private LoggingConfigDialog(ScriptModel script, int configType)
	{
		// The title is built from the operation label and the config type, and the script null
		// check can only come after this super call.
		super(script, createTitle(LoggingModel.OPERATION_LABEL, configType),
				configType);
		setConfigType(configType);

		// Asserts
		Assert.notNull(script, "Script"); //$NON-NLS-1$

		this.script = script;
	}

	// ///////////////////////////////////////////////////////////////
	// Creation
	// ///////////////////////////////////////////////////////////////

	/**
	 * 作成ダイアログを作成.
	 * 
	 * @param script
	 * @param location 対象コンポーネントの配置位置
	 * @return
	 */
	public static LoggingConfigDialog createCreationDialog(ScriptModel script,
			Point location)
	{
		// Only creation needs a location. The script itself is checked later, in the constructor.
		Assert.notNull(location, "Location"); //$NON-NLS-1$

		// 0: 作成
		LoggingConfigDialog dialog = new LoggingConfigDialog(script, 0);
		dialog.setComponentLocation(location);

		return dialog;
	}

	/**
	 * 編集ダイアログを作成.
	 * 
	 * @param model
	 * @return
	 */
	public static LoggingConfigDialog createEditDialog(LoggingModel model)
	{
		// The model is checked first because its parent script is read right away for the
		// constructor.
		Assert.notNull(model, "Model"); //$NON-NLS-1$

		// 1: 編集
		LoggingConfigDialog dialog = new LoggingConfigDialog(
				model.getParentScript(), 1);
		dialog.setModel(model);

		return dialog;
	}

	// ///////////////////////////////////////////////////////////////
	// BasicWizardDialogPane Impl
	// ///////////////////////////////////////////////////////////////

	/*
	 * @see com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane#init(com.zenlatix.ds.gui.comp.wizard.BasicPageList)
	 */
	protected boolean init(BasicPageList pageList)
	{
		try
		{
			// In creation mode, model is still null when it is handed to the page.
			configPage = new LoggingConfigPage(getServices(), script, model,
					getConfigType());
			pageList.append(configPage);

			DialogUtil.installHelpAction(this, getServices(),
					"adapter.basic.log"); //$NON-NLS-1$

			return true;
		}
		catch (Exception e)
		{
			ErrorDialogUtil.showDialog(this, ERR_TITLE_INIT_DIALOG,
					ERR_MSG_INIT_DIALOG, e);
			return false;
		}
	}

	/*
	 * @see com.zenlatix.ds.designer.gui.dialog.DesignerConfigDialog#doFinish()
	 */
	@Override
	protected boolean doFinish()
	{
		try
		{
			LoggingModel configuredModel = null;
			// Type 0 is the creation mode set by createCreationDialog, and any other value takes
			// the edit branch.
			if (getConfigType() == 0)
			{
				configuredModel = ComponentModelFactory.createLogging(script,
						location, configPage.getComponentName());
			}
			else
			{
				// createEditDialog always sets a non-null model, so this throws only when the
				// model was never set.
				if (model == null)
				{
					throw new IllegalStateException("Model is not set."); //$NON-NLS-1$
				}

				configuredModel = model;
				model.setName(configPage.getComponentName());
			}

			// 各ページの設定内容から設定
			configuredModel.setLogger(configPage.getLogger());
			configuredModel.setLevel(configPage.getLogLevel());
			configuredModel.setCategory(configPage.getCategory());
			configuredModel.setMessage(configPage.getMessage());
			configuredModel.setComment(configPage.getComment());

			return true;
		}
		catch (Exception e)
		{
			// Both the error title and the message are filled in with the logging operation label.
			ErrorDialogUtil.showDialog(
					this,
					MessageFormat.format(ERR_TITLE,
							LoggingModel.OPERATION_LABEL),
					MessageFormat.format(ERR_MESSAGE,
							LoggingModel.OPERATION_LABEL), e);
			return false;
		}
	}

	private void setModel(LoggingModel model)
	{
		this.model = model;
	}

	private void setComponentLocation(Point location)
	{
		this.location = location;
	}

}
