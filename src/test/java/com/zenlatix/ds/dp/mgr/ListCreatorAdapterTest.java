package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.listcreator.AddListCreatorMultiFormDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.listcreator.PutListCreatorDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResourceFactory;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.FormsWrapper;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.PrintFormsWrapper;
import com.zenlatix.ds.dp.share.adapter.listcreator.wrapper.PrintPropertiesWrapper;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listcreator.client.Forms;
import listcreator.client.PrintForms;
import listcreator.client.PrintProperties;

import org.junit.jupiter.api.Test;

/**
 * The List Creator operations hand their records and print settings to the reporting product's
 * client (the stand-in of listcreator.client) through the wrappers of a List Creator resource. The
 * binding of the wrappers to the client is a module of its own, not in the repo; this test binds
 * them as such a module would.
 */
class ListCreatorAdapterTest extends FileAdapterTestSupport {

	/** A module with the List Creator operations and resource. */
	public static class ListCreatorModule extends AdapterModuleComponent {
		@Override
		public OperationFactory[] getOperationFactories() {
			return new OperationFactory[] { new PutListCreatorDataOperationFactory("listcreator.*") };
		}

		@Override
		public ResourceFactory[] getResourceFactories() {
			return new ResourceFactory[] { new ClientResourceFactory() };
		}
	}

	static class ClientResourceFactory extends ListCreatorResourceFactory {
		public Resource createResource(ResourceConfiguration conf, ResourceContext context) {
			return new ClientResource(conf, context);
		}
	}

	/** The wrappers bound to the client library. */
	static class ClientResource extends ListCreatorResource {
		ClientResource(ResourceConfiguration conf, ResourceContext context) {
			super(conf, context);
		}

		public FormsWrapper createFormsWrapper(final String formName, final String formDirectoryPath) {
			final Forms forms = new Forms(formName, formDirectoryPath);
			return new FormsWrapper<Forms>() {
				public void setDataEncodeSJIS() {
					forms.setDataEncode(Forms.DATA_ENCODE_SJIS);
				}

				public void setDataEncodeUTF8() {
					forms.setDataEncode(Forms.DATA_ENCODE_UTF_8);
				}

				public void setDataEncodeEUC() {
					forms.setDataEncode(Forms.DATA_ENCODE_EUC);
				}

				public void pushRecord(String inputText) {
					forms.pushRecord(inputText);
				}

				public void changeForm(String name) {
					forms.changeForm(name);
				}

				public void cleanup() {
					forms.cleanup();
				}

				public Forms getForm() {
					return forms;
				}
			};
		}

		public PrintPropertiesWrapper createPrintPropertiesWrapper() {
			final PrintProperties p = new PrintProperties();
			return (PrintPropertiesWrapper) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { PrintPropertiesWrapper.class }, (proxy, method, args) -> {
						String name = method.getName();
						if (name.equals("getPrintProperties")) {
							return p;
						}
						// setOutputPdf() -> output=Pdf, setKeepPdf(x) -> KeepPdf=x, setHost(h) -> Host=h
						if (name.startsWith("setOutput")) {
							p.set("output", name.substring("setOutput".length()));
						} else {
							p.set(name.substring(3), args == null ? "true" : String.valueOf(args[0]));
						}
						return null;
					});
		}

		public PrintFormsWrapper createPrintFormsWrapper() {
			final PrintForms print = new PrintForms();
			return new PrintFormsWrapper<Forms, PrintProperties>() {
				public void printOut(FormsWrapper<Forms> forms, PrintPropertiesWrapper<PrintProperties> properties) throws Exception {
					print.printOut(forms.getForm(), properties.getPrintProperties());
				}
			};
		}
	}

	@Test
	void thePutOperationPrintsTheRecordsThroughTheClient() throws Exception {
		ResourceConfigurationImpl connection = new ResourceConfigurationImpl();
		connection.setValue("KEY_CONNECT_TYPE", "local");
		connection.setValue("KEY_DATA_ENCODE", "UTF8");
		connection.setValue("KEY_HOST", "");
		resource("printer", new ClientResourceFactory(), connection, "listcreator", ListCreatorModule.class);

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("KEY_RESOURCE", "printer");
		conf.setValue("FORM_DIRECTORY", root.resolve("forms").toString());
		conf.setValue("FORM", "invoice");
		conf.setValue("FIELDTYPE", "CSV");
		conf.setValue("DELIMITER_CSV", ",");
		conf.setValue("OUTPUT_TYPE_DEAULT", "true");
		conf.setValue("USER_ID", "alice");

		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
		builder.startConstruction();
		for (String[] row : new String[][] { { "A-1", "Tokyo" }, { "B-2", "Osaka, Kita" } }) {
			builder.startRow();
			for (String value : row) {
				builder.column(value);
			}
			builder.endRow();
		}
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());

		int before = PrintForms.getJournal().size();
		Map out = run(operation(new PutListCreatorDataOperationFactory("listcreator.*"), conf, "listcreator", ListCreatorModule.class), in);

		assertEquals(2, out.get("count"));
		List<PrintForms.Job> jobs = PrintForms.getJournal();
		assertEquals(before + 1, jobs.size());
		PrintForms.Job job = jobs.get(jobs.size() - 1);
		assertEquals("invoice", job.getFormName());
		assertEquals(Arrays.asList("\"A-1\",\"Tokyo\"", "\"B-2\",\"Osaka, Kita\""), job.getRecords());
		assertEquals("Default", job.getSettings().get("output"));
		assertEquals("alice", job.getSettings().get("UserId"));
		assertTrue(!job.getSettings().containsKey("Host"), job.getSettings().toString());
	}

	/** Adding the data of a form with no rows counts zero rows. */
	@Test
	void addingAFormWithNoRowsCountsZero() throws Exception {
		ResourceConfigurationImpl connection = new ResourceConfigurationImpl();
		connection.setValue("KEY_CONNECT_TYPE", "local");
		connection.setValue("KEY_DATA_ENCODE", "UTF8");
		connection.setValue("KEY_HOST", "");
		resource("printer", new ClientResourceFactory(), connection, "listcreator", ListCreatorModule.class);

		OperationConfigurationImpl conf = new OperationConfigurationImpl();
		conf.setValue("KEY_RESOURCE", "printer");
		conf.setValue("FORM_DIRECTORY", root.resolve("forms").toString());
		conf.setValue("FORM", "invoice");

		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(new int[] { 9, 9 });
		builder.startConstruction();
		builder.endConstruction();
		Map in = new HashMap();
		in.put("main_data", builder.getResult());

		Map out = run(operation(new AddListCreatorMultiFormDataOperationFactory("listcreator.*"), conf, "listcreator",
				ListCreatorModule.class), in);
		assertEquals(0, out.get("count"));
	}
}
