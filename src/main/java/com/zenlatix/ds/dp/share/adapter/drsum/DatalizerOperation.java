/*
 * Sends one datalizer resolver request per execute call, built from values fixed at construction.
 * The constructor reads the definition file path, the download type and the download path from the
 * configuration and rejects empty ones; it also reads item titles and default values from the item
 * table. execute parses optional XML input through InputDataHandler, overlays the non-empty input
 * values onto a copy of the defaults, and passes everything to an XQResolverRequest. getInput and
 * getOutput describe the operation's XML input and its XML and count outputs.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DatalizerResource;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.HashMap;
import java.util.Map;

public class DatalizerOperation implements Operation, DatalizerConstants {

	private final DatalizerResource resource;

	private final OperationContext context;

	private final FileManager fm;

	private final String fileTitlePath;

	private final String downloadFileType;

	private final String[] itemNames;

	private final String[] queryItemIds;

	private final String[] defaultValues;

	private final String[] layoutFilterIds;

	private final String downloadFilePath;

	/**
	 * itemIds and layoutFilterIds are kept by reference and handed to every request that execute
	 * builds.
	 */
	public DatalizerOperation(final DatalizerResource resource,
			final OperationConfiguration conf, final OperationContext context,
			final String[] itemIds, final String[] layoutFilterIds)
			throws Exception {
		this.resource = resource;
		this.context = context;
		// The FileManager proxy is fetched once and reused by each resolver request.
		this.fm = context.getProxy(FileManager.class);
		this.queryItemIds = itemIds;
		this.layoutFilterIds = layoutFilterIds;

		// 定義ファイルタイトルパス
		this.fileTitlePath = conf.getValue(KEY_DEFINITION_FILE_TITLE_PATH)
				.toString();
		// An empty value is rejected with InvalidPropertyConfigurationException, whose message
		// joins the generic error text with this field's label.
		if (this.fileTitlePath == null || this.fileTitlePath.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidPropertyException")
					+ Messages.getString("DefineFileNameConstraint.Label"));
		}

		// ダウンロードファイルタイプ
		this.downloadFileType = conf.getValue(KEY_DOWNLOAD_FILE_TYPE)
				.toString();
		if (this.downloadFileType == null || this.downloadFileType.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidPropertyException")
					+ Messages.getString("DownloadFileTypeConstraint.Label"));
		}

		// ダウンロードファイル名
		this.downloadFilePath = conf.getValue(KEY_DOWNLOAD_FILE_NAME)
				.toString();
		if (downloadFilePath == null || downloadFilePath.equals("")) {
			throw new InvalidPropertyConfigurationException(Messages
					.getString("InvalidPropertyException")
					+ Messages.getString("DowloadFileNameConstraint.Label"));
		}

		// アイテムリスト
		final Configuration.Table itemTable = conf.getTable(KEY_ITEM_TABLE);
		// Both arrays are sized from the table's row count, so item i's title and default value
		// share index i.
		final int rowCount = itemTable.getRowCount();
		this.itemNames = new String[rowCount];
		this.defaultValues = new String[rowCount];
		for (int i = 0; i < rowCount; i++) {
			itemNames[i] = itemTable.getValue(i, KEY_TITEL_COLUMN).toString();
			defaultValues[i] = itemTable.getValue(i, KEY_DEFAULT_VALUE_COLUMN)
					.toString();
		}
	}

	/**
	 * The single input is XML, with a schema that DatalizerOperationFactory builds from the same
	 * configuration.
	 */
	static InputValueConstraint[] getInput(final OperationConfiguration conf)
			throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(DatalizerOperationFactory.createXMLSchema(conf));
		return new InputValueConstraint[] { input };
	}

	/**
	 * Pairs an XML output, using the table-data schema from DrsumGetTableDataOperationFactory,
	 * with a count output.
	 */
	static OutputValueConstraint[] getOutput(final OperationConfiguration conf)
			throws Exception {
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(DrsumGetTableDataOperationFactory.createXMLSchema(conf));
		return new OutputValueConstraint[] { output,
				IOConstraint.createCountOutputConstraint() };
	}

	public Map execute(final Map inputData) throws Exception {
		context.log().finfo(
				Messages.getString("DatalizerOperation.0",
						new String[] { fileTitlePath }));

		// The input XML is optional; when main_data is absent, the default values are sent
		// unchanged.
		Object xml = inputData.get("main_data");
		// 入力値で上書きするため、既定値の複製を使う
		String[] values = defaultValues.clone();
		if (xml != null) {
			XmlParser parser = DataParserFactory.newXmlParser(xml);
			InputDataHandler dataHandler = new InputDataHandler();
			parser.parse(dataHandler);
			String[] inputVal = dataHandler.getItemValues();
			// An input value replaces a default only when it is non-empty, so defaults {"A","B"}
			// with input {null,"x"} give {"A","x"}. inputVal must have at least as many entries as
			// values, or this loop throws.
			for (int i = 0; i < values.length; i++) {
				if (inputVal[i] != null && inputVal[i].length() != 0) {
					values[i] = inputVal[i];
				}
			}
		}

		xQResolver(resource, values);

		// No output values are placed in the returned map.
		return new HashMap();
	}

	private void xQResolver(DatalizerResource resource, String[] values)
			throws Exception {
		// newInstance builds an XQResolverRequest for MODE_XQRESOLVER, which is why this cast
		// holds.
		XQResolverRequest request = (XQResolverRequest) DatalizerRequest
				.newInstance(MODE_XQRESOLVER, resource);
		request.setFileTitlePath(fileTitlePath);
		request.setDownloadFileType(downloadFileType);
		request.setDownloadFilePath(downloadFilePath);
		request.setQueryItemIds(queryItemIds);
		request.setLayoutFilterIds(layoutFilterIds);
		request.setValues(values);

		// Unlike the generic doRequest, this call is given the file manager and the logger.
		request.doRequest4XQResolver(fm, context.log());
	}

	/**
	 * Holds nothing that needs releasing.
	 */
	public void destroy() throws Exception {
	}
}
