/*
 * Renders a compiled template with Velocity, exposing the collected values as three maps in the
 * context. Callers first fill the executor through setCompiledTemplate and the add...Data methods,
 * then call execute with a writer. The maps are read at that point, so values added later only
 * affect a later call. Input documents are reshaped on the way in: table data becomes a map whose
 * "rows" entry iterates the table, and anything else is turned into a DOM and exposed as its JDOM
 * root element.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;

import java.io.IOException;
import java.io.Writer;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.jdom.input.DOMBuilder;
import org.w3c.dom.Document;

class VelocityExecuter {
	/**
	 * Until setCompiledTemplate is called, execute renders this empty template.
	 */
	private String compiledTemplate = "";
	private final Map<String, String> scriptVariableData = new HashMap<String, String>();
	private final Map<String, String> propertyData = new HashMap<String, String>();
	private final Map<String, Object> inputDocumentData = new HashMap<String, Object>();

	void execute(Writer writer) throws Exception {
		Assert.notNull(writer, "Writer");
		VelocityContext velocityContext = new VelocityContext();
		// These keys equal the prefixes used in the compiled template, so $script.x, $property.x
		// and $component.x resolve as lookups of x in these maps.
		velocityContext.put(TemplateUtil.PREFIX_SCRIPT_VARIABLE, scriptVariableData);
		velocityContext.put(TemplateUtil.PREFIX_COMPONENT_PROPERTY, propertyData);
		velocityContext.put(TemplateUtil.PREFIX_DATA_COMPONENT, inputDocumentData);

		Writer ww = new WriterWrapper(writer);
		Velocity.evaluate(velocityContext, ww, "Template", compiledTemplate);
		// Flushing the wrapper flushes the caller's writer; the writer is not closed here.
		ww.flush();
	}

	void setCompiledTemplate(String compiledTemplate) {
		Assert.notNull(compiledTemplate, "CompiledTemplate");
		this.compiledTemplate = compiledTemplate;
	}

	void addInputDocumentData(String name, Object data) throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(data, "documentData");
		inputDocumentData.put(name, convert(data));
	}

	void addScriptVariableData(String name, String value) {
		Assert.notNull(name, "name");
		Assert.notNull(value, "value");
		scriptVariableData.put(name, value);
	}

	void addPropertyData(String name, String value) {
		Assert.notNull(name, "name");
		Assert.notNull(value, "value");
		propertyData.put(name, value);
	}

	private Object convert(Object data) throws Exception {
		if (data instanceof TableData) {
			TableData tableData = (TableData) data;
			return convertTableData(tableData);
		} else {
			Document doc = XmlFrameworkUtil.toDocument(data);
			return convertDocument(doc);
		}
	}

	private Object convertTableData(TableData data) {
		Map<String, Collection> map = new HashMap<String, Collection>();
		Collection<Row> collection = new RecordDataCollection(data);
		// A template reaches the rows as $component.name.rows, for example in a #foreach.
		map.put("rows", collection);
		return map;
	}

	private Object convertDocument(Document doc) throws Exception {
		DOMBuilder builder = new DOMBuilder();
		org.jdom.Document jdomDoc = builder.build(doc);
		return jdomDoc.getRootElement();
	}

	private static class RecordDataCollection extends AbstractCollection<Row> {
		private final TableData tableData;

		public RecordDataCollection(TableData tableData) {
			this.tableData = tableData;
		}

		@Override
		public Iterator<Row> iterator() {
			// Each call opens a fresh row iterator on the table; Iterator methods cannot throw
			// checked exceptions, so failures are wrapped as IllegalStateException.
			try {
				return new RowIterator(tableData.getTableRowIterator());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public int size() {
			return 0;
		}
	}

	private static class RowIterator implements Iterator<Row> {
		private final TableRowIterator i;

		public RowIterator(TableRowIterator i) {
			this.i = i;
		}

		@Override
		public void remove() {
		}

		@Override
		public boolean hasNext() {
			try {
				return i.hasNext();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Row next() {
			try {
				return i.next();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		/**
		 * Closes the table row iterator when this guardian object is finalized by the garbage
		 * collector, since nothing else in this class closes it.
		 */
		@SuppressWarnings("unused")
		private final Object finalizerGuardian = new Object() {
			@Override
			protected void finalize() throws Throwable {
				if (i != null) {
					i.close();
				}
			}
		};
	}

	/**
	 * Passes writes through to the caller's writer but drops null strings, which a plain
	 * Writer.write(String) would reject with an exception.
	 */
	private static class WriterWrapper extends Writer {
		private final Writer delegated;

		public WriterWrapper(Writer delegated) {
			this.delegated = delegated;
		}

		@Override
		public void write(String str) throws IOException {
			if (str != null) {
				delegated.write(str);
			}
		}

		@Override
		public void write(String str, int off, int len) throws IOException {
			if (str != null) {
				delegated.write(str, off, len);
			}
		}

		@Override
		public void write(char[] cbuf, int off, int len) throws IOException {
			delegated.write(cbuf, off, len);
		}

		@Override
		public void flush() throws IOException {
			delegated.flush();
		}

		@Override
		public void close() throws IOException {
			delegated.close();
		}
	}
}
