/*
 * Shared helpers for the HTML operations. It holds constant keys that name configuration values,
 * table columns and input slots, and it builds the constraints and hidden tables that the
 * operation factory registers. It also sets up Velocity and holds the rendering path, where
 * writeHtml fills a VelocityExecuter from three configuration tables and the operation input and
 * then writes the result. The input names built by getInputValueConstraints (prefix, underscore,
 * component name) are the same ones getComponentInputData strips back to plain names, so the two
 * must change together.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.Velocity;

class HtmlAdapterUtil {

	/**
	 * Configuration key of the output file path; the factory's createOperation reads it to open
	 * the file connection.
	 */
	static final String KEY_FILE_PATH = "FILE_PATH";

	static final String KEY_ENCODE = "ENCODE";

	static final String KEY_TEMPLATE = "TEMPLATE";

	/**
	 * Key of the hidden compiled template; the operation renders this value, not the text stored
	 * under KEY_TEMPLATE.
	 */
	static final String KEY_TEMPLATE_COMPILED = "TEMPLATE_COMPILED";

	// テンプレートの変数情報
	static final String KEY_USED_SCRIPT_VARIABLE = "USED_SCRIPT_VARIABLE";
	static final String KEY_USED_SCRIPT_VARIABLE_NAME = "KEY_USED_SCRIPT_VARIABLE_NAME";
	static final String KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED = "KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED";
	static final String KEY_USED_SCRIPT_VARIABLE_VALUE = "KEY_USED_SCRIPT_VARIABLE_VALUE";
	// テンプレートのコンポーネントプロパティ情報
	static final String KEY_USED_COMPONENT_PROPERTY = "USED_COMPONENT_PROPERTY";
	static final String KEY_USED_COMPONENT_PROPERTY_NAME = "KEY_USED_COMPONENT_PROPERTY_NAME";
	static final String KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED = "KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED";
	static final String KEY_USED_COMPONENT_PROPERTY_VALUE = "KEY_USED_COMPONENT_PROPERTY_VALUE";
	// テンプレートのコンポーネントデータ情報
	static final String KEY_USED_DATA_COMPONENT = "KEY_USED_DATA_COMPONENT";
	static final String KEY_USED_DATA_COMPONENT_NAME = "KEY_USED_DATA_COMPONENT_NAME";
	static final String KEY_USED_DATA_COMPONENT_NAME_COMPILED = "KEY_USED_DATA_COMPONENT_NAME_COMPILED";

	static final String KEY_INFORMATION_FOR_HTML_BUILDER = "INFORMATION";
	static final String KEY_INFORMATION_FOR_HTML_DATA = "INFORMATION_HTML_DATA";
	static final String KEY_INFORMATION_FOR_HTML_DATA_GET = "INFORMATION_HTML_DATA_GET";

	// インプットデータとして渡されるコンポーネント入力データのキー
	static final String KEY_COMPONENT_INPUTDATA = "KEY_COMPONENT_INPUTDATA";

	/**
	 * Jakarta Velocityを初期化する。
	 */
	static void initVelocity(OperationContext context) {
		// The module directory name is appended to this prefix, so a module directory named html
		// logs under the category ds.runtime.dp.html.
		String categoryRuntimePrefix = "ds.runtime.dp.";

		Properties p = new Properties();

		// クラスパスからテンプレートリソースを読み込む設定とする
		p.setProperty("resource.loader", "class");
		p.setProperty("class.resource.loader.class",
				"org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
		// Log4j經由でログ出力を行う
		p.setProperty("runtime.log.logsystem.class",
				"org.apache.velocity.runtime.log.SimpleLog4JLogSystem");
		p.setProperty("runtime.log.logsystem.log4j.category",
				categoryRuntimePrefix
						+ context.getModuleDir().getName());

		// Velocity Macroライブラリは指定しない
		p.put("velocimacro.library", "");

		// Velocityの初期化
		try {
			// Velocity.init configures the static Velocity runtime rather than an instance, and
			// each PutHtmlDataOperation constructor calls this method.
			Velocity.init(p);

		} catch (Exception e) {
			// A failure is logged and not rethrown, so the calling constructor still completes.
			context.log()
					.error(
							"Failed to integrate velocity log into html_adapter log",
							e);
		}
	}

	/**
	 * テンプレート中のコンポーネント入力名ごとに InputValueConstraint を生成する。
	 */
	static InputValueConstraint[] getInputValueConstraints(
			OperationConfiguration conf) {
		List<XMLInput> inputConstraintList = new ArrayList<XMLInput>();
		// A missing template value makes toString throw NullPointerException. For a template whose
		// component input names are orders and items, this yields XMLInput constraints named
		// KEY_COMPONENT_INPUTDATA_orders and KEY_COMPONENT_INPUTDATA_items, each taking its input
		// from the plain name.
		String template = conf.getValue(KEY_TEMPLATE).toString();
		String[] inputNames = TemplateUtil.getComponentInputNames(template);
		for (String name : inputNames) {
			XMLInput input = new XMLInput(KEY_COMPONENT_INPUTDATA + "_"
					+ name);
			input.setInputFrom(name);

			inputConstraintList.add(input);
		}
		return inputConstraintList.toArray(new XMLInput[0]);
	}

	/**
	 * ファイルのパスをあらわすフィルタを生成
	 */
	static PropertyConstraint createFilePathConstraint() {
		FileInputFillin constraint = new FileInputFillin();
		// The path is mandatory; the shortcut letters P, E and T set here and in the next two
		// builders are distinct from each other.
		constraint.setRequired(true);
		constraint.setLabel(Messages
				.getString("HtmlAdapterUtil.FilePathConstraint.Label"));
		constraint.setShortcut("P");
		constraint
				.setDescription(Messages
						.getString("HtmlAdapterUtil.FilePathConstraint.Description"));
		constraint.setFileExtensions(new String[] { "html" });
		constraint.setFileDescription(Messages
				.getString("HtmlAdapterUtil.FilePathConstraint.FileDescription"));

		return constraint;
	}

	/**
	 * エンコードを指定するフィルタを生成
	 */
	static PropertyConstraint createEncodeConstraint() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setLabel(Messages
				.getString("HtmlAdapterUtil.EncodeConstraint.Label"));
		constraint.setShortcut("E");
		constraint
				.setDescription(Messages
						.getString("HtmlAdapterUtil.EncodeConstraint.Description"));
		// The encoding is required here as well, and PutHtmlDataOperation also asserts that it is
		// not blank.
		constraint.setRequired(true);
		return constraint;
	}

	/**
	 * Velocityのテンプレートを指定するフィルタ
	 */
	static PropertyConstraint createTemplateConstraint() {
		MultipleLineFillin multipleLineFillin = new MultipleLineFillin();
		multipleLineFillin.setLabel(Messages
				.getString("HtmlAdapterUtil.TemplateConstraint.Label"));
		multipleLineFillin.setShortcut("T");
		multipleLineFillin
				.setDescription(Messages
						.getString("HtmlAdapterUtil.TemplateConstraint.Description"));
		// The user edits this visible text, while its compiled counterpart below is kept hidden.
		multipleLineFillin.setVisible(true);
		return multipleLineFillin;
	}

	/**
	 * コンパイル後のVelocityテンプレートを保持する非表示のフィルタ
	 */
	static PropertyConstraint createTemplateCompiledConstraint() {
		MultipleLineFillin multipleLineFillin = new MultipleLineFillin();
		multipleLineFillin
				.setDescription(Messages
						.getString("HtmlAdapterUtil.TemplateCompiledConstraint.Label"));
		// Hidden, with no label or shortcut; createOperation reads this value under
		// KEY_TEMPLATE_COMPILED and hands it to the operation for rendering.
		multipleLineFillin.setVisible(false);
		return multipleLineFillin;
	}

	/**
	 * ＨＴＭＬテンプレートの記述方法に関する情報をユーザーに伝えるInformationコンストレインの生成
	 */
	static InformationConstraint createInformationConstraint() {
		String title = Messages
				.getString("HtmlAdapterUtil.InformationConstraint.Title");
		String message = Messages
				.getString("HtmlAdapterUtil.InformationConstraint.Message");
		InformationConstraint informationConstraint = new InformationConstraint(
				title, message);
		informationConstraint.setMessageAreaRows(2);
		return informationConstraint;
	}

	/**
	 * ＨＴＭＬデータの入力に関する情報をユーザーに伝えるInformationコンストレインの生成
	 */
	static InformationConstraint createHtmlBuildInformationConstraint() {
		String title = Messages
				.getString("HtmlAdapterUtil.HtmlBuildInformationConstraint.Title");
		String message = Messages
				.getString("HtmlAdapterUtil.HtmlBuildInformationConstraint.Message");
		InformationConstraint informationConstraint = new InformationConstraint(
				title, message);
		informationConstraint.setMessageAreaRows(2);
		return informationConstraint;
	}

	/**
	 * ＨＴＭＬデータの出力に関する情報をユーザーに伝えるInformationコンストレインの生成
	 */
	static InformationConstraint createHtmlGetInformationConstraint() {
		String title = Messages
				.getString("HtmlAdapterUtil.HtmlGetInformationConstraint.Title");
		String message = Messages
				.getString("HtmlAdapterUtil.HtmlGetInformationConstraint.Message");
		InformationConstraint informationConstraint = new InformationConstraint(
				title, message);
		informationConstraint.setMessageAreaRows(2);
		return informationConstraint;
	}

	/**
	 * Velocityテンプレートで利用されている変数の一覧についての情報を保持するパラメータを生成する
	 */
	static TableParameter createUsedScriptVariableParameter() {
		// Hidden table of the template's script variables with three free-text columns, none
		// required; writeHtml reads only the compiled name and value columns of each row.
		TableConstraint constraint = new TableConstraint();
		constraint.setDescription("Velocityテンプレートで利用されている変数一覧");
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(
				KEY_USED_SCRIPT_VARIABLE,
				constraint);

		TableColumn nameColumn = new TableColumn(
				KEY_USED_SCRIPT_VARIABLE_NAME,
				new Fillin());
		nameColumn.getConstraint().setLabel("変数名");
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn nameCompiledColumn = new TableColumn(
				KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED,
				new Fillin());
		nameCompiledColumn.getConstraint().setLabel("コンパイル後の変数名");
		nameCompiledColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameCompiledColumn);

		TableColumn valueColumn = new TableColumn(
				KEY_USED_SCRIPT_VARIABLE_VALUE,
				new Fillin());
		valueColumn.getConstraint().setLabel("展開された値");
		valueColumn.getConstraint().setRequired(false);
		parameter.addColumn(valueColumn);

		return parameter;
	}

	/**
	 * Velocityテンプレートで利用されているコンポーネントプロパティの一覧についての情報を保持するパラメータを生成する
	 */
	static TableParameter createUsedComponentPropertyParameter() {
		// Same layout for component properties; rendering again reads only the compiled name and
		// value columns.
		TableConstraint constraint = new TableConstraint();
		constraint.setDescription("Velocityテンプレートで利用されているコンポーネントプロパティ一覧");
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(
				KEY_USED_COMPONENT_PROPERTY,
				constraint);

		TableColumn nameColumn = new TableColumn(
				KEY_USED_COMPONENT_PROPERTY_NAME,
				new Fillin());
		nameColumn.getConstraint().setLabel("コンポーネントプロパティ名");
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn nameCompiledColumn = new TableColumn(
				KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED,
				new Fillin());
		nameCompiledColumn.getConstraint().setLabel("コンパイル後のコンポーネントプロパティ名");
		nameCompiledColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameCompiledColumn);

		TableColumn valueColumn = new TableColumn(
				KEY_USED_COMPONENT_PROPERTY_VALUE,
				new Fillin());
		valueColumn.getConstraint().setLabel("展開された値");
		valueColumn.getConstraint().setRequired(false);
		parameter.addColumn(valueColumn);

		return parameter;
	}

	/**
	 * Velocityテンプレートで利用されている入力元データの一覧についての情報を保持するパラメータを生成する
	 */
	static TableParameter createUsedDataComponentParameter() {
		// Two columns only: the plain name is used to look up the component's input data, and the
		// compiled name is the key under which that data is handed to Velocity.
		TableConstraint constraint = new TableConstraint();
		constraint.setDescription("Velocityテンプレートで利用されている入力元データ一覧");
		constraint.setRowLabelEnabled(true);
		constraint.setRowLabelColumnName("Column Index");
		constraint.setRowLabelFormat("Column[{0}]");
		constraint.setVisible(false);
		TableParameter parameter = new TableParameter(
				KEY_USED_DATA_COMPONENT, constraint);

		TableColumn nameColumn = new TableColumn(
				KEY_USED_DATA_COMPONENT_NAME,
				new Fillin());
		nameColumn.getConstraint().setLabel("コンポーネント名");
		nameColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameColumn);

		TableColumn nameCompiledColumn = new TableColumn(
				KEY_USED_DATA_COMPONENT_NAME_COMPILED,
				new Fillin());
		nameCompiledColumn.getConstraint().setLabel("コンパイル後のコンポーネントプロパティ名");
		nameCompiledColumn.getConstraint().setRequired(false);
		parameter.addColumn(nameCompiledColumn);

		return parameter;
	}

	/**
	 * writeHTMLでもputDataでも処理を共通化する。<br />
	 * 
	 * @param inputData
	 * @param compiledTemplate
	 * @param scriptTable
	 * @param propertyTable
	 * @param dataTable
	 * @param writer
	 * @throws Exception
	 */
	static void writeHtml(Map inputData, String compiledTemplate, Configuration.Table scriptTable, Configuration.Table propertyTable, Configuration.Table dataTable, Writer writer) throws Exception {
		// Every row of the three tables is added to the executer before execute writes, so the
		// output can use all registered variables, properties and input documents. The writer is
		// not closed here, which leaves closing to the caller.
		VelocityExecuter executer = new VelocityExecuter();
		// テンプレートをセットする
		executer.setCompiledTemplate(compiledTemplate);
		// 使用スクリプト変数テーブルのセット処理
		processScriptVariableTable(executer, scriptTable);
		// 利用プロパティテーブルのセット処理
		processComponentPropertyTable(executer, propertyTable);
		// 利用入力データテーブルのセット処理
		processInputDataTable(executer, inputData, dataTable);
		// 結果を書き込む
		executer.execute(writer);
	}

	/**
	 * Builds a map keyed by plain component name from the prefixed input keys. For each data table
	 * row, it then hands that component's data to the executer under its compiled name.
	 */
	private static void processInputDataTable(VelocityExecuter executer,
			Map inputData, Configuration.Table dataTable) throws Exception {
		Map<String, Object> compInputData = getComponentInputData(inputData);

		for (int i = 0; i < dataTable.getRowCount(); i++) {
			String name = dataTable.getValue(i,
					KEY_USED_DATA_COMPONENT_NAME).toString();
			String compiledName = dataTable.getValue(i,
					KEY_USED_DATA_COMPONENT_NAME_COMPILED).toString();

			// A row naming a component absent from the input stops rendering; for example, row
			// name orders with no KEY_COMPONENT_INPUTDATA_orders input throws. Because containsKey
			// is checked rather than the value, a present key whose value is null is still passed
			// on.
			if (!compInputData.containsKey(name)) {
				throw new IllegalStateException(Messages
						.getString("HtmlAdapterUtil.InvalidInputData")
						+ " : " + name);
			}

			Object data = compInputData.get(name);
			executer.addInputDocumentData(compiledName, data);
		}
	}

	/**
	 * Every key must be a String, or the cast throws ClassCastException, and keys without the
	 * prefix are skipped.
	 */
	static Map<String, Object> getComponentInputData(Map inputData) {
		Map<String, Object> results = new HashMap<String, Object>();

		for (Iterator it = inputData.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();

			if (key.startsWith(KEY_COMPONENT_INPUTDATA)) {
				// The prefix is plain ASCII, so its byte length equals its 23 characters;
				// substring(24) then drops the prefix and the underscore, turning
				// KEY_COMPONENT_INPUTDATA_orders into orders.
				String name = key.substring(KEY_COMPONENT_INPUTDATA
						.getBytes().length + 1);
				results.put(name, inputData.get(key));
			}
		}
		return results;
	}

	/**
	 * Registers each row's value column as a string under its compiled property name; if getValue
	 * returns null for a cell, toString throws NullPointerException.
	 */
	private static void processComponentPropertyTable(
			VelocityExecuter executer, Configuration.Table propertyTable) {
		for (int i = 0; i < propertyTable.getRowCount(); i++) {
			String compiledName = propertyTable.getValue(i,
					KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED).toString();
			String value = propertyTable.getValue(i,
					KEY_USED_COMPONENT_PROPERTY_VALUE).toString();
			executer.addPropertyData(compiledName, value);
		}
	}

	/**
	 * Same row loop for script variables: the compiled name is the key and the value cell is
	 * turned into a string.
	 */
	private static void processScriptVariableTable(VelocityExecuter executer,
			Configuration.Table scriptTable) {
		for (int i = 0; i < scriptTable.getRowCount(); i++) {
			String compiledName = scriptTable.getValue(i,
					KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED).toString();
			String value = scriptTable.getValue(i,
					KEY_USED_SCRIPT_VARIABLE_VALUE).toString();
			executer.addScriptVariableData(compiledName, value);
		}
	}
}
