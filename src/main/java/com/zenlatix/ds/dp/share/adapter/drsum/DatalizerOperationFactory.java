/*
 * Builds the configuration screen and the runtime operation for a get-data step that reads from a
 * Datalizer resource. When the configurator is created, all parameters are registered first. Three
 * observers are then attached, and the resource and definition-file observers are run once so the
 * screen opens already filled. Those observers issue the remote directory and table-detail
 * requests and push the results into the item table, the hidden item ID table, the download type
 * choices and four layout filter tables, returning the names of parameters to redraw.
 * createOperation later reads the same parameters back, taking item IDs from the hidden table or
 * from a fresh table-detail request, depending on the hidden edited flag.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Constants such as EMPTY_TABLE_VALUE come from DatalizerConstants. Every parameter key below is a
 * string literal shared by the configurator builders, the observers and createOperation, so
 * renaming one means changing it in all of them.
 */
public class DatalizerOperationFactory extends GetDataOperationFactory implements DatalizerConstants {

	/**
	 * Regex handed to the ResourceConstraint of the CONNECTION parameter, which limits the
	 * resources offered for that parameter.
	 */
	private final String connectionResourceNameRegex;

	public DatalizerOperationFactory(String connectionResourceNameRegex) {
		// Rejects a null regex at construction, so createOperationConfigurator never puts null
		// into the constraint.
		Assert.notNull(connectionResourceNameRegex,
				"ConnectionResourceNameRegex");
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	public String getOperationName() {
		return "datalizer_get_data";
	}

	public String getBaseName() {
		return "datalizer_get_data";
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		// Starts from the base factory's metadata and overrides only the label, the base name and
		// two support flags, turning off both schema editing and PSP.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("DatalizerOperatonFactory.0")); //$NON-NLS-1$
		meta.setBaseName("datalizer_get_data"); //$NON-NLS-1$
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(false);
		return meta;
	}

	public Operation createOperation(OperationConfiguration conf,
			OperationContext context) throws Exception {
		
		// CONNECTION holds a resource reference name. A name that resolves to no resource is
		// reported as ResourceNotFoundException rather than failing on first use.
		String referenceName = conf.getValue("CONNECTION").toString();
		DatalizerResource resource = (DatalizerResource) context
				.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}

		// Availability is checked before any remote request, so an unusable connection fails here
		// and not inside xQtblDtl.
		resource.checkAvailability();

		// DefinitionFileTitleObserver writes this flag as the string form of whether the
		// definition file name contains a variable.
		boolean editable = conf.getValue("ITEM_TABLE_EDITABLE_HIDDEN").toBoolean();
		String[] itemIds = null;
		String [] layoutFilterIds = null;

		// With the flag set, the observer has cleared the stored ID table, so item IDs come from a
		// live table-detail request on the definition file name. Layout filter IDs stay null in
		// this branch.
		if(editable){
			// 編集済みの場合.
			String fileTitlePath = conf.getValue("DEFINE_FILE_NAME").toString();

			XQtblDtlResponseModel responseModel = xQtblDtl(resource, fileTitlePath);
			// Any non-zero status from the remote side becomes a DatalizerException carrying the
			// response message.
			if (responseModel.getStatus() != 0) {
				throw new DatalizerException(responseModel.getMessage());
			}
			itemIds = getItemIds(responseModel);
		}else{
			// 未設定の場合.		
			Configuration.Table itemIdTable = conf.getTable("ITEM_ID_TABLE");
			// Otherwise the IDs saved by the observer are used, one per row. An empty table yields
			// a zero-length array, not null.
			int rowCount = itemIdTable.getRowCount();
			itemIds = new String[rowCount];
			for(int i = 0; i < rowCount; i++){
				itemIds[i] = itemIdTable.getValue(i, "ITEM_ID").toString();
			}				
			// Layout filter IDs are resolved by the resource from the saved configuration.
			layoutFilterIds = resource.getLayoutFilterIds(conf);
		}
		
		return new DatalizerOperation(resource, conf, context, itemIds, layoutFilterIds);
	}

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration conf, OperationContext context)
			throws Exception {

		// Configuratorの生成
		OperationConfigurator configurator = new OperationConfigurator(conf,
				context);

		// 接続先の設定
		ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(connectionResourceNameRegex);
		rc.setLabel(Messages.getString("ConnectionConstratint.Label")); //$NON-NLS-1$
		rc.setShortcut("O"); //$NON-NLS-1$
		rc.setDescription(Messages.getString("ConnectionConstraint.Desc")); //$NON-NLS-1$
		// CONNECTION is registered before setupParameters because the observers run there read its
		// value and look up its resource.
		configurator.addResourceParameter("CONNECTION", rc); // $NON-NLS-1$

		setupParameters(configurator);

		return configurator;
	}

	/**
	 * Order matters here. Every parameter must be registered before the observers run at the end,
	 * because they fetch parameters by key and use them without null checks.
	 */
	protected void setupParameters(OperationConfigurator configurator)
			throws Exception {

		configurator.addSimpleParameter(createDefineFileNameParameter());
		configurator.addSimpleParameter(createDownloadFileTypeParameter());
		configurator.addSimpleParameter(createDowloadFileNameParameter());

		// The hidden ID table and the item table are filled in the same item order, so row i of
		// ITEM_ID_TABLE holds the ID for row i of ITEM_TABLE.
		configurator.addTableParameter(createItemIdHiddenParameter()); // 配列にして保持するID群
		configurator.addSimpleParameter(createDisplayItemTableButtonParameter()); // 出力項目の編集が済かどうかを判定するパラメータ
		// The item table reads the saved edited flag from the configuration, so its edit buttons
		// and column states match the stored state when the screen opens.
		configurator.addTableParameter(createItemTable(configurator.getConfiguration())); // 出力項目テーブル
		
		configurator.addGroup(new ParameterGroup("GROUP_LAYOUT_FILTER",
				"集計条件調整項目"));

		TableParameter columnTableParameter = createLayoutFilterTableParamenter("LAYOUT_FILTER_COLUMN_TABLE", "列");
		TableParameter rowTableParameter = createLayoutFilterTableParamenter("LAYOUT_FILTER_ROW_TABLE", "行");
		TableParameter sumTableParameter = createLayoutFilterTableParamenter("LAYOUT_FILTER_SUM_TABLE", "集計");
		// The hidden layout table joins the same group but is invisible. It keeps the ID, type and
		// title of every enabled layout filter, including types that have no visible table.
		TableParameter layoutFilterHiddenParameter = createLayoutFilterHiddenTableParamenter();

		configurator.addTableParameter("GROUP_LAYOUT_FILTER",
				columnTableParameter);
		configurator.addTableParameter("GROUP_LAYOUT_FILTER",
				rowTableParameter);
		configurator.addTableParameter("GROUP_LAYOUT_FILTER",
				sumTableParameter);
		configurator.addTableParameter("GROUP_LAYOUT_FILTER",
				layoutFilterHiddenParameter);
		
		// observer
		ParameterObserver resourceObserver = new ResourceObserver();
		// The observers hold no fields of their own and take everything from the configurator
		// passed to valueChanged, so running them by hand below has the same effect as a change
		// event.
		ParameterObserver defineFileNameObserver = new DefinitionFileTitleObserver();
		ParameterObserver hiddenParamObserver = new HiddenParamObserver();
		configurator.setObserver("CONNECTION", resourceObserver);
		configurator.setObserver("DEFINE_FILE_NAME", defineFileNameObserver);
		configurator.setObserver("ITEM_TABLE_EDITABLE_HIDDEN", hiddenParamObserver);

		// リソース情報の提示及び定義ファイル名の取得を行うため、
		// ResourceObserverを実行する.
		resourceObserver.valueChanged(configurator.getParameter("CONNECTION"),
				configurator);

		// 帳票タイトル情報を用いて、出力項目の提示を行う.
		defineFileNameObserver.valueChanged(configurator.getParameter("DEFINE_FILE_NAME"),
				configurator);

	}

	/**
	 * 集計条件調整の項目テーブルのパラメータを生成する.
	 *
	 */
	private TableParameter createLayoutFilterTableParamenter(String key, String tableLabel) {
		// テーブでの表示制御
		TableConstraint constraint = new TableConstraint();
		// Each visible layout table has fixed rows. Edit buttons are hidden, the title and
		// required columns are disabled, and only the output check box is left usable.
		constraint.setLabel(tableLabel);
		constraint.setDisplayEditButtons(false);

		TableParameter parameter = new TableParameter(key, constraint);

		//「項目」列
		Fillin titleColumnConstraint = new Fillin();
		titleColumnConstraint.setEditable(false);
		titleColumnConstraint.setEnabled(false);
		titleColumnConstraint.setLabel("項目");
		TableColumn itemColumn = new TableColumn("FILTER_TITLE_COLUMN",
				titleColumnConstraint);
		
		//「必須」列
		CheckBox requiredColumnConstraint = new CheckBox();
		requiredColumnConstraint.setLabel("必須");
		requiredColumnConstraint.setEnabled(false);
		requiredColumnConstraint.setEditable(false);
		TableColumn requiredColumn = new TableColumn(
				"FILTER_REQUIRED_COLUMN", requiredColumnConstraint);

		//「出力」列
		CheckBox outputColumnConstraint = new CheckBox();
		outputColumnConstraint.setLabel("出力");
		TableColumn checkColumn = new TableColumn("FILTER_OUTPUT_COLUMN", outputColumnConstraint);

		// テーブルパラメータに列を追加する
		parameter.addColumn(itemColumn);
		parameter.addColumn(requiredColumn);
		parameter.addColumn(checkColumn);

		return parameter;
	}

	/**
	 * 集計条件調整の項目を保持する隠しテーブルのパラメータを生成する.
	 *
	 */
	private TableParameter createLayoutFilterHiddenTableParamenter() {
		// テーブでの表示制御
		TableConstraint constraint = new TableConstraint();
		// Invisible table that holds layout filter data written by DefinitionFileTitleObserver
		// without showing it.
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(
				"LAYOUT_FILTER_HIDDEN_TABLE", constraint);

		// ID
		Fillin itemColumnConstraint = new Fillin();
		itemColumnConstraint.setLabel("ID");
		TableColumn itemColumn = new TableColumn("FILTER_ID_COLUMN",
				itemColumnConstraint);

		//「タイプ」列
		CheckBox requiredColumnConstraint = new CheckBox();
		requiredColumnConstraint.setLabel("タイプ");
		requiredColumnConstraint.setEnabled(false);
		requiredColumnConstraint.setEditable(false);
		TableColumn requiredColumn = new TableColumn(
				"FILTER_TYPE_COLUMN", requiredColumnConstraint);

		//「タイトル」列
		CheckBox outputColumnConstraint = new CheckBox();
		outputColumnConstraint.setLabel("項目");
		TableColumn checkColumn = new TableColumn("FILTER_TITLE_COLUMN", outputColumnConstraint);

		// テーブルパラメータに列を追加する
		parameter.addColumn(itemColumn);
		parameter.addColumn(requiredColumn);
		parameter.addColumn(checkColumn);

		return parameter;
	}
	
	/**
	 * 項目IDを管理する隠しテーブルのパラメータを取得する.
	 */
	private TableParameter createItemIdHiddenParameter(){
		// テーブでの表示制御
		TableConstraint constraint = new TableConstraint();
		constraint.setVisible(false);
		TableParameter tableParam = new TableParameter("ITEM_ID_TABLE", constraint);
		
		// ITEM_ID
		TableColumn itemIdColumn = new TableColumn("ITEM_ID", new Fillin());

		// Single-column table. setNewValues4QueryListItemTable writes one-element rows into it,
		// and createOperation reads ITEM_ID back from each row.
		tableParam.setColumns(new TableColumn[]{itemIdColumn});
		
		return tableParam;
	}

	/**
	 * 編集済みマークのパラメータを取得する（ 非表示のパラメータとして保持する ）.
	 */
	private SimpleParameter createDisplayItemTableButtonParameter() {
		Fillin constraint = new Fillin();
		constraint.setVisible(false);
		// Starts as the string false, so a new configuration counts as not edited until
		// DefinitionFileTitleObserver writes the flag.
		constraint.setInitialValue(Boolean.FALSE.toString());
		return new SimpleParameter("ITEM_TABLE_EDITABLE_HIDDEN", constraint);
	}

	/**
	 * 定義ファイル名のパラメータを取得する.
	 */
	private SimpleParameter createDefineFileNameParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("DefineFileNameConstraint.Label")); // $NON-NLS-1$
		// A required field. DefinitionFileTitleObserver does no work while its value is null or
		// empty.
		constraint.setRequired(true);
		constraint.setShortcut("e"); // $NON-NLS-1$
		constraint.setStyle(3);
		constraint.setDescription(Messages
				.getString("DefineFileNameConstraint.Desc")); // $NON-NLS-1$

		SimpleParameter defineFileNameParam = new SimpleParameter(
				"DEFINE_FILE_NAME", constraint);

		return defineFileNameParam;
	}

	/**
	 * ダウンロードファイルタイプのパラメータを取得する.
	 */
	private SimpleParameter createDownloadFileTypeParameter() {
		// The choices for this field are set later, either from the output types in the
		// table-detail response or from the DatalizerUtil defaults for the resource version.
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("DownloadFileTypeConstraint.Label")); // $NON-NLS-1$
		constraint.setRequired(true);
		constraint.setShortcut("t"); // $NON-NLS-1$
		constraint.setDescription(Messages
				.getString("DownloadFileTypeConstraint.Desc")); // $NON-NLS-1$

		return new SimpleParameter("DOWNLOAD_FILE_TYPE", constraint);
	}

	/**
	 * ダウンロードファイル名のパラメータを取得する.
	 */
	private SimpleParameter createDowloadFileNameParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("DowloadFileNameConstraint.Label")); // $NON-NLS-1$
		constraint.setRequired(true);
		constraint.setShortcut("l"); // $NON-NLS-1$
		// Limits the offered file extensions to the three listed.
		constraint.setFileExtensions(new String[]{"CSV", "EXCEL", "PDF"});
		constraint.setDescription(Messages
				.getString("DowloadFileNameConstraint.Desc")); // $NON-NLS-1$

		return new SimpleParameter("DOWNLOAD_FILE_NAME", constraint);
	}

	/**
	 * Datalizerへのリソース情報を設定する（ 接続先の変更時、または、提示の更新要求を受け取った時に呼ばれる ）.
	 *
	 */
	private class ResourceObserver implements ParameterObserver {

		/**
		 * Looks up the connection, enables or disables the layout filter tables by resource
		 * version, then fetches the definition file list and evaluation choices. Any exception is
		 * logged, and the names gathered up to that point are still returned.
		 */
		public String[] valueChanged(ParameterObject object,
				Configurator configurator) throws Exception {

			OperationConfigurator oc = (OperationConfigurator) configurator;
			OperationConfiguration conf = oc.getConfiguration();

			List<String> updatedList = new ArrayList<String>();

			DatalizerResource resource = null;
			String referenceName = conf.getValue("CONNECTION").toString();
			try {
				resource = (DatalizerResource) oc.getContext().getResource(
						conf.getValue("CONNECTION").toString());

				// A connection that resolves to no resource returns no names, leaving the screen
				// unchanged.
				if(resource == null){
					return new String[] {};		
				}
				
				// A resource whose version equals 25 gets its layout filter tables disabled and
				// emptied. Any other version enables them.
				boolean layoutFilterEnabled = !(resource.getVersion() == 25);
				configureLayoutFilterGroup(oc, layoutFilterEnabled, updatedList);
				
				// The layout tables are configured before the availability check, so their state
				// changes even when the check throws and the remote calls are skipped.
				resource.checkAvailability();

				SimpleParameter definitionFileNameParam = (SimpleParameter) configurator
						.getParameter("DEFINE_FILE_NAME");

				TableParameter itemTableParam = (TableParameter) configurator
						.getParameter("ITEM_TABLE");

				// xqdirの呼び出しによる定義ファイル名の取得.
				DatalizerOperationFactory factory = DatalizerOperationFactory.this;
				XQDirResponseModel responseModel = factory.xQDir(resource);
				// The directory response is stored on the resource before its status is checked,
				// so a failed response still replaces the previous one.
				resource.setResponseModel(responseModel);

				if (responseModel.getStatus() != 0) {
					throw new DatalizerException(responseModel.getMessage());
				}

				// 定義ファイル名にテキストボックス制定の設定を行う.
				String[] definitionFileNames = responseModel
						.getDefinitionFileNames();

				// A null result, meaning no names, leaves the definition file choices as they were
				// and keeps DEFINE_FILE_NAME off the updated list.
				Item[] definitionFileItems = factory.toDefinitionFileNameItems(
						resource, definitionFileNames);

				if (definitionFileItems != null) {
					definitionFileNameParam.getConstraint().setItems(
							definitionFileItems);
					// 更新が必要なフィールドを保持.
					updatedList.add("DEFINE_FILE_NAME");
				}

				// 集計条件の項目の取得
				Map<String, String> evalMap = resource.getEvaluationMap();
				// toEvalItems never returns null, so this branch always runs once the directory
				// call succeeds, and ITEM_TABLE is listed for redraw.
				Item[] evalItems = factory.toEvalItems(evalMap);
				if (evalItems != null) {
					// The cast relies on EVALUTION_COLUMN being the Multi constraint set up in
					// createItemTable.
					Multi constraint = (Multi) itemTableParam.getColumn(
							"EVALUTION_COLUMN").getConstraint();
					constraint.setItems(evalItems);
					// 更新が必要なフィールドを保持
					updatedList.add("ITEM_TABLE");
				}

			} catch (Exception e) {
				// Errors are only logged. Changes already applied stay in place, and the layout
				// table names added earlier are still returned.
				oc.getContext().log().error(
						Messages.getString("DatalizerOperatonFactory.8", new String[]{referenceName}), e);
			}

			return updatedList.toArray(new String[0]);
		}

	}

	/**
	 * 帳票タイトル取得による、出力項目の提示管理
	 *
	 */
	private class DefinitionFileTitleObserver implements ParameterObserver {

		/**
		 * Refreshes output choices and tables from the chosen definition file name. When the name
		 * contains a variable, no remote request is made: the ID and layout tables are cleared and
		 * default output types are offered.
		 */
		public String[] valueChanged(ParameterObject object,
				Configurator configurator) throws Exception {

			OperationConfiguration conf = ((OperationConfigurator) configurator)
					.getConfiguration();
			OperationContext context = ((OperationConfigurator) configurator)
					.getContext();
			DatalizerResource resource = null;
			String referenceName = conf.getValue("CONNECTION").toString(); 
			try {
				resource = (DatalizerResource) context.getResource(conf
						.getValue("CONNECTION").toString());
				if(resource == null){
					return new String[] {};		
				}
				// Resource lookup or availability failures are logged and end the call with no
				// updates, before the definition file name is read.
				resource.checkAvailability();
			} catch (Exception e) {
				context.log().error(Messages.getString("DatalizerOperatonFactory.9", new String[]{referenceName}), e );
				return new String[]{};
			}

			String fileTitlePath = conf.getValue("DEFINE_FILE_NAME").toString();
			// An empty name means no definition file is chosen, so nothing is refreshed.
			if(fileTitlePath == null || fileTitlePath.equals("")){
				return new String[] {};	
			}

			List<String> updatedList = new ArrayList<String>();
			try {

				// VariableUtil decides whether the name contains a variable. The same boolean is
				// stored in ITEM_TABLE_EDITABLE_HIDDEN below.
				boolean editable = VariableUtil.isVariableIncluded(fileTitlePath);

				if (!editable) {

					XQtblDtlResponseModel responseModel = xQtblDtl(resource,
							fileTitlePath);
					// As in ResourceObserver, the response is stored on the resource before its
					// status is checked.
					resource.setResponseModel(responseModel);
					if (responseModel.getStatus() != 0) {
						throw new DatalizerException(
								responseModel.getMessage());
					}

					// The item table and output types are filled first, then the layout tables,
					// both from the same response.
					setNewValues4QueryListItemTable(configurator, responseModel, resource);
					setNewValues4LayoutFilterTable(configurator, responseModel);
				} else {

					// ダウンロードファイルタイプのパラメータを取得
					SimpleParameter downloadFileTypeParameter = (SimpleParameter) configurator
							.getParameter("DOWNLOAD_FILE_TYPE");
					// 項目IDテーブルのパラメータを取得
					TableParameter itemIdParam = (TableParameter) configurator
							.getParameter("ITEM_ID_TABLE");

					// Without a response, the output type choices fall back to the DatalizerUtil
					// defaults for the resource version.
					Item[] defaultOutputTypeItems = DatalizerUtil.getDefaultOutputTypeItems(resource.getVersion());
					((Multi) downloadFileTypeParameter.getConstraint())
							.setItems(defaultOutputTypeItems);

					// テーブル値の更新
					itemIdParam.setNewValues(EMPTY_TABLE_VALUE);
					setNewValues4LayoutFilterTable(configurator, null);
				}

				SimpleParameter itemTableEditableParam = (SimpleParameter) configurator
						.getParameter("ITEM_TABLE_EDITABLE_HIDDEN");
				// Written on both branches: a name without a variable stores "false" and one with
				// a variable stores "true". createOperation and HiddenParamObserver both read this
				// value.
				itemTableEditableParam.setNewValue(String.valueOf(editable));

				// 更新が必要なフィールドを保持.
				updatedList.add("LAYOUT_FILTER_ROW_TABLE");
				updatedList.add("LAYOUT_FILTER_COLUMN_TABLE");
				updatedList.add("LAYOUT_FILTER_SUM_TABLE");
				updatedList.add("LAYOUT_FILTER_HIDDEN_TABLE");
				updatedList.add("DOWNLOAD_FILE_TYPE");
				updatedList.add("ITEM_TABLE");
				updatedList.add("ITEM_ID_TABLE");
				updatedList.add("ITEM_TABLE_EDITABLE_HIDDEN");

			} catch (Exception e) {
				// Only the message is logged, and the call returns no names even if some
				// parameters already received new values.
				context.log().error(e.getMessage());
				return new String[] {};
			}

			return updatedList.toArray(new String[0]);
		}

	}

	/**
	 * Fills the output type choices, ITEM_TABLE and ITEM_ID_TABLE from one table-detail response.
	 * Row arrays follow ITEM_TABLE's column order: required, title, evaluation, default. The
	 * default cell at index 3 is left null.
	 */
	private void setNewValues4QueryListItemTable(Configurator configurator,
			XQtblDtlResponseModel responseModel, DatalizerResource resource) {
		TableParameter queryListItemTableParam = (TableParameter) configurator
				.getParameter("ITEM_TABLE");
		SimpleParameter downloadFileTypeParam = (SimpleParameter) configurator
				.getParameter("DOWNLOAD_FILE_TYPE");
		TableParameter queryListItemIdParam = (TableParameter) configurator
				.getParameter("ITEM_ID_TABLE");

		// 出力タイプの設定
		Multi downloadFileTypeConstraint = (Multi) downloadFileTypeParam
				.getConstraint();
		Map<String, String> outputTypeMap = responseModel.getOutputTypeMap();
		Item[] outputTypeItems = new Item[outputTypeMap.size()];
		int outputTypeCount = 0;
		// Builds one Item per map entry, using the key as value and the mapped string as label, in
		// the order the key set yields them.
		for (String value : outputTypeMap.keySet()) {
			String dislayString = outputTypeMap.get(value);
			outputTypeItems[outputTypeCount] = new Item(value, dislayString);
			outputTypeCount++;
		}
		downloadFileTypeConstraint.setItems(outputTypeItems);
		// With at least one type, the first item's display string becomes the initial value. An
		// empty map leaves the choices empty and the initial value as it was.
		if (outputTypeItems.length != 0) {
			downloadFileTypeConstraint
					.setInitialValue(outputTypeItems[0].getDisplayString());
		}

		// 新しい項目テーブルに展開する
		QueryListItemModel[] queryListItems = responseModel
				.getQueryListItemModels();
		// Both arrays have one row per response item, and row i of the ID array pairs with row i
		// of the item table.
		String[][] queryListItemIds = new String[queryListItems.length][1];
		String[][] queryListItemNewValues = new String[queryListItems.length][4];

		Map<String, String> evalMap = resource.getEvaluationMap();

		for (int i = 0, length = queryListItems.length; i < length; i++) {
			queryListItemIds[i][0] = queryListItems[i].getId(); // ID

			queryListItemNewValues[i][1] = queryListItems[i].getTitle(); // タイトル
			// The item's evaluation code is looked up in the resource's evaluation map and shown
			// as its display string. A code absent from the map leaves the cell null.
			queryListItemNewValues[i][2] = evalMap.get(queryListItems[i]
					.getEvaluation()); // 集計
			queryListItemNewValues[i][0] = queryListItems[i].getRequired(); // 必須
		}
		queryListItemIdParam.setNewValues(queryListItemIds);
		queryListItemTableParam.setNewValues(queryListItemNewValues);
	}

	/**
	 * Splits the response's layout filters into the row, column and sum tables and records every
	 * enabled filter in the hidden table. A null response clears all four tables.
	 */
	private void setNewValues4LayoutFilterTable(Configurator configurator,
			XQtblDtlResponseModel responseModel) {

		TableParameter rowFilterTableParam = (TableParameter) configurator
				.getParameter("LAYOUT_FILTER_ROW_TABLE");
		TableParameter columnFilterTableParam = (TableParameter) configurator
				.getParameter("LAYOUT_FILTER_COLUMN_TABLE");
		TableParameter sumFilterTableParam = (TableParameter) configurator
				.getParameter("LAYOUT_FILTER_SUM_TABLE");
		TableParameter layoutFilterHiddenParam = (TableParameter) configurator
				.getParameter("LAYOUT_FILTER_HIDDEN_TABLE");

		if (responseModel == null) {
			rowFilterTableParam.setNewValues(EMPTY_TABLE_VALUE);
			columnFilterTableParam.setNewValues(EMPTY_TABLE_VALUE);
			sumFilterTableParam.setNewValues(EMPTY_TABLE_VALUE);
			layoutFilterHiddenParam.setNewValues(EMPTY_TABLE_VALUE);
			return;
		}

		// 新しい項目テーブルに展開する
		LayoutFilterListItemModel[] layoutFilterListItems = responseModel
				.getLayoutFilterListItemModels();

		List<String[]> rowFilterValueList = new ArrayList<String[]>();
		List<String[]> columnFilterValueList = new ArrayList<String[]>();
		List<String[]> sumFilterValueList = new ArrayList<String[]>();
		List<String[]> hiddenValueList = new ArrayList<String[]>();

		for (int i = 0, length = layoutFilterListItems.length; i < length; i++) {

			int condition = layoutFilterListItems[i].getCondition();

			// 無効になっている時は、表示しない.
			if (DatalizerUtil.isLayoutFilterDisabled(condition)) {
				continue;
			}

			String type = layoutFilterListItems[i].getType();
			String title = layoutFilterListItems[i].getTitle();

			// A type other than row, column or sum gets no visible row but is still recorded in
			// the hidden table. For example, an enabled row filter A, a disabled sum filter B and
			// an enabled filter C of another type give one row-table row and hidden rows for A and
			// C only.
			if ("row".equals(type)) { // 行
				rowFilterValueList.add(getLayoutFilterNewValue(
						layoutFilterListItems[i], condition, title));
			} else if ("column".equals(type)) { // 列
				columnFilterValueList.add(getLayoutFilterNewValue(
						layoutFilterListItems[i], condition, title));
			} else if ("sum".equals(type)) {	 // 集計
				sumFilterValueList.add(getLayoutFilterNewValue(
						layoutFilterListItems[i], condition, title));
			}

			// 隠し項目の値
			String id = layoutFilterListItems[i].getId();
			hiddenValueList.add(new String[] { id, type, title });
		}
		rowFilterTableParam.setNewValues(rowFilterValueList
				.toArray(EMPTY_TABLE_VALUE));
		columnFilterTableParam.setNewValues(columnFilterValueList
				.toArray(EMPTY_TABLE_VALUE));
		sumFilterTableParam.setNewValues(sumFilterValueList
				.toArray(EMPTY_TABLE_VALUE));
		layoutFilterHiddenParam.setNewValues(hiddenValueList
				.toArray(EMPTY_TABLE_VALUE));
	}

	private String[] getLayoutFilterNewValue(
			LayoutFilterListItemModel model, int condition, String title) {
		// The required and output cells are both derived from the filter's condition by
		// DatalizerUtil. The title is passed through unchanged.
		String required = DatalizerUtil.toRequiredValue(condition);
		String output = DatalizerUtil.toOutputValue(condition);
		return new String[] { title, required, output };
	}

	/**
	 * 編集済みマーク（隠し項目）の変更を監視し、テーブルの編集可否の状態を更新する
	 *
	 */
	private class HiddenParamObserver implements ParameterObserver {
		public String[] valueChanged(ParameterObject parameter,
				Configurator configurator) throws Exception {

			String currentValue = ((SimpleParameter) parameter)
					.getCurrentValue();
			// Only the exact string "true" counts as edited. Null, "TRUE" and "false" all switch
			// editing off.
			boolean editable = Boolean.TRUE.toString().equals(currentValue);

			return fireHiddenParamChanged(configurator, editable);
		}

	}

	public OperationIO createOperationIO(OperationConfiguration conf,
			OperationContext context) throws Exception {

		OperationIO io = new OperationIO();

		// Declares one input, built from the configuration by DatalizerOperation, and then adds
		// the shared error constraint.
		io.addInput(DatalizerOperation.getInput(conf));

		IOConstraint.addErrorConstraint(io);

		return io;
	}

	static String createXMLSchema(OperationConfiguration conf) throws Exception {

		// Builds the schema from the TITLE_COLUMN of each ITEM_TABLE row, in row order. Both the
		// table and a non-null definition file name value are required, or
		// InvalidPropertyConfigurationException is thrown.
		Configuration.Table table = conf.getTable("ITEM_TABLE");
		if (table == null) {
			throw new InvalidPropertyConfigurationException(
					"define file name must be set."); //$NON-NLS-1$
		}

		if (conf.getValue("DEFINE_FILE_NAME") == null) {
			throw new InvalidPropertyConfigurationException(
					"defin file name must be set."); //$NON-NLS-1$
		}

		int itemCount = table.getRowCount();
		String[] itemName = new String[itemCount];
		for (int i = 0, length = table.getRowCount(); i < length; i++) {
			itemName[i] = table.getValue(i, "TITLE_COLUMN")
					.toString();
		}

		return DatalizerUtil.getXMLSchema(itemName);
	}

	private TableParameter createItemTable(OperationConfiguration conf) {

		// Column states follow the edited flag. When it is set, the edit buttons, title editing
		// and the evaluation and required columns are all on. The default value column is editable
		// either way.
		boolean displayEditButtons = conf.getValue("ITEM_TABLE_EDITABLE_HIDDEN").toBoolean(false);

		// テーブルの表示制御
		TableConstraint tableConstraint = new TableConstraint();
		tableConstraint.setLabel(Messages.getString("ItemTableConstraint.Label")); //$NON-NLS-1$
		tableConstraint.setDescription(Messages.getString("ItemTableConstraint.Desc")); //$NON-NLS-1$
		tableConstraint.setRequired(false);
		tableConstraint.setDisplayEditButtons(displayEditButtons);

		TableParameter tableParameter = new TableParameter("ITEM_TABLE", tableConstraint);

		//「タイトル」列
		Fillin title = new Fillin();
		title.setLabel(Messages.getString("DatalizerOperatonFactory.11")); //$NON-NLS-1$
		title.setEditable(displayEditButtons);
		TableColumn titleColumn = new TableColumn("TITLE_COLUMN", title);

		//「評価」列
		Multi evalution = new Multi();
		evalution.setLabel(Messages.getString("DatalizerOperatonFactory.12")); //$NON-NLS-1$
		evalution.setEditable(false);
		evalution.setEnabled(displayEditButtons);
		TableColumn evalutionColumn = new TableColumn("EVALUTION_COLUMN", evalution);

		//「デフォルト値.」列
		Fillin defaultValue = new Fillin();
		defaultValue.setLabel(Messages.getString("DatalizerOperatonFactory.13")); //$NON-NLS-1$
		defaultValue.setEditable(true);
		TableColumn defaultColumn = new TableColumn("DEFAULT_VALUE_COLUMN", defaultValue);

		//「必須」列
		CheckBox required = new CheckBox();
		required.setLabel(Messages.getString("DatalizerOperatonFactory.14")); //$NON-NLS-1$
		required.setEnabled(displayEditButtons);
		TableColumn requiredColumn = new TableColumn("REQUIRED_COLUMN", required);

		// テーブルパラメータに列を追加する
		tableParameter.addColumn(requiredColumn);
		tableParameter.addColumn(titleColumn);
		tableParameter.addColumn(evalutionColumn);
		tableParameter.addColumn(defaultColumn);

		return tableParameter;
	}

	/**
	 * Switches the edit buttons and the evaluation and required columns to match editable, and
	 * asks for only ITEM_TABLE to be redrawn.
	 */
	private String[] fireHiddenParamChanged(Configurator configurator, boolean editable) {
			
		TableParameter itemTableOaram = (TableParameter)configurator.getParameter("ITEM_TABLE");

		// 編集ボタンの表示制御を変更する	
		itemTableOaram.getConstraint().setDisplayEditButtons(editable);
		itemTableOaram.getColumn("EVALUTION_COLUMN").getConstraint().setEnabled(editable);
		itemTableOaram.getColumn("REQUIRED_COLUMN").getConstraint().setEnabled(editable);

		return new String[]{"ITEM_TABLE"};
	}

	// ****** 以下はリモートアクセス用

	/**
	 * リンク先からfile title path一覧を取得する
	 *
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	private XQDirResponseModel xQDir(DatalizerResource resource)
			throws Exception {

		// The cast ties the first argument of newInstance to an XQDirRequest. doRequest makes the
		// remote call, and its result is cast to the matching response model.
		XQDirRequest xQDir = (XQDirRequest) DatalizerRequest.newInstance(
				1, resource);

		xQDir.setPath("");

		return (XQDirResponseModel) xQDir.doRequest();
	}

	/**
	 * 特定のリンク先の項目を取得する
	 *
	 * @param resource
	 * @param fileTitlePath
	 * @return
	 * @throws Exception
	 */
	private XQtblDtlResponseModel xQtblDtl(DatalizerResource resource,
			String fileTitlePath) throws Exception {

		// Asks for the details of one definition file. The response comes back as is, so callers
		// must check its status themselves.
		XQtblDtlRequest xQtblDtl = (XQtblDtlRequest) DatalizerRequest
				.newInstance(2, resource);

		xQtblDtl.setFileTitlePath(fileTitlePath);

		return (XQtblDtlResponseModel) xQtblDtl.doRequest();
	}

	/**
	 * Datalizerのモデルから項目IDを抽出した文字列配列を取得する
	 *
	 * @param responseModel
	 */
	private String[] getItemIds(XQtblDtlResponseModel responseModel)
			throws Exception {

		QueryListItemModel[] itemModels = responseModel
				.getQueryListItemModels();

		// Returns IDs in response order, the same order setNewValues4QueryListItemTable uses, so
		// both ID sources line up with the item rows.
		int itemCount = itemModels.length;
		String[] itemIds = new String[itemCount];

		for (int i = 0; i < itemCount; i++) {
			// IDの取得
			itemIds[i] = itemModels[i].getId();
		}

		return itemIds;
	}

	/**
	 * 定義ファイルの一覧のアイテム群を生成する
	 *
	 * @param resource
	 * @param definitionFileNames
	 * @return
	 */
	public Item[] toDefinitionFileNameItems(DatalizerResource resource,
			String[] definitionFileNames) {
		Item[] items = null;
		// Returns null rather than an empty array for null or empty input, which ResourceObserver
		// treats as nothing to update.
		if (definitionFileNames != null && definitionFileNames.length > 0) {
			items = new Item[definitionFileNames.length];

			for (int i = 0, length = definitionFileNames.length; i < length; i++) {
				// Each raw name goes through the resource's conversion before it is offered as a
				// choice.
				items[i] = new Item(resource
						.convertDefinitionFileName(definitionFileNames[i]));
			}
		}
		return items;
	}

	/**
	 * 定義されている評価マップから、集計条件のアイテムを生成する
	 *
	 * @param evalMap
	 * @return
	 */
	private Item[] toEvalItems(Map<String, String> evalMap) {
		// Always returns an array sized to the map, empty for an empty map. Each item carries only
		// the display string, not the key.
		Item[] items = new Item[evalMap.size()];
		int i = 0;

		for (String eval : evalMap.keySet()) {
			String evalDispString = evalMap.get(eval);
			items[i] = new Item(evalDispString);
			i++;
		}

		return items;
	}

	/**
	 * Turns the three visible layout tables on or off together and empties them when disabled. The
	 * hidden table is left alone, and all three names are added to updatedList in either case.
	 */
	private void configureLayoutFilterGroup(OperationConfigurator configurator, boolean enabled, List<String> updatedList) {
		
		TableParameter layoutFilterRowParam = (TableParameter) configurator
		.getParameter("LAYOUT_FILTER_ROW_TABLE");

		TableParameter layoutFilterColumnParam = (TableParameter) configurator
		.getParameter("LAYOUT_FILTER_COLUMN_TABLE");

		TableParameter layoutFilterSumParam = (TableParameter) configurator
		.getParameter("LAYOUT_FILTER_SUM_TABLE");

		layoutFilterRowParam.getConstraint().setEnabled(enabled);
		layoutFilterColumnParam.getConstraint().setEnabled(enabled);
		layoutFilterSumParam.getConstraint().setEnabled(enabled);

		if (!enabled) {
			layoutFilterRowParam.setNewValues(EMPTY_TABLE_VALUE);
			layoutFilterColumnParam.setNewValues(EMPTY_TABLE_VALUE);
			layoutFilterSumParam.setNewValues(EMPTY_TABLE_VALUE);
		}

		updatedList.add("LAYOUT_FILTER_ROW_TABLE");
		updatedList.add("LAYOUT_FILTER_COLUMN_TABLE");
		updatedList.add("LAYOUT_FILTER_SUM_TABLE");
	}
}
