/*
 * Holds the editing state of one xlsx zip archive. It caches parsed XML parts by URI, records
 * parts marked as removed, and creates the shared strings, styles, workbook and comments helpers
 * lazily. It also tracks formula information for commit. getDocument parses a part only once, so
 * edits to the returned Document persist until commit. commit hands ZipArchive.output the removed
 * parts, streaming sources sorted by name (an optional sheet, always shared strings, optional
 * comments), a hook, and a handler that serializes every cached Document. The hook purges
 * calc-chain entries and prepares comments. Once a URI is deleted, each accessor that checks
 * removedParts throws IllegalStateException for it.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.performance.Performance;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipArchive;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryBrokenException;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntryHandler;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySource;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipEntrySourceImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

class Xl {

	private final ZipArchive zip;
	private final Excel2007Log logger;
	/**
	 * Holds parts loaded from the archive and parts created by createDocumentIfNotExist; all of
	 * them are serialized at commit.
	 */
	private final Map<String, Document> parts = new HashMap<>();
	/**
	 * Entries are never taken out, so a deletion cannot be undone on this instance.
	 */
	private final Set<String> removedParts = new HashSet<>();
	private final Set<String> removedSheetPartNames = new HashSet<>();
	/**
	 * Maps a relationship target to its type; adding the same target again replaces the earlier
	 * type.
	 */
	private final Map<String, String> removedSheetRelationships = new HashMap<>();
	private final SharedFormulaUpdater sharedFormulaUpdater = new SharedFormulaUpdater();
	private final Map<String, XlComments> cachedXlComments = new HashMap<>();
	/**
	 * Sheets listed here have their cells removed from the calc chain during commit.
	 */
	private final Set<String> sheetNamesWhereAnyFormulaFoundInUpdatedCells = new HashSet<>();

	/**
	 * These stay null until the matching getter first runs, and the same instance is then reused.
	 */
	private XlSharedStrings cachedXlSharedStrings = null;
	private XlStyles cachedXlStyles = null;
	private XlWorkbook cachedXlWorkbook = null;

	Xl(Excel2007Log logger, ZipArchive zip) {
		this.logger = logger;
		this.zip = zip;
	}

	/**
	 * Returns the cached Document when present. Otherwise the part is parsed from the archive and
	 * cached, and only this cache miss is timed.
	 */
	Document getDocument(String uri) {
		if (removedParts.contains(uri))
			throw new IllegalStateException(Messages.getString("Xl.Xl.ENTRY_REMOVED") + uri);
		if (parts.containsKey(uri))
			return parts.get(uri);
		Performance.begin(getClass(), "getDocument:" + uri); //$NON-NLS-1$
		try {
			Document doc = zip.getDocumentEntry(uri);
			parts.put(uri, doc);
			return doc;
		} finally {
			Performance.end();
		}
	}

	/**
	 * Returns true only when it parses xml and caches it. An existing cached part or archive entry
	 * is left untouched, and malformed xml throws DocumentException.
	 */
	boolean createDocumentIfNotExist(String uri, String xml) throws DocumentException {
		if (removedParts.contains(uri))
			throw new IllegalStateException(Messages.getString("Xl.Xl.ENTRY_REMOVED") + uri);
		if (parts.containsKey(uri))
			return false;
		if (zip.existsEntry(uri))
			return false;
		Document doc = DocumentHelper.parseText(xml);
		parts.put(uri, doc);
		return true;
	}


	/**
	 * Marks the URI as removed even if it was never loaded, so deleting the same URI twice throws.
	 */
	void delete(String uri) {
		if (removedParts.contains(uri))
			throw new IllegalStateException(Messages.getString("Xl.Xl.ENTRY_REMOVED") + uri);
		if (parts.containsKey(uri))
			parts.remove(uri);
		removedParts.add(uri);
	}

	Set<String> getRemovedSheetPartNames() {
		return Collections.unmodifiableSet(removedSheetPartNames);
	}

	void addRemovedSheetPartName(String removedSheetPartName) {
		removedSheetPartNames.add(removedSheetPartName);
	}

	Map<String, String> getRemovedSheetRelationships() {
		return Collections.unmodifiableMap(removedSheetRelationships);
	}

	void addRemovedSheetRelationships(String target, String type) {
		removedSheetRelationships.put(target, type);
	}

	XlSharedStrings getXlSharedStrings() {
		if (cachedXlSharedStrings == null)
			cachedXlSharedStrings = new XlSharedStrings(this);
		return cachedXlSharedStrings;
	}

	XlStyles getXlStyles() {
		if (cachedXlStyles == null)
			cachedXlStyles = new XlStyles(this);
		return cachedXlStyles;
	}

	/**
	 * The cache is keyed by commentsUri alone, so once an entry exists, the vmlDrawingUri given to
	 * later calls is ignored.
	 */
	XlComments getXlComments(String commentsUri, String vmlDrawingUri) throws Exception {
		if (!cachedXlComments.containsKey(commentsUri))
			cachedXlComments.put(commentsUri, new XlComments(commentsUri, vmlDrawingUri, this));
		return cachedXlComments.get(commentsUri);
	}

	//Returns the only cached XlComments; exactly one must be cached.
	XlComments getXlComments() {
		Collection<XlComments> comments = cachedXlComments.values();
		Assert.equals(1, comments.size(), "comments.size()"); //$NON-NLS-1$
		return comments.iterator().next();
	}

	/**
	 * Returns null unless the two-argument overload has already cached this URI.
	 */
	XlComments getXlComments(String commentsUri) {
		return cachedXlComments.get(commentsUri);
	}

	XlWorkbook getXlWorkbook() {
		if (cachedXlWorkbook == null)
			cachedXlWorkbook = new XlWorkbook(this);
		return cachedXlWorkbook;
	}

	Excel2007Log getLog() {
		return logger;
	}

	/**
	 * Unlike the cached getters, each create method builds a new object on every call.
	 */
	XlContentTypes createXlContentTypes() {
		Performance.begin(getClass(), "createXlContentTypes");
		try {
			return new XlContentTypes(this);
		} finally {
			Performance.end();
		}
	}

	XlVmlDrawing createXlVmlDrawing(String uri) {
		Performance.begin(getClass(), "createXlVmlDrawing");
		try {
			return new XlVmlDrawing(uri, this);
		} finally {
			Performance.end();
		}
	}

	XlDocPropsApp createXlDocPropsApp() {
		Performance.begin(getClass(), "createXlDocPropsApp");
		try {
			return new XlDocPropsApp(this);
		} finally {
			Performance.end();
		}
	}

	XlMergedCells createXlMergedCells(String sheetName) {
		Performance.begin(getClass(), "createXlMergedCells");
		try {
			return new XlMergedCells(this, sheetName);
		} finally {
			Performance.end();
		}
	}

	XlSheetWriter createXlSheetWriter(String sheetName){
		Performance.begin(getClass(), "createXlSheetWriter");
		try {
			return new XlSheetWriter(this, sheetName);
		} finally {
			Performance.end();
		}
	}

	XlSheetReader createXlSheetReader(String sheetName) {
		Performance.begin(getClass(), "createXlSheetReader"); //$NON-NLS-1$
		try {
			return new XlSheetReader(this, sheetName);
		} finally {
			Performance.end();
		}
	}

	/**
	 * The handler is wrapped with Performance so that its parsing is timed.
	 */
	void parseContent(String name, XlContentHandler handler) {
		parseContent2(name, Performance.wrap(handler));
	}

	private void parseContent2(String name, XlContentHandler handler) {
		if (removedParts.contains(name))
			throw new IllegalStateException(Messages.getString("Xl.Xl.ENTRY_REMOVED") + name);

		//No such entry in the archive: use the handler's default content.
		if (!zip.existsEntry(name)) {
			// A null default content means nothing is parsed; any stream that was opened is closed
			// quietly.
			InputStream is = null;
			try {
				is = handler.getDefaultContent();
				if (is != null)
					handler.handle(is);
			} finally {
				IOUtils.closeQuietly(is);
			}
			return;
		}

		// An existing entry is streamed to the handler and is not cached in parts.
		zip.handleEntry(name, new ZipEntryHandler(){
			@Override
			public void handle(InputStream is) {
				handler.handle(is);
			}
		});
	}

	/**
	 * A part cached in parts counts as present even if the archive has no such entry.
	 */
	boolean existsContent(String uri){
		if (removedParts.contains(uri))
			throw new IllegalStateException(Messages.getString("Xl.Xl.ENTRY_REMOVED") + uri);

		if (parts.containsKey(uri))
			return true;

		return zip.existsEntry(uri);
	}

	/**
	 * Reads straight from the archive, without checking removedParts or consulting edits in cached
	 * Documents.
	 */
	byte[] getContent(String uri) {
		return zip.getContent(uri);
	}

	/**
	 * TreeMap orders the streaming entries by name. When sheetURI is null no sheet entry is added,
	 * while shared strings are always streamed.
	 */
	private void commit2(final OutputStream os, String sheetURI, ZipEntrySource sheetSource, ZipEntrySource commentsSource) throws Exception {
		Map<String, ZipEntrySource> streamingItems = new TreeMap<>();
		if (sheetURI != null)
			streamingItems.put(sheetURI, Performance.wrap(sheetSource));
		streamingItems.put("xl/sharedStrings.xml", Performance.wrap(getXlSharedStrings().getZipEntrySource()));
		if (commentsSource != null)
			streamingItems.put(commentsSource.getName(), Performance.wrap(commentsSource));
		zip.output(os, removedParts, streamingItems, new DomItemsUpdaterImpl(), new UpdateDomItemsHandlerImpl());
	}

	private void commit2(OutputStream os, List<? extends ZipEntrySource> sources) throws Exception {
		Map<String, ZipEntrySource> streamingItems = new TreeMap<>();
		for (ZipEntrySource source : sources)
			streamingItems.put(source.getName(), Performance.wrap(source));
		streamingItems.put("xl/sharedStrings.xml", Performance.wrap(getXlSharedStrings().getZipEntrySource()));
		zip.output(os, removedParts, streamingItems, new DomItemsUpdaterImpl(), new UpdateDomItemsHandlerImpl());
	}

	public void commit(OutputStream os) throws Exception {
		commit(os, Optional.empty());
	}

	public void commit(OutputStream os, Optional<ZipEntrySource> sheetSource) throws Exception {
		commit(os, sheetSource, Optional.empty());
	}

	public void commit(OutputStream os, Optional<ZipEntrySource> sheetSource, Optional<ZipEntrySource> commentsSource) throws Exception {
		Performance.begin(getClass(), "commit");
		try {
			// Without a sheet source, a source built with a null name stands in, and commit2 then
			// skips the sheet entry.
			ZipEntrySource ss = sheetSource.orElseGet(()->new ZipEntrySourceImpl(null));
			commit2(os, ss.getName(), ss, commentsSource.orElseGet(()->null));
		} finally {
			Performance.end();
		}
	}

	public void commit(OutputStream os, List<? extends ZipEntrySource> writeSources) throws Exception {
		Performance.begin(getClass(), "commit");
		try {
			commit2(os, writeSources);
		} finally {
			Performance.end();
		}
	}

	/**
	 * Delegates to sharedFormulaUpdater, which is fed through storeSharedFormulaCellsToBeUpdated.
	 */
	public boolean needPostProcess() {
		return sharedFormulaUpdater.needToUpdate();
	}

	void informFormulaFound(String sheetName) {
		sheetNamesWhereAnyFormulaFoundInUpdatedCells.add(sheetName);
	}

	void storeSharedFormulaCellsToBeUpdated(String master, String ref) {
		sharedFormulaUpdater.store(master, ref);
	}

	void updateFormulaCells(InputStream in, OutputStream out, String sheetName) {
		sharedFormulaUpdater.commit(in, out, sheetName);
	}

	/**
	 * Serializes its Document anew on each getContent call, as pretty-printed UTF-8.
	 */
	private static class DocumentZipEntrySource extends ZipEntrySourceImpl {
		private final Document document;

		public DocumentZipEntrySource(String name, Document document) {
			super(name);
			this.document = document;
		}

		@Override
		public byte[] getContent(){
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {

				OutputFormat outformat = OutputFormat.createPrettyPrint();
				outformat.setEncoding("UTF-8");

				try {
					XMLWriter writer = new XMLWriter(os, outformat);
					// Writer failures are rethrown as the unchecked ZipEntryBrokenException.
					writer.write(document);
				} catch (UnsupportedEncodingException e) {
					throw new ZipEntryBrokenException(e); //UTF-8
				} catch (IOException e) {
					throw new ZipEntryBrokenException(e); //ByteArrayOutputStream
				}
				return os.toByteArray();
			} finally {
				IOUtils.closeQuietly(os);
			}
		}
	}

	private class UpdateDomItemsHandlerImpl implements UpdateDomItemsHandler {
		@Override
		public Map<String, ZipEntrySource> getDomItems() {
			// Builds a new map from the current contents of parts each time it is called.
			Map<String, ZipEntrySource> domItems = new TreeMap<>();
			for (String key : parts.keySet())
				domItems.put(key, Performance.wrap(new DocumentZipEntrySource(key, parts.get(key))));
			return domItems;
		}
	}

	private class DomItemsUpdaterImpl implements DomItemsUpdater {
		@Override
		public void update() {
			// Runs against the workbook helper, creating it if needed, for every sheet reported
			// through informFormulaFound, and then prepares each cached comments helper.
			for (String sheetName : sheetNamesWhereAnyFormulaFoundInUpdatedCells)
				getXlWorkbook().deleteTargetSheetCellsFromCalcChain(sheetName);
			cachedXlComments.values().forEach(XlComments::prepare);
		}
	}
}
