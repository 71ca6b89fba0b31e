/*
 * Palette item for one module operation, fixed by the module and operation names given at
 * construction. On drop it either creates the component at once under a name from the naming
 * service, or hands the work to the Swing event thread. There it asks the server service for the
 * operation's configurator and checks that every resource setting has at least one available
 * resource. It then shows a modal creation dialog. Exceptions raised while preparing the dialog
 * are shown to the user as error dialogs through the studio service instead of propagating.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.designer.gui.dialog.ModuleOperationConfigDialog;
import com.zenlatix.ds.designer.model.ComponentModelFactory;
import com.zenlatix.ds.designer.model.ModuleOperationModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.NamingService;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.studio.pe.AvailableResourceNotFoundException;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Point;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * モジュールのオペレーションに対応するパレット項目
 * 
 * @see ProcessComponentPaletteItemWithDialog 基底クラス(ダイアログ表示を伴うコンポーネント)の情報
 */
public class ModuleOperationPaletteItem extends ProcessComponentPaletteItemWithDialog {
	private final String moduleName;
	private final String operationName;

	/**
	 * When true, dropping creates the component directly with no dialog and no configurator
	 * lookup.
	 */
	private final boolean configDialogDisabled;
	private final String helpContentID;

	/**
	 * コンストラクタ
	 * 
	 * @param icon アイコン
	 * @param label 表示名
	 * @param moduleName モジュール名
	 * @param operationName オペレーション名
	 * @param configDialogDisabled ダイアログ表示なしならtrue
	 */
	public ModuleOperationPaletteItem(Icon icon, String label, String moduleName, String operationName,
			boolean configDialogDisabled) {
		super(icon, label);
		Assert.notNullNorBlank(moduleName, "ModuleName");
		Assert.notNullNorBlank(operationName, "OperationName");
		this.moduleName = moduleName;
		this.operationName = operationName;
		this.configDialogDisabled = configDialogDisabled;
		// The help ID is derived once from the two names here, so getHelpContentID only returns
		// this cached value.
		helpContentID = ModuleOperationModel.toHelpContentID(moduleName, operationName);
	}

	/** {@inheritDoc} */
	@Override
	public String getHelpContentID() {
		return helpContentID;
	}

	/** {@inheritDoc} */
	@Override
	public void dropped(ScriptModel script, Point location) throws Exception {
		Assert.notNull(script, "ScriptModel");
		Assert.notNull(location, "Location");
		if (configDialogDisabled) {
			// ダイアログ表示が伴う場合は以後の処理をUI Threadで実行したいため、ダイアログ未表示な場合のみ実行
			NamingService namingService = getServices().find(NamingService.class);
			// The name is obtained before the model is created, so the new component enters the
			// script under it at the drop location in the same call.
			String newName = namingService.newModuleOperationName(script, moduleName, operationName);
			ComponentModelFactory.createModuleOperation(script, location, newName, moduleName, operationName);
		}
		else {
			showConfigDialog(script, location);
		}
	}

	/**
	 * Returns at once because the work is queued with invokeLater. dropped() therefore completes
	 * before the configurator is fetched, and any failure inside the Runnable is handled by its
	 * own catch rather than reaching dropped's caller.
	 */
	private void showConfigDialog(final ScriptModel script, final Point location) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				StudioService studioService = getServices().find(StudioService.class);
				try {
					ServerService serverService = getServices().find(ServerService.class);
					ProjectModel project = script.getParentProject();
					DataProcessingOperationConfigElementContainer configurator =
							serverService.createOperationConfigurator(project, moduleName, operationName);

					IOConstraints ioConstraint = configurator.getIOConstraints();
					// The input keys come from the operation's IO constraints. For example, zero
					// keys makes supportsInputData false, and the dialog is told the operation
					// takes no input data.
					final String[] inputKeys = serverService.getInputKeys(ioConstraint);

					// 入力キーが無い場合は入力データを扱わない
					boolean supportsInputData = inputKeys.length != 0;
					// Never changed in this method, so the dialog always receives false for this
					// flag.
					boolean inputDataFieldDisabled = false;

					// 利用可能なリソースが無い設定項目があれば生成できない
					for (ParameterGroup parameterGroup : configurator.getGroups()) {
						// Every element of every parameter group is scanned. The first resource
						// element whose available-resource array is null or empty aborts with
						// AvailableResourceNotFoundException before any dialog is built.
						for (ConfigElement configurationElement : configurator.getElements(parameterGroup.getKey())) {

							if (configurationElement instanceof ResourceConfigElement) {
								ResourceConfigElement eleConfig = (ResourceConfigElement) configurationElement;
								ResourceIdentifier[] rids = eleConfig.getAvailableResources();
								if (rids == null || rids.length <= 0) {
									throw new AvailableResourceNotFoundException();
								}
							}
						}
					}

					// Besides the script, location and names, the dialog receives this item's
					// label and icon and both input-data flags.
					ModuleOperationConfigDialog dialog = ModuleOperationConfigDialog.createCreationDialog(script,
							location, getLabel(), getIcon(), moduleName, operationName, supportsInputData,
							inputDataFieldDisabled);
					dialog.init(getServices());
					studioService.showModalInternalDialog(dialog);
				}
				catch (Exception ex) {
					// The error is classified by its innermost cause. For example, an exception
					// caused by a NoClassDefFoundError yields that error as leaf. The resource
					// exception thrown above has no cause, so it is its own leaf.
					Throwable leafCause = getLeafCause(ex);
					// Missing classes or missing resources get the library message, formatted with
					// the module and operation names. Any other failure gets the generic
					// module-load message with the exception attached.
					if (leafCause instanceof NoClassDefFoundError
							|| leafCause instanceof AvailableResourceNotFoundException) {
						ex.printStackTrace();
						String title = Messages.getString("ModuleOperationPaletteItem.Error.Library.Title");
						String msg =
								MessageFormat.format(Messages.getString("ModuleOperationPaletteItem.Error.Library.Description"),
										moduleName, operationName);
						studioService.showErrorMessageDialog(title, msg);
					}
					else {
						String title = Messages.getString("ModuleOperationPaletteItem.Error.ModuleLoad.Title");
						String msg = Messages.getString("ModuleOperationPaletteItem.Error.ModuleLoad.Message");
						studioService.showErrorMessageDialog(title, msg, ex);
					}
				}
			}
		});
	}

	/**
	 * Follows getCause recursively until a throwable with no cause is reached and returns it. A
	 * null argument yields null.
	 */
	private static Throwable getLeafCause(Throwable t) {
		if (t == null) {
			return null;
		}
		Throwable cause = t.getCause();

		if (cause == null) {
			return t;
		}
		return getLeafCause(cause);
	}
}
