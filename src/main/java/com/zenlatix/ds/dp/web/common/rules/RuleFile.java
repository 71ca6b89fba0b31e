package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A web rule file (.wrd): an XML file of the server file system with one rule per sheet (page):
 *
 * <pre>
 * &lt;web-rules&gt;
 *   &lt;rule sheet="1" base-url="http://host/items.html" method="GET" parameter-encoding="UTF-8"&gt;
 *     &lt;parameter name="category"&gt;fruit&lt;/parameter&gt;
 *     &lt;records xpath="//table[@id='items']//tr[td]"&gt;
 *       &lt;field name="name" xpath="td[1]"/&gt;
 *       &lt;field name="price" xpath="td[2]"/&gt;
 *     &lt;/records&gt;
 *   &lt;/rule&gt;
 * &lt;/web-rules&gt;
 * </pre>
 *
 * sheet and base-url are required; method is GET or POST (GET when left out), parameter-encoding
 * UTF-8 when left out. The parameters are sent with the request. The XPaths apply to the page
 * turned into XHTML, with element names without namespace (td, not xhtml:td); each node the records
 * XPath selects is one record, and a field's value is the trimmed string value of its XPath relative
 * to that node. A rule without records gives no records. Rules are kept in sheet order.
 */
public class RuleFile {

	private final Rule[] rules;

	private RuleFile(Rule[] rules) {
		this.rules = rules;
	}

	/**
	 * Reads the rule file of the context.
	 *
	 * @throws IllegalArgumentException when the file is not a valid rule file
	 */
	public static RuleFile newInstance(CompatWebContext ctx) throws Exception {
		String location = ctx.getRuleFileLocation();
		Document doc;
		InputStream in = ctx.getInputStream(location);
		try {
			doc = XMLUtil.parseStream(in);
		} finally {
			in.close();
		}
		Element root = doc.getDocumentElement();
		if (!"web-rules".equals(name(root))) {
			throw invalid(location, "the root element is not web-rules");
		}
		List<Rule> rules = new ArrayList<Rule>();
		for (Element r : children(root, "rule")) {
			String sheet = r.getAttribute("sheet");
			String baseUrl = r.getAttribute("base-url");
			if (sheet.length() == 0 || baseUrl.length() == 0) {
				throw invalid(location, "a rule lacks sheet or base-url");
			}
			int sheetNumber;
			try {
				sheetNumber = Integer.parseInt(sheet.trim());
			} catch (NumberFormatException e) {
				throw invalid(location, "sheet " + sheet + " is not a number");
			}
			String method = r.getAttribute("method").length() == 0 ? "GET" : r.getAttribute("method").toUpperCase();
			if (!method.equals("GET") && !method.equals("POST")) {
				throw invalid(location, "method " + method + " is not GET or POST");
			}
			String encoding = r.getAttribute("parameter-encoding").length() == 0 ? "UTF-8" : r.getAttribute("parameter-encoding");
			List<Element> records = children(r, "records");
			String recordXPath = records.isEmpty() ? null : records.get(0).getAttribute("xpath");
			Rule rule = new Rule(sheetNumber, baseUrl, method, encoding, recordXPath);
			for (Element p : children(r, "parameter")) {
				rule.addParameter(p.getAttribute("name"), p.getTextContent());
			}
			if (!records.isEmpty()) {
				for (Element f : children(records.get(0), "field")) {
					if (f.getAttribute("name").length() == 0 || f.getAttribute("xpath").length() == 0) {
						throw invalid(location, "a field lacks name or xpath");
					}
					rule.addField(f.getAttribute("name"), f.getAttribute("xpath"));
				}
			}
			rules.add(rule);
		}
		Rule[] array = rules.toArray(new Rule[rules.size()]);
		Arrays.sort(array, Comparator.comparingInt(Rule::getSheetNumber));
		return new RuleFile(array);
	}

	/**
	 * The rules, in sheet order.
	 */
	public Rule[] getRules() {
		return rules.clone();
	}

	private static IllegalArgumentException invalid(String location, String reason) {
		return new IllegalArgumentException(WebRes.getString(WebLocalKeys.RULE_FILE_INVALID, new String[] { location, reason }));
	}

	private static String name(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && name.equals(name(nodes.item(i)))) {
				list.add((Element) nodes.item(i));
			}
		}
		return list;
	}
}
