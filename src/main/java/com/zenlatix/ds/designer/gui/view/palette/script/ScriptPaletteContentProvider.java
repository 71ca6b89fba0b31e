/*
 * Builds the script designer's palette tree once, during construction, from fixed built-in items
 * plus the modules and operations the server reports. The constructor checks its arguments, reads
 * the license type from ServerService, and then fills the shared categories field in three passes.
 * The first pass adds a Basic category with action, flow, assertion and others subcategories. The
 * second adds a Convert category, and the third adds module categories; normalize is then called
 * on the whole set. Which items appear depends on the license type, on whether the script is
 * parallel streaming, and on whether StudioService reports the migration kit as installed.
 */
package com.zenlatix.ds.designer.gui.view.palette.script;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dp.util.ModuleComponentInformationManager;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.migration.MigrationUtil;
import com.zenlatix.ds.designer.gui.view.palette.PaletteContentProvider;
import com.zenlatix.ds.designer.gui.view.palette.PaletteElement;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItem;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategories;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemCategory;
import com.zenlatix.ds.designer.gui.view.palette.PaletteItemSubCategory;
import com.zenlatix.ds.designer.model.AggregateConverterModel;
import com.zenlatix.ds.designer.model.BranchStartModel;
import com.zenlatix.ds.designer.model.BreakModel;
import com.zenlatix.ds.designer.model.ConditionalLoopStartModel;
import com.zenlatix.ds.designer.model.ContinueModel;
import com.zenlatix.ds.designer.model.DataMapperModel;
import com.zenlatix.ds.designer.model.EmbeddedScriptStartModel;
import com.zenlatix.ds.designer.model.EndModel;
import com.zenlatix.ds.designer.model.ForeachLoopStartModel;
import com.zenlatix.ds.designer.model.FreeModel;
import com.zenlatix.ds.designer.model.GCModel;
import com.zenlatix.ds.designer.model.JoinConverterModel;
import com.zenlatix.ds.designer.model.LaunchModel;
import com.zenlatix.ds.designer.model.LoggingModel;
import com.zenlatix.ds.designer.model.MemoModel;
import com.zenlatix.ds.designer.model.MergeMapperModel;
import com.zenlatix.ds.designer.model.RemoteScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptCallModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.SimpleGroupStartModel;
import com.zenlatix.ds.designer.model.SimpleLoopStartModel;
import com.zenlatix.ds.designer.model.SortConverterModel;
import com.zenlatix.ds.designer.model.ThreadStartModel;
import com.zenlatix.ds.designer.model.ThrowExceptionModel;
import com.zenlatix.ds.designer.model.TransactionalGroupStartModel;
import com.zenlatix.ds.designer.model.TryCatchStartModel;
import com.zenlatix.ds.designer.model.VariableMapperModel;
import com.zenlatix.ds.designer.model.WaitModel;
import com.zenlatix.ds.designer.model.XSLTMapperModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.studio.service.StudioService;

import javax.swing.Icon;

public class ScriptPaletteContentProvider implements PaletteContentProvider {

	private final Services services;
	private final ScriptModel script;
	/**
	 * Read once in the constructor; the Logging, RemoteScriptCall, TransactionalGroup and
	 * MergeMapper items are left out when it equals 2.
	 */
	private final int licenseType;
	/**
	 * Holds the whole palette tree. The three init methods fill it, and getPaletteItemCategories
	 * hands out this same instance.
	 */
	private final PaletteItemCategories categories = new PaletteItemCategories();

	/**
	 * 스크립트 모델와 서비스를 초기화한다.
	 * @param script
	 * @param services
	 * @throws Exception
	 */
	public ScriptPaletteContentProvider(ScriptModel script, Services services)
			throws Exception {
		// Both checks run before any field is set, so a null argument fails before services.find
		// is ever reached.
		Assert.notNull(script, "Script");
		Assert.notNull(services, "Services");

		this.script = script;
		this.services = services;

		// The license type must be stored before the init calls below, because they test it.
		ServerService serverService = services
				.find(ServerService.class);
		this.licenseType = serverService.getLicenseType();

		// Categories are added in this call order. initModulePalette looks up categories by
		// display name, so it can place modules into a category added here if the names match.
		initControlPalette();
		initConverterPalette();
		initModulePalette();
		// Runs only after all three init passes, so it sees every category and item.
		categories.normalize();
	}

