package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.Encoding;
import com.zenlatix.ds.dp.web.common.html.XhtmlGenerator;
import com.zenlatix.ds.dp.web.common.net.Connection;
import com.zenlatix.ds.dp.web.common.net.ConnectionFactory;
import com.zenlatix.ds.dp.web.common.net.FileErrorResponse;
import com.zenlatix.ds.dp.web.common.net.FileResponse;
import com.zenlatix.ds.dp.web.common.net.HttpErrorResponse;
import com.zenlatix.ds.dp.web.common.net.HttpRequest;
import com.zenlatix.ds.dp.web.common.net.HttpResponse;
import com.zenlatix.ds.dp.web.common.net.Request;
import com.zenlatix.ds.dp.web.common.net.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runs a rule file: requests the page of each rule in sheet order (sheet 1 at the context's target
 * URL when one is given) and picks the records out of it. The result is
 *
 * <pre>
 * &lt;web-data&gt;
 *   &lt;sheet number="1" url="http://host/items.html"&gt;
 *     &lt;record&gt;&lt;name&gt;apple&lt;/name&gt;&lt;price&gt;120&lt;/price&gt;&lt;/record&gt;
 *   &lt;/sheet&gt;
 * &lt;/web-data&gt;
 * </pre>
 *
 * Pages are read in the context's HTML character set, else in the charset of the response's
 * Content-Type, else in the one the page's meta tag names (UTF-8 without one). An error answer
 * (HTTP status 400 and above, a missing file) is thrown as an IOException with its message.
 */
public class Execute {

	private static final Pattern CHARSET = Pattern.compile("charset\\s*=\\s*\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	private final CompatWebContext ctx;

	private final OperationContext context;

	public Execute(CompatWebContext ctx, OperationContext context) {
		this.ctx = ctx;
		this.context = context;
	}

	/**
	 * Runs the rules and gives the data they pick out.
	 */
	public Document execute() throws Exception {
		Rule[] rules = RuleFile.newInstance(ctx).getRules();
		Document result = XMLUtil.createDocument();
		Element root = result.createElement("web-data");
		result.appendChild(root);
		XPath xpath = XPathFactory.newInstance().newXPath();
		for (Rule rule : rules) {
			context.checkInterrupted();
			String url = rule.getBaseURL();
			if (rule.getSheetNumber() == 1 && ctx.getTargetUrl() != null && ctx.getTargetUrl().length() > 0) {
				url = ctx.getTargetUrl();
			}
			if (context.log().isFinfoEnabled()) {
				context.log().finfo("sheet " + rule.getSheetNumber() + ": " + rule.getMethod() + " " + url);
			}
			Element sheet = result.createElement("sheet");
			sheet.setAttribute("number", Integer.toString(rule.getSheetNumber()));
			sheet.setAttribute("url", url);
			root.appendChild(sheet);

			Document page = toXhtml(fetch(rule, url));
			if (rule.getRecordXPath() == null) {
				continue;
			}
			NodeList records = (NodeList) xpath.evaluate(rule.getRecordXPath(), page, XPathConstants.NODESET);
			for (int i = 0; i < records.getLength(); i++) {
				Node node = records.item(i);
				Element record = result.createElement("record");
				for (String[] field : rule.getFields()) {
					String value = (String) xpath.evaluate(field[1], node, XPathConstants.STRING);
					record.appendChild(result.createElement(field[0])).appendChild(result.createTextNode(value.trim()));
				}
				sheet.appendChild(record);
			}
		}
		return result;
	}

	/**
	 * The page bytes and the character set to read them in (null: the page's own).
	 */
	private Object[] fetch(Rule rule, String url) throws Exception {
		Connection con = ConnectionFactory.getConnection(ctx, url);
		Request req = con.getRequest();
		if (req instanceof HttpRequest) {
			HttpRequest hreq = (HttpRequest) req;
			hreq.setMethod(rule.getMethod());
			hreq.setParameterEncoding(rule.getParameterEncoding());
			for (String[] p : rule.getParameters()) {
				hreq.addParameter(p[0], p[1]);
			}
		}
		Response res = con.send(req);
		String charset = null;
		byte[] data;
		if (res instanceof HttpResponse) {
			if (res.getIsError()) {
				throw new IOException(((HttpErrorResponse) res).getErrorMessage());
			}
			HttpResponse hres = (HttpResponse) res;
			data = hres.getBody();
			if (hres.getContentType() != null) {
				Matcher m = CHARSET.matcher(hres.getContentType());
				charset = m.find() ? m.group(1) : null;
			}
		} else {
			if (res.getIsError()) {
				throw new IOException(((FileErrorResponse) res).getErrorMessage());
			}
			data = ((FileResponse) res).getData();
		}
		String enc = ctx.getInputHtmlEncoding();
		if (enc != null && enc.length() > 0) {
			charset = Encoding.getEncoding(enc);
		}
		return new Object[] { data, charset };
	}

	/**
	 * The page as an XHTML document whose elements have no namespace.
	 */
	private static Document toXhtml(Object[] page) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new XhtmlGenerator(new ByteArrayInputStream((byte[]) page[0]), (String) page[1]).generate(out, null, "UTF-8");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
	}
}
