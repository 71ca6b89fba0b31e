package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.modules.adapter.html.HtmlAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.html.PutHtmlDataOperationFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The HTML adapter writes an HTML table from the rows of its input table data through the
 * operation's template.
 */
class HtmlAdapterTest extends FileAdapterTestSupport {

	private static void table(OperationConfigurationImpl conf, String key, String[] columns, String[][] rows) {
		TableColumn[] keys = new TableColumn[columns.length];
		for (int i = 0; i < columns.length; i++) {
			keys[i] = new TableColumn(columns[i], new Fillin());
		}
		PropertiesTableImpl table = conf.createTable(key, keys);
		table.setValues(rows);
	}

	@Test
	void writesAnHtmlTableOfTheInputRows() throws Exception {
		// the template as the Studio saves it, and its compiled form (names replaced)
		String template = "<table>#foreach($row in $component.src.rows)<tr><td>$row.getColumn(0).getStringValue()</td>"
				+ "<td>$row.getColumn(1).getStringValue()</td></tr>#end</table>";
		String compiled = template.replace("$component.src", "$component.compiled_compName0");

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("FILE_PATH", "/out/list.html");
		conf.setValue("ENCODE", "UTF-8");
		conf.setValue("TEMPLATE", template);
		conf.setValue("TEMPLATE_COMPILED", compiled);
		table(conf, "USED_SCRIPT_VARIABLE", new String[] { "KEY_USED_SCRIPT_VARIABLE_NAME",
				"KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED", "KEY_USED_SCRIPT_VARIABLE_VALUE" }, new String[0][]);
		table(conf, "USED_COMPONENT_PROPERTY", new String[] { "KEY_USED_COMPONENT_PROPERTY_NAME",
				"KEY_USED_COMPONENT_PROPERTY_NAME_COMPILED", "KEY_USED_COMPONENT_PROPERTY_VALUE" }, new String[0][]);
		table(conf, "KEY_USED_DATA_COMPONENT", new String[] { "KEY_USED_DATA_COMPONENT_NAME",
				"KEY_USED_DATA_COMPONENT_NAME_COMPILED" }, new String[][] { { "src", "compiled_compName0" } });

		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
		builder.startConstruction();
		for (String[] row : new String[][] { { "1", "Tokyo" }, { "2", "Osaka & Kyoto" } }) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		in.put("KEY_COMPONENT_INPUTDATA_src", builder.getResult());

		file("/out").mkdirs();
		run(operation(new PutHtmlDataOperationFactory(), conf, "html", HtmlAdapterModuleComponent.class), in);

		String html = new String(Files.readAllBytes(file("/out/list.html").toPath()), StandardCharsets.UTF_8);
		assertEquals("<table><tr><td>1</td><td>Tokyo</td></tr><tr><td>2</td><td>Osaka & Kyoto</td></tr></table>", html);
	}
}