	@Override
	public PaletteElement createPaletteElement(PaletteItem item) {
		// Every element gets ProcessComponentPaletteItem.class as its second argument, whatever
		// the item's own type.
		return new DesignerPaletteElement(item,
				ProcessComponentPaletteItem.class);
	}

	/**
	 *  Control 팔레트를 초기화 한다.
	 * @throws Exception
	 */
	private void initControlPalette() throws Exception {
		// Looked up once and used for both migration kit checks in this method.
		StudioService studioService = services.find(StudioService.class);

		PaletteItemCategory c = new PaletteItemCategory(Messages
				.getString("ScriptPaletteContentProvider.Basic")); //$NON-NLS-1$
		categories.addCategory(c);

		PaletteItemSubCategory module = new PaletteItemSubCategory("action", //$NON-NLS-1$
				Messages.getString("ScriptPaletteContentProvider.Process")); //$NON-NLS-1$
		c.addModule(module);

		// Icons are looked up by model class. VariableMapper, End, Break and Continue items are
		// added without init(services), unlike most items here.
		Icon ii = ResourceManager.getImageIcon(VariableMapperModel.class);
		VariableMapperPaletteItem vmComp = null;
		vmComp = new VariableMapperPaletteItem(ii, VariableMapperModel.LABEL);
		module.addItem(vmComp);

		ii = ResourceManager.getImageIcon(LaunchModel.class);
		LaunchPaletteItem laComp;
		laComp = new LaunchPaletteItem(ii, LaunchModel.LABEL);
		laComp.init(services);
		module.addItem(laComp);

		ii = ResourceManager.getImageIcon(ScriptCallModel.class);
		ScriptCallPaletteItem sccComp;
		sccComp = new ScriptCallPaletteItem(ii, ScriptCallModel.LABEL);

		sccComp.init(services);
		module.addItem(sccComp);

		ii = ResourceManager.getImageIcon(WaitModel.class);
		WaitPaletteItem waComp;
		waComp = new WaitPaletteItem(ii, WaitModel.LABEL);
		waComp.init(services);
		module.addItem(waComp);

		ii = ResourceManager.getImageIcon(GCModel.class);
		GCPaletteItem gcComp;
		gcComp = new GCPaletteItem(ii, GCModel.LABEL);
		gcComp.init(services);
		module.addItem(gcComp);

		ii = ResourceManager.getImageIcon(ThrowExceptionModel.class);
		ThrowExceptionPaletteItem teComp;
		teComp = new ThrowExceptionPaletteItem(ii, ThrowExceptionModel.LABEL);
		teComp.init(services);
		module.addItem(teComp);

		// LoggingPaletteItem is omitted when the license type is 2.
		if (licenseType != 2) {
			ii = ResourceManager.getImageIcon(LoggingModel.class);
			LoggingPaletteItem loComp;
			loComp = new LoggingPaletteItem(ii, LoggingModel.LABEL);
			loComp.init(services);
			module.addItem(loComp);
		}

		// Both validation items are built through a server lookup and share one try block. If the
		// first fails, the second is not attempted; if only the second fails, the first stays
		// added. Either way the rest of the palette still builds.
		if (!script.isParallelStreaming()) {
			try {
				module.addItem(this.createModuleOperationPaletteItem(
						"validation_adapter", "validate_xmlschema")); //$NON-NLS-1$ //$NON-NLS-2$
				module.addItem(this.createModuleOperationPaletteItem(
						"validation_adapter", "validate_dtd")); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (Exception e) {
			}
		}

		// Both items in this block need the migration kit, and the remote script call also needs a
		// license type other than 2. Their labels pass through
		// MigrationUtil.toCompatOperationDisplayName instead of being used directly.
		if (studioService.isMigrationKitInstalled()) {
			if (licenseType != 2) {
				ii = ResourceManager.getImageIcon(RemoteScriptCallModel.class);
				RemoteScriptCallPaletteItem rscComp;
				rscComp = new RemoteScriptCallPaletteItem(ii,
						MigrationUtil
								.toCompatOperationDisplayName(RemoteScriptCallModel.LABEL));
				rscComp.init(services);
				module.addItem(rscComp);
			}

			ii = ResourceManager.getImageIcon(FreeModel.class);
			FreePaletteItem frComp;
			frComp = new FreePaletteItem(ii,
					MigrationUtil.toCompatOperationDisplayName(FreeModel.LABEL));
			frComp.init(services);
			module.addItem(frComp);
		}
		
		
		/* Flow */
		module = new PaletteItemSubCategory("flow", //$NON-NLS-1$
				Messages.getString("ScriptPaletteContentProvider.Flow")); //$NON-NLS-1$
		// The same local variable now points to the flow subcategory, so the items below go there
		// instead of into action.
		c.addModule(module);

		ii = ResourceManager.getImageIcon(SimpleLoopStartModel.class);
		SimpleLoopPaletteItem slComp;
		slComp = new SimpleLoopPaletteItem(ii, SimpleLoopStartModel.LABEL);
		slComp.init(services);
		module.addItem(slComp);

		ii = ResourceManager.getImageIcon(ConditionalLoopStartModel.class);
		ConditionalLoopPaletteItem octComp;
		octComp = new ConditionalLoopPaletteItem(
				ii,
				ConditionalLoopStartModel.LABEL);
		octComp.init(services);
		module.addItem(octComp);

		ii = ResourceManager.getImageIcon(ForeachLoopStartModel.class);
		ForeachLoopPaletteItem flComp;
		flComp = new ForeachLoopPaletteItem(ii, ForeachLoopStartModel.LABEL);
		flComp.init(services);
		module.addItem(flComp);

		ii = ResourceManager.getImageIcon(BranchStartModel.class);
		BranchPaletteItem bComp;
		bComp = new BranchPaletteItem(ii, BranchStartModel.LABEL);
		bComp.init(services);
		module.addItem(bComp);

		ii = ResourceManager.getImageIcon(TryCatchStartModel.class);
		TryCatchPaletteItem tcComp;
		tcComp = new TryCatchPaletteItem(ii, TryCatchStartModel.LABEL);

		tcComp.init(services);
		module.addItem(tcComp);

		// The thread item is left out for parallel streaming scripts, like the validation items
		// above.
		if (!script.isParallelStreaming()) {
			ii = ResourceManager.getImageIcon(ThreadStartModel.class);
			ThreadPaletteItem thComp;
			thComp = new ThreadPaletteItem(ii, ThreadStartModel.LABEL);
			thComp.init(services);
			module.addItem(thComp);
		}

		// TransactionalGroup is left out when the license type is 2.
		if (licenseType != 2) {
			ii = ResourceManager.getImageIcon(TransactionalGroupStartModel.class);
			TransactionalGroupPaletteItem tgComp;
			tgComp = new TransactionalGroupPaletteItem(ii, TransactionalGroupStartModel.LABEL);
			tgComp.init(services);
			module.addItem(tgComp);
		}
		
		ii = ResourceManager.getImageIcon(EndModel.class);
		EndPaletteItem retComp;
		retComp = new EndPaletteItem(ii, EndModel.LABEL);
		module.addItem(retComp);

		/* flow line control */
		ii = ResourceManager.getImageIcon(BreakModel.class);
		BreakPaletteItem brkComp;
		brkComp = new BreakPaletteItem(ii, BreakModel.LABEL);
		module.addItem(brkComp);

		ii = ResourceManager.getImageIcon(ContinueModel.class);
		ContinuePaletteItem contiComp;
		contiComp = new ContinuePaletteItem(ii, ContinueModel.LABEL);
		module.addItem(contiComp);

		// The assertion subcategory is added with no items in this method.
		module = new PaletteItemSubCategory("assertion", Messages.getString("ScriptPaletteContentProvider.Assertion")); //$NON-NLS-1$ //$NON-NLS-2$
		c.addModule(module);
		
		/* 3  Others */
		module = new PaletteItemSubCategory("others", //$NON-NLS-1$
				Messages.getString("ScriptPaletteContentProvider.Others")); //$NON-NLS-1$
		c.addModule(module);

		ii = ResourceManager.getImageIcon(SimpleGroupStartModel.class);
		SimpleGroupPaletteItem sgComp;
		sgComp = new SimpleGroupPaletteItem(ii, SimpleGroupStartModel.LABEL);
		sgComp.init(services);
		module.addItem(sgComp);

		ii = ResourceManager.getImageIcon(MemoModel.class);
		MemoPaletteItem meComp;
		meComp = new MemoPaletteItem(ii, MemoModel.LABEL);
		meComp.init(services);
		module.addItem(meComp);

		// EmbeddedScript appears only with the migration kit, and its label passes through the
		// same compat conversion.
		if (studioService.isMigrationKitInstalled()) {
			ii = ResourceManager.getImageIcon(EmbeddedScriptStartModel.class);
			EmbeddedScriptPaletteItem emComp;
			emComp = new EmbeddedScriptPaletteItem(ii,
					MigrationUtil.toCompatOperationDisplayName(EmbeddedScriptStartModel.LABEL));
			emComp.init(services);
			module.addItem(emComp);
		}
	}

	/**
	 *  컨버터 팔레트를 초기화 한다.
	 * @throws Exception
	 */
	private void initConverterPalette() throws Exception {
		// Used only for the XSLT mapper check below.
		StudioService studioService = services
				.find(StudioService.class);

		PaletteItemCategory c = new PaletteItemCategory(Messages
				.getString("ScriptPaletteContentProvider.Convert")); //$NON-NLS-1$
		categories.addCategory(c);

		PaletteItemSubCategory module = new PaletteItemSubCategory("basic", //$NON-NLS-1$
				Messages.getString("ScriptPaletteContentProvider.Basic")); //$NON-NLS-1$
		c.addModule(module);

		Icon ii = ResourceManager.getImageIcon(DataMapperModel.class);
		DataMapperPaletteItem dmComp;
		dmComp = new DataMapperPaletteItem(ii, DataMapperModel.LABEL);
		module.addItem(dmComp);

		// Join, Aggregate and Sort items take their icon from the model's static ICON and their
		// label from label(), not from ResourceManager and LABEL.
		JoinConverterPaletteItem jcComp;
		jcComp = new JoinConverterPaletteItem(JoinConverterModel.ICON,
				JoinConverterModel.label());

		jcComp.init(services);
		module.addItem(jcComp);

		AggregateConverterPaletteItem acmComp;
		acmComp = new AggregateConverterPaletteItem(
				AggregateConverterModel.ICON,
				AggregateConverterModel.label());
		acmComp.init(services);
		module.addItem(acmComp);

		SortConverterPaletteItem scComp;
		scComp = new SortConverterPaletteItem(SortConverterModel.ICON,
				SortConverterModel.label());
		scComp.init(services);
		module.addItem(scComp);
		
		// MergeMapper needs both conditions: a script that is not parallel streaming and a license
		// type other than 2.
		if (!script.isParallelStreaming() && licenseType != 2) {
			ii = ResourceManager.getImageIcon(MergeMapperModel.class);
			MergeMapperPaletteItem mmComp;
			mmComp = new MergeMapperPaletteItem(ii, MergeMapperModel.LABEL);
			module.addItem(mmComp);
		}

		// The XSLT mapper needs a script that is not parallel streaming and the migration kit
		// installed.
		if (!script.isParallelStreaming()
				&& studioService.isMigrationKitInstalled()) {
			ii = ResourceManager.getImageIcon(XSLTMapperModel.class);
			XSLTMapperPaletteItem xmComp;
			xmComp = new XSLTMapperPaletteItem(
					ii,
					MigrationUtil
							.toCompatOperationDisplayName(XSLTMapperModel.LABEL));
			module.addItem(xmComp);
		}

	}

	/**
	 * 모듈 팔레트 초기화
	 * @throws Exception
	 */
	private void initModulePalette() throws Exception {
		
		
		// Module names come from the server and are then reordered by
		// ModuleComponentInformationManager using the system data processing connection. The loop
		// below follows that order.
		ServerService serverService = this.services.find(ServerService.class);
		String[] moduleNames = serverService.getModuleNames();
		moduleNames = ModuleComponentInformationManager.sortModuleNamesForScriptPalette(serverService.getSystemDataProcessingConnection(), moduleNames);
		
		// Each module is handled in its own try block. Any exception skips the rest of that module
		// silently, and the loop moves on to the next name.
		for (int i = 0, size = moduleNames.length; i < size; ++i) {
			try {
				String moduleName = moduleNames[i];
				// Modules the server marks invisible get no category, subcategory or items.
				if (!serverService.isModuleVisible(moduleName)) {
					continue;
				}
				String category = serverService.getModuleCategory(moduleName);
				String category_i18n = ModuleComponentInformationManager.getCategoryDisplayName(category);
				
				PaletteItemCategory c = null;

				// A category is created only for a non-null, non-empty display name that is not
				// already present. For a null or empty name, nothing is added, and whatever
				// getCategory returns is used.
				if (!categories.hasCategory(category_i18n) && category_i18n != null && !category_i18n.equals("")) { //$NON-NLS-1$
					categories.addCategory(new PaletteItemCategory(category_i18n));
				}
				c = categories.getCategory(category_i18n);

				String moduleLabel = serverService.getModuleLabel(moduleName);

				// Subcategories are keyed by module label. Two modules with the same label in one
				// category share one subcategory, which carries the first module's name.
				if (!c.hasModule(moduleLabel)) {
					c.addModule(new PaletteItemSubCategory(moduleName, moduleLabel));
				}
				PaletteItemSubCategory module = c.getSubCategory(moduleLabel);

				String[] operationNames = serverService.getOperationNames(moduleName);
				// Each operation has its own try block. A failing operation is logged as a warning
				// with its name and skipped, while the module's other operations are still added.
				for (String operationName : operationNames) {
					try {
						// In a parallel streaming script, an operation is kept if it supports PSP
						// on input or on output. For example, input unsupported with output
						// supported is kept, and both unsupported is skipped.
						if (script.isParallelStreaming() && !serverService.isInputPSPSupported(moduleName, operationName) &&
								!serverService.isOutputPSPSupported(moduleName, operationName)) {
							continue;
						}
						
						ModuleOperationPaletteItem mComp = this.createModuleOperationPaletteItem(serverService, moduleName, operationName);
						module.addItem(mComp);
					} catch (Exception e) {
						Res.designer().warn("Cannot load module info: operationName=" + operationName, e); //$NON-NLS-1$
					}
				}
			}
			catch (Exception e) {}
		}
	}

	/**
	 * 모듈 명에 의한 모듈 작업 팔레트를 생성한다.
	 * @param moduleName
	 * @param operationName
	 * @return
	 * @throws Exception
	 */
	private ModuleOperationPaletteItem createModuleOperationPaletteItem(
			String moduleName, String operationName) throws Exception {

		// This overload is used by the validation items in initControlPalette and looks up
		// ServerService on each call.
		ServerService serverService = services.find(ServerService.class);
		return createModuleOperationPaletteItem(serverService, moduleName, operationName);
	}
	
	private ModuleOperationPaletteItem createModuleOperationPaletteItem(
			ServerService serverService, String moduleName, String operationName) throws Exception {
		
		// The icon, the label and the config-dialog flag all come from the server for this module
		// and operation pair.
		Icon ii = serverService.getOperationIcon(moduleName, operationName);
		
		String oper_i18n = serverService.getOperationLabel(moduleName, operationName);
		boolean disableConfigDialog = serverService.isOperationConfigDialogDisabled(moduleName, operationName);
		
		ModuleOperationPaletteItem mComp = new ModuleOperationPaletteItem(ii, oper_i18n, moduleName, operationName, disableConfigDialog);
		// init(services) runs before the item is returned, so callers add an item that is already
		// set up.
		mComp.init(services);
		return mComp;
	}
	
	@Override
	public PaletteItemCategories getPaletteItemCategories() {
		// Returns the live tree built in the constructor, not a copy.
		return categories;
	}

}
