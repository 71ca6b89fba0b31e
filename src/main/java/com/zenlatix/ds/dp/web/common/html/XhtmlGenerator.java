package com.zenlatix.ds.dp.web.common.html;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;
import org.jsoup.parser.ParseError;
import org.jsoup.parser.Parser;

/**
 * Turns an HTML page, well-formed or not, into well-formed XHTML. Parsing is handed on to jsoup.
 */
public class XhtmlGenerator {

	/**
	 * Parse errors beyond this many are not recorded, so err gets at most 1000 lines.
	 */
	private static final int MAX_ERRORS = 1000;

	private final InputStream in;

	private final String encoding;

	/**
	 * @param in the HTML page; it is read by generate and not closed
	 * @param encoding the character set of the page, or null to take it from the page's meta tag
	 *            (else UTF-8)
	 */
	public XhtmlGenerator(InputStream in, String encoding) {
		this.in = in;
		this.encoding = encoding;
	}

	/**
	 * Reads the page and writes it as XHTML.
	 *
	 * @param out where the XHTML goes
	 * @param err where the parse errors go, one a line
	 * @param outputEncoding the character set of the XHTML written
	 */
	public void generate(OutputStream out, OutputStream err, String outputEncoding) throws IOException {
		Parser parser = Parser.htmlParser().setTrackErrors(MAX_ERRORS);
		// An empty encoding counts as none, so jsoup takes the character set from the page.
		String charset = encoding == null || encoding.length() == 0 ? null : encoding;
		Document doc = Jsoup.parse(in, charset, "", parser);
		doc.outputSettings()
			.syntax(Document.OutputSettings.Syntax.xml)
			.escapeMode(Entities.EscapeMode.xhtml)
			.charset(outputEncoding)
			.prettyPrint(false);
		// Sets the page's meta charset to the output character set, so the XHTML declares the
		// encoding it is written in.
		doc.charset(java.nio.charset.Charset.forName(outputEncoding));
		doc.select("html").attr("xmlns", "http://www.w3.org/1999/xhtml");
		Writer w = new OutputStreamWriter(out, outputEncoding);
		w.write(doc.outerHtml());
		// Flushed but not closed, because closing the writer would close out, which the caller
		// owns.
		w.flush();
		if (err != null) {
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(err, outputEncoding));
			for (ParseError e : parser.getErrors()) {
				pw.println(e.toString());
			}
			pw.flush();
		}
	}
}
