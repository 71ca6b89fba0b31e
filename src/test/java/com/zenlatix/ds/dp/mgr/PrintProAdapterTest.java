/*
 * Runs the print adapter operation on two input rows and checks the job data it prepares. Each run
 * writes a definition file listing forms and items under the test root and points the settings at
 * it and at the chosen form. The rows go in as a table/row/column DOM document. The operation is
 * built straight from its factory inside the printpro_adapter module and run through
 * FileAdapterTestSupport.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.config.prop.PropertiesTableImpl;
import com.zenlatix.ds.common.spi.param.TableColumn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import jp.co.welmenia.cvda.printpro.adapter.PrintProAdapterModuleComponent;
import jp.co.welmenia.cvda.printpro.adapter.PrintProAdapterOperationFactory;
import jp.co.welmenia.cvda.printpro.util.LenseCheck;

/**
 * The PrintPro output step prepares a print job from its settings and input rows, checking the
 * chosen form against the data definition file through the print product (its stand-in). The
 * product's own licence check refuses without the product, so the operation is created from its
 * factory directly, behind that check (and the manager's).
 */
class PrintProAdapterTest extends FileAdapterTestSupport {

	/**
	 * Writes the definition file afresh on each call and returns the output map; form becomes
	 * PPSELECTFORM.
	 */
	private Map print(String form) throws Exception {
		// mkdirs is needed because the def directory does not exist yet under the test root.
		file("/def/invoice.def").getParentFile().mkdirs();
		// The file defines the forms INVOICE and DELIVERY only, which is why asking for RECEIPT
		// fails.
		Files.write(file("/def/invoice.def").toPath(),
				"# invoice\nFORM=INVOICE\nFORM=DELIVERY\nITEM=CUSTOMER\nITEM=AMOUNT\n".getBytes(StandardCharsets.UTF_8));
		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("PPDEFNAME", file("/def/invoice.def").getPath());
		conf.setValue("PRINTERMODE", "登録プリンタ");
		conf.setValue("PPSELECTFORMMODE", "フォーム指定");
		conf.setValue("PPSELECTFORM", form);
		conf.setValue("PPKEYBREAK", "通常");
		conf.setValue("PPNUMPAGE", "2");
		// KEYFORMTABLE maps a form to printer info; here INVOICE maps to P01/Office.
		PropertiesTableImpl forms = conf.createTable("KEYFORMTABLE",
				new TableColumn[] { new TableColumn("KEYFORM", new Fillin()), new TableColumn("PRINTER_INFO", new Fillin()) });
		forms.setValues(new String[][] { { "INVOICE", "P01/Office" } });

		Document in = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element table = (Element) in.appendChild(in.createElement("table"));
		// The first value contains a comma, so the data output must quote it.
		String[][] rows = { { "ACME, Inc.", "1200" }, { "Bolt", "80" } };
		for (String[] r : rows) {
			Element row = (Element) table.appendChild(in.createElement("row"));
			for (String v : r) {
				row.appendChild(in.createElement("column")).setTextContent(v);
			}
		}
		Map input = new HashMap();
		input.put("INPUTDATA", in);
		return run(operation(new PrintProAdapterOperationFactory(), conf, "printpro_adapter", PrintProAdapterModuleComponent.class), input);
	}

	@Test
	void preparesThePrintJob() throws Exception {
		Map out = print("INVOICE");
		// Worked through: rows are joined as CSV lines ending in CRLF, and only "ACME, Inc." is
		// quoted because of its comma.
		assertEquals("\"ACME, Inc.\",1200\r\nBolt,80\r\n", out.get("cvda_pp_data"));
		String param = (String) out.get("cvda_pp_param");
		// The parameters come out as key=value lines ending in \n, and table entries are flattened
		// to KEYFORMTABLE.<key>=<value>.
		assertTrue(param.contains("PRINTERMODE=登録プリンタ\n") && param.contains("PPSELECTFORM=INVOICE\n")
				&& param.contains("PPNUMPAGE=2\n") && param.contains("KEYFORMTABLE.INVOICE=P01/Office\n"), param);
		assertEquals(file("/def/invoice.def").getPath(), out.get("cvda_pp_defPath"));
		assertEquals("", out.get("cvda_pp_errMessage"));
		// The start time is formatted as yyyy/MM/dd HH:mm:ss.
		assertTrue(((String) out.get("cvda_pp_startTime")).matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	void aFormTheDefinitionLacksIsTheAdaptersError() throws Exception {
		Exception e = assertThrows(Exception.class, () -> print("RECEIPT"));
		Throwable t = e;
		// The failure may arrive wrapped, so the loop walks the causes until it reaches the
		// OperationException, whose result map still carries the error message.
		while (!(t instanceof OperationException)) {
			t = t.getCause();
		}
		String message = (String) ((OperationException) t).getResult().get("cvda_pp_errMessage");
		assertTrue(message.startsWith("PPSELECTFORM: RECEIPT "), message);
	}

	@Test
	void theProductsLicenceCheckRefuses() {
		// l_check is called with "PP" and a null argument and must answer false.
		assertFalse(new LenseCheck().l_check("PP", null));
	}
}
