package com.zenlatix.ds.dp.share.adapter.db.tb.resource;

import com.zenlatix.ds.common.fw.util.HostName;
import com.zenlatix.ds.dp.share.adapter.db.resource.Actions;
import com.zenlatix.ds.dp.share.adapter.db.resource.JDBCConnectionResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * ThunderBus DB Agent 에 연결하기 위한 JDBC 연결 URL 을 작성한다.<br>
 * 유효한 AgentId/SettingName 의 검증은 이루어지지 않는다.<br>
 */
public class TBDBAgentToConnectionURLAction implements Actions.ToConnectionURL {

	private static final String ENCODE_UTF8 = "UTF-8";
	private static final String REGEX_PLUS = "\\+";
	private static final String REGEX_ASTERISK = "\\*";
	private static final String ENCODED_SPACE = "%20";
	private static final String ENCODED_ASTERISK = "%2A";

	private static final String PROTOCOL_JDBC_THUNDERBUS = "jdbc:thunderbus";
	private static final String PROTOCOL_DELIMITER = "://";

	private static final String IPV4_PATTERN = "[0-9.]+";
	private static final String IPV6_PATTERN = "[0-9a-fA-F:]+";
	private static final String HOSTNAME_PATTERN = "[0-9a-zA-Z.\\-]+";

	private static final int MAX_PORT_NUMBER = 65535;
	private static final int MIN_PORT_NUMBER = 1;

	public String run(ResourceConfiguration conf, ResourceContext context, JDBCConnectionResourceFactory factory) {
		// Each getValue result is dereferenced with toString, so a missing key throws
		// NullPointerException before any check runs.
		String host = HostName.normalize(conf.getValue("HOST").toString());
		String port = conf.getValue("PORT").toString();
		// Encoding happens before the empty check; an empty value still encodes to empty and is
		// rejected below.
		String agentId = urlEncode(conf.getValue("AGENT_ID").toString());
		String settingName = urlEncode(conf.getValue("SETTING_NAME").toString());

		if (!isAcceptableHostFormat(host)) {
			throw new IllegalArgumentException(Messages.getString("TBDBAgentToConnectionURLAction.Error.Host.Format"));
		}

		if (!isAcceptablePortFormat(port)) {
			throw new IllegalArgumentException(Messages.getString("TBDBAgentToConnectionURLAction.Error.Port.Format"));
		}

		// Cannot be null here, because the format check above already parsed the same string.
		Integer portNumber = parsePort(port);
		if (!isAcceptablePortRange(portNumber)) {
			throw new IllegalArgumentException(Messages.getString("TBDBAgentToConnectionURLAction.Error.Port.Range"));
		}

		if (agentId.isEmpty()) {
			throw new IllegalArgumentException(
					Messages.getString("TBDBAgentToConnectionURLAction.Error.Agent.Id.Empty"));
		}

		if (settingName.isEmpty()) {
			throw new IllegalArgumentException(
					Messages.getString("TBDBAgentToConnectionURLAction.Error.Setting.Name.Empty"));
		}

		return PROTOCOL_JDBC_THUNDERBUS + PROTOCOL_DELIMITER //
				+ host //
				+ ":" + portNumber.toString() //
				+ "/" + agentId //
				+ "/" + settingName;
	}

	private boolean isAcceptableHostFormat(String host) {
		if (host == null || host.isEmpty()) {
			return false;
		}

		// The first character picks the branch: letter or digit means IPv4 or host name, '[' means
		// bracketed IPv6, anything else is rejected.
		char firstChar = host.charAt(0);
		if (('0' <= firstChar && firstChar <= '9') //
				|| ('a' <= firstChar && firstChar <= 'z') //
				|| ('A' <= firstChar && firstChar <= 'Z')) {
			// The patterns check only which characters appear, not the structure, so a value such
			// as 999.1 passes.
			return Pattern.matches(IPV4_PATTERN, host) || Pattern.matches(HOSTNAME_PATTERN, host);

		} else if (firstChar == '[') { // IPv6 주소는 대괄호로 감싸져 있어야 한다.
			// For "[" alone the last character is also '[', so it is rejected. "[]" passes this
			// test but leaves an empty address, which the + pattern rejects.
			if (host.charAt(host.length() - 1) != ']') {
				return false;
			}

			String ipv6Address = host.substring(1, host.length() - 1);
			return Pattern.matches(IPV6_PATTERN, ipv6Address);

		} else {
			return false;
		}
	}

	private boolean isAcceptablePortFormat(String port) {
		Integer portNumber = parsePort(port);
		return portNumber != null;
	}

	private Integer parsePort(String port) {
		try {
			// Integer.valueOf accepts a leading sign, so "+80" parses to 80 and "-1" parses but
			// fails the range check. Surrounding spaces make it fail.
			return Integer.valueOf(port);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private boolean isAcceptablePortRange(Integer port) {
		// Inclusive bounds: 1 and 65535 pass, while 0 and 65536 are rejected.
		return port != null && //
				MIN_PORT_NUMBER <= port && port <= MAX_PORT_NUMBER;
	}

	private String urlEncode(String original) {
		try {
			// URLEncoder turns a space into "+" and leaves "*" as is. A literal "+" is already %2B
			// by then, so the next line only rewrites spaces. Example: "a b*" becomes "a+b*", then
			// "a%20b%2A".
			String afterUrlEncode = URLEncoder.encode(original, ENCODE_UTF8);
			afterUrlEncode = afterUrlEncode.replaceAll(REGEX_PLUS, ENCODED_SPACE);
			afterUrlEncode = afterUrlEncode.replaceAll(REGEX_ASTERISK, ENCODED_ASTERISK);
			return afterUrlEncode;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the platform, so this fallback returning the raw input
			// is not reached in practice.
			return original;
		}
	}

}
