/*
 * Reads the mail adapter's settings from an operation configuration, picking keys by protocol:
 * receive protocols use the RECV_* keys and sending uses the plain keys such as USER, PASSWORD and
 * ENCODING. Instances come only from newInstance, which rejects a null protocol. The large-data
 * flag is computed once when the object is built, while every other getter reads the configuration
 * again on each call. A private inner subclass reuses the same configuration and context to
 * describe the POP3 login done before SMTP. The S/MIME accessors here throw or report NONE, and
 * getKeyManager hands this context to KeyManagerFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.mail.common;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.KeyManager;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.KeyManagerFactory;
import com.zenlatix.ds.dp.modules.adapter.mail.common.smime.SmimeMode;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.mail.AttachmentWriteMode;
import com.zenlatix.ds.dp.share.adapter.mail.ConfigurationUtil;
import com.zenlatix.ds.dp.share.adapter.mail.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.MailEncoding;
import com.zenlatix.ds.dp.share.adapter.mail.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.MailSchemaGenerator;
import com.zenlatix.ds.dp.share.adapter.mail.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.SMTPAuthMode;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * メール設定コンテキスト
 */
public class MailContext implements PropertyKey {

	/**
	 * Decides which key set the getters read; it is never null because newInstance checks it.
	 */
	private final MailProtocol protocol;
	private final OperationContext operationContext;
	private final OperationConfiguration operationConfiguration;
	/**
	 * Fixed at construction, so a later change to the configuration or context does not alter
	 * isLargeData().
	 */
	private final boolean isLargeData;

	/**
	 * Private, so outside code must use newInstance; the inner subclass reaches it through super.
	 */
	private MailContext(MailProtocol protocol, OperationConfiguration conf, OperationContext context) throws Exception {
		this.protocol					= protocol;
		this.operationConfiguration		= conf;
		this.operationContext			= context;
		this.isLargeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
	}

	/**
	 * Only the protocol is checked here; conf and context are passed on unchecked, and the
	 * constructor uses both at once.
	 */
	public static MailContext newInstance(MailProtocol protocol, OperationConfiguration conf, OperationContext context) throws Exception {
		if (protocol == null) {
			throw new IllegalArgumentException("protocol can not be null.");
		}
		return new MailContext(protocol, conf, context);
	}

	public MailProtocol getProtocol() {
		return protocol;
	}

	/**
	 * Passes 0 as the fallback; the POP-before-SMTP subclass ignores this key and uses a fixed
	 * value.
	 */
	public int getTimeout() {
		return ConfigurationUtil.getIntegerValue(operationConfiguration, "CONNECTION_TIMEOUT", 0);
	}

	/**
	 * Both a missing and an empty HOST are rejected with a configuration exception rather than
	 * returned.
	 */
	public String getHost() throws Exception {
		String host = ConfigurationUtil.getStringValue(operationConfiguration, "HOST");
		if (host != null && !"".equals(host)) {
			return host;
		} else {
			throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.HOST_NOT_SPECIFIED"));
		}
	}

	/**
	 * Fallback port by protocol: 110 for POP3, 143 for IMAP4, and 25 for any other protocol, such
	 * as sending.
	 */
	public int getPort() {
		if (MailProtocol.POP3 == protocol) {
			return ConfigurationUtil.getIntegerValue(operationConfiguration, "PORT", 110);
		} else if (MailProtocol.IMAP4 == protocol) {
			return ConfigurationUtil.getIntegerValue(operationConfiguration, "PORT", 143);
		}
		return ConfigurationUtil.getIntegerValue(operationConfiguration, "PORT", 25);
	}

	public boolean isSkipErrorMessageEnabled() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "SKIP_ERROR_MESSAGE", false);
	}

	/**
	 * SSL_ENABLED is a string with three states: "true" selects SSL, "starttls" selects STARTTLS,
	 * and anything else selects neither. So isSsl and isTls are never both true, and because the
	 * match is case-sensitive, "TRUE" gives false for both.
	 */
	public boolean isSsl() {
		String value = ConfigurationUtil.getStringValue(operationConfiguration, "SSL_ENABLED", "false");
		return value.equals("true");
	}

	public boolean isTls() {
		String value = ConfigurationUtil.getStringValue(operationConfiguration, "SSL_ENABLED", "false");
		return value.equals("starttls");
	}

	/**
	 * Receiving always needs a non-empty RECV_USER. Sending needs USER only when the SMTP auth
	 * mode is SMTP_AUTH_LOGIN, and otherwise may return null or an empty string.
	 */
	public String getUser() throws Exception {
		if (protocol.isReceiveProtocol()) {
			String user = ConfigurationUtil.getStringValue(operationConfiguration, "RECV_USER");
			if (user != null && !"".equals(user)) {
				return user;
			} else {
				throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.USER_NOT_SPECIFIED"));
			}
		} else {
			String user = ConfigurationUtil.getStringValue(operationConfiguration, "USER");
			if (SMTPAuthMode.SMTP_AUTH_LOGIN == getSMTPAuthMode()) {
				if (user == null || "".equals(user)) {
					throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.USER_NOT_SPECIFIED"));
				}
			}
			return user;
		}
	}

	/**
	 * Follows the same rules as getUser, but the value is read through getDecryptValue from
	 * RECV_PASSWORD or PASSWORD.
	 */
	public String getPassword() throws Exception {
		if (protocol.isReceiveProtocol()) {
			String password = ConfigurationUtil.getDecryptValue(operationConfiguration, "RECV_PASSWORD");
			if (password != null && !"".equals(password)) {
				return password;
			} else {
				throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.PASSWORD_NOT_SPECIFIED"));
			}
		} else {
			String password = ConfigurationUtil.getDecryptValue(operationConfiguration, "PASSWORD");
			if (SMTPAuthMode.SMTP_AUTH_LOGIN == getSMTPAuthMode()) {
				if (password == null || "".equals(password)) {
					throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.PASSWORD_NOT_SPECIFIED"));
				}
			}
			return password;
		}
	}

	/**
	 * @return encoding
	 * @throws UnsupportedEncodingException
	 */
	public String getEncoding() throws UnsupportedEncodingException {
		// Receive and send read different keys and resolve them through different MailEncoding
		// methods.
		if (protocol.isReceiveProtocol()) {
			String encoding = ConfigurationUtil.getStringValue(operationConfiguration, "RECV_ENCODE");
			return MailEncoding.getReceiveEncoding(encoding);
		} else {
			String encoding = ConfigurationUtil.getStringValue(operationConfiguration, "ENCODING");
			return MailEncoding.getEncoding(encoding);
		}
	}

	/**
	 * The two literal strings are checked first. Any other value is compared with
	 * MailConstants.MAIL_DELETE_YES.
	 */
	public boolean isDeleteEnabled() {
		String value = ConfigurationUtil.getStringValue(operationConfiguration, "RECV_DELETE");
		if ("MAIL_DELETE_NO".equals(value)) {
			return false;
		} else if ("MAIL_DELETE_YES".equals(value)) {
			return true;
		} else {
			return MailConstants.MAIL_DELETE_YES.equals(value);
		}
	}

	public boolean isKeepUnseenFlagEnabled() {
		if (protocol.isReceiveProtocol()) {
			// Inverts SEEN_ON_RECEIVE, whose fallback is true, so a missing key means the flag is
			// not kept unseen.
			return !ConfigurationUtil.getBooleanValue(operationConfiguration, "SEEN_ON_RECEIVE", true);
		} else {
			// Send protocols throw; the message names isForceSeenEnabled rather than this method.
			throw new UnsupportedOperationException(protocol.toString() + ":isForceSeenEnabled()");
		}
	}

	public boolean isRetrieveUIDEnabled(){
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "RETRIEVE_UID",false);
	}

	public String getFolderName() {
		return ConfigurationUtil.getStringValue(operationConfiguration, "FOLDER", "inbox");
	}

	//Email address on 'FROM'
	public boolean isGetEmailAddressOnly() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "EMAIL_ADDRESS_ONLY",false);
	}

	public boolean isRetrieveFromLatestMessage() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "RECEIVE_FROM_LATEST_MESSAGE", false);
	}

	/**
	 * 最大受信数を設定するかどうか
	 * @return 最大受信数を設定する場合はtrue
	 */
	public boolean getSetMaximumCount() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "SET_MAXIMUM_COUNT", false);
	}

	/**
	 * 最大受信数
	 * @return 最大受信数
	 */
	public int getMaximumCount() throws InvalidPropertyConfigurationException {
		// Returns -1 as the "no limit" marker when SET_MAXIMUM_COUNT is off, and MAXIMUM_COUNT is
		// not read in that case.
		if (!getSetMaximumCount()) {
			return -1;
		}

		// The raw string is checked first so that a missing value gets its own message instead of
		// being parsed. For example, SET_MAXIMUM_COUNT on with MAXIMUM_COUNT "-3" passes this
		// check, parses to -3 and is rejected below, while 0 is accepted.
		String maximumCountString = ConfigurationUtil.getStringValue(operationConfiguration, "MAXIMUM_COUNT");
		if (maximumCountString == null) {
			throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.MAXIMUM_COUNT_NOT_DEFINED"));
		}

		int maximumCount = ConfigurationUtil.getIntegerValue(operationConfiguration, "MAXIMUM_COUNT");
		if (maximumCount < 0) {
			throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.MAXIMUM_COUNT_MINUS") + maximumCount);
		}

		return maximumCount;
	}

	public boolean isReceiveAttachmetsEnabled() {
		if (protocol.isReceiveProtocol()) {
			// Fallback is true, so attachments are received unless the setting is turned off.
			return ConfigurationUtil.getBooleanValue(operationConfiguration, "RECV_ATTACHMENTS", true);
		} else {
			throw new UnsupportedOperationException(protocol.toString() + ":receiveAttachmets()");
		}
	}

	/**
	 * Valid only for a receive protocol with attachments enabled; each other case throws
	 * UnsupportedOperationException, and an empty directory raises a configuration exception.
	 */
	public String getAttachmentFileDirectory() throws Exception {
		if (protocol.isReceiveProtocol()) {
			if (isReceiveAttachmetsEnabled()) {
				String direcotry = ConfigurationUtil.getStringValue(operationConfiguration, "RECV_ATTACHMENT_DIRECTORY");
				if (direcotry != null && direcotry.length() != 0) {
					return direcotry;
				} else {
					throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.NO_ATTACHMENT_DIRECTORY_SPECIFIED"));
				}
			} else {
				throw new UnsupportedOperationException("getAttachmentFileDirectory():isReceiveAttachmetsEnabled is disabled.");
			}
		} else {
			throw new UnsupportedOperationException(protocol.toString() + ":getAttachmentFileDirectory()");
		}
	}

	/**
	 * Returns "LOOSE" as the fallback.
	 */
	public String getMimeParameterValueType() {
		return ConfigurationUtil.getStringValue(operationConfiguration, "MIME_PARAMETER_VALUE_TYPE", "LOOSE");
	}

	public boolean isReceiveUnseenOnlyOptionEnabled(){
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "RECEIVE_UNSEEN_ONLY", false);
	}

	/**
	 * Delegates to the operation context on each call rather than caching the answer.
	 */
	public boolean isParallelStreamProcessing() throws Exception {
		return operationContext.isParallelStreamProcessing();
	}

	public SMTPAuthMode getSMTPAuthMode() {
		return SMTPAuthMode.getSMTPAuthMode(operationConfiguration);
	}

	/**
	 * Builds a new context on each call that shares this one's configuration and operation
	 * context.
	 */
	public MailContext getPopBeforeSMTPMailContext() throws Exception {
		return new PopBeforeSMTPMailContext(operationConfiguration, operationContext);
	}

	/**
	 * An inner, non-static class built with POP3 as its protocol. Methods it does not override,
	 * such as isTls or getColumnType, follow the base logic for POP3.
	 */
	private class PopBeforeSMTPMailContext extends MailContext {

		private PopBeforeSMTPMailContext(OperationConfiguration conf, OperationContext ctx) throws Exception {
			super(MailProtocol.POP3, conf, ctx);
		}

		@Override
		public String getHost() throws Exception {
			String host = ConfigurationUtil.getStringValue(operationConfiguration, "POP3_SERVER");
			// In compatibility mode a null or empty POP3_SERVER is returned unchecked instead of
			// being rejected.
			if (!CompatibilityUtil.isCompatibility(operationConfiguration)) {
				if (host == null || "".equals(host)) {
					throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.HOST_NOT_SPECIFIED"));
				}
			}
			return host;
		}

		@Override
		public int getTimeout() {
			// Fixed at 15000 whatever CONNECTION_TIMEOUT holds.
			return 15000;
		}

		@Override
		public int getPort() {
			return ConfigurationUtil.getIntegerValue(operationConfiguration, "POP3_PORT", 110);
		}

		/**
		 * Reads the send-side USER key and requires it whatever the SMTP auth mode is.
		 */
		@Override
		public String getUser() throws Exception {
			String user = ConfigurationUtil.getStringValue(operationConfiguration, "USER");
			if (user == null || "".equals(user)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.USER_NOT_SPECIFIED"));
			}
			return user;
		}

		@Override
		public boolean isSsl() {
			// Reads the boolean POP_BEFORE_SMTP_SSL_ENABLED instead of the SSL_ENABLED string;
			// isTls is not overridden, so STARTTLS still comes from SSL_ENABLED.
			return ConfigurationUtil.getBooleanValue(operationConfiguration, "POP_BEFORE_SMTP_SSL_ENABLED");
		}

		@Override
		public String getPassword() throws Exception {
			// Uses the send-side PASSWORD and always requires it, unlike the base send branch.
			String password = ConfigurationUtil.getDecryptValue(operationConfiguration, "PASSWORD");
			if (password == null || "".equals(password)) {
				throw new InvalidPropertyConfigurationException(Messages.getString("MailContext.PASSWORD_NOT_SPECIFIED"));
			}
			return password;
		}

		/**
		 * @return encoding
		 * @throws UnsupportedEncodingException
		 */
		@Override
		public String getEncoding() throws UnsupportedEncodingException {
			// Uses the send ENCODING key even though the protocol is POP3, which the base method
			// would map to RECV_ENCODE.
			String encoding = ConfigurationUtil.getStringValue(operationConfiguration, "ENCODING");
			return MailEncoding.getEncoding(encoding);
		}

	}

	/**
	 * カラムのタイプ一覧取得
	 * @return カラムのタイプ一覧
	 */
	public int[] getColumnType() {
		// Column types come from the receive or send schema, chosen by protocol.
		if (protocol.isReceiveProtocol()) {
			return MailSchemaGenerator.getReceiveColumnType(operationConfiguration);
		} else {
			return MailSchemaGenerator.getSendColumnType(operationConfiguration);
		}
	}

	/**
	 * カラム数取得
	 * @return カラム数
	 */
	public int getColumnCount() {
		// Builds the full type array on each call just to count it.
		return getColumnType().length;
	}

	/**
	 * スキーマカラム名一覧
	 * @return カラム名一覧
	 */
	public String[] getSchemaColumnName() {
		if (protocol.isReceiveProtocol()) {
			return MailSchemaGenerator.getReceiveColumnName(operationConfiguration);
		} else {
			return MailSchemaGenerator.getSendColumnName(operationConfiguration);
		}
	}

	/**
	 * @return ヘッダーキー一覧
	 */
	public String[] getHeaderKeyList() {
		return MailSchemaGenerator.getHeaderKeyList(operationConfiguration);
	}

	/**
	 * ヘッダー情報取得
	 * @return ヘッダー情報
	 */
	public String[][] getHeaderInfo() {

		// A missing HEADER_TABLE gives an empty array, not null.
		Configuration.Table table = operationConfiguration.getTable("HEADER_TABLE");
		if(table == null){
			return new String[0][];
		}

		return table.toStringArray();
	}

	public boolean isSmimeEnabled() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "RECV_SMIME");
	}

	public boolean isPublicKeyAutoInstallEnabled() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "PUBLIC_KEY_AUTO_INSTALL");
	}

	public boolean isFailOnError(){
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "FAIL_ON_ERROR",true);
	}

	/**
	 * Passes this context to the factory, which may use the S/MIME accessors below.
	 */
	public KeyManager getKeyManager() throws Exception {
		return KeyManagerFactory.getKeyManager(this);
	}

	/**
	 * This class reports no S/MIME mode, and the four S/MIME accessors after this one throw
	 * UnsupportedOperationException here.
	 */
	public SmimeMode getSmimeMode() {
		return SmimeMode.NONE;
	}

	public String getKeyManagerClassName() {
		throw new UnsupportedOperationException("SMIME:getKeyManagerClassName()");
	}

	public String getSecureMailMessageClassName() {
		throw new UnsupportedOperationException("SMIME:getSecureMailMessageClassName()");
	}

	public AuthenticationContext[] getAuthenticationContexts() {
		throw new UnsupportedOperationException("SMIME:getAuthenticationContexts ()");
	}

	public String getEncryptoinAlgorithm() {
		throw new UnsupportedOperationException("SMIME:getEncryptoinAlgorithm()");
	}

	public String getFrom() {
		return ConfigurationUtil.getStringValue(operationConfiguration, "FROM_ADDRESS");

	}

	/**
	 * The To, Cc and Bcc lists all come from the same TO_ADDRESS table, split by the SEND_KIND
	 * column.
	 */
	public String[] getToRecepients() {
		return getRecepients("TO");
	}


	public String[] getCcRecepients() {
		return getRecepients("CC");
	}

	public String[] getBccRecepients() {
		return getRecepients("BCC");
	}

	public String[] getReplyToAddresses() {
		return ConfigurationUtil.getTableStringValues(operationConfiguration, "PEPLYTO_TABLE", "REPLYTO_COLUMN");
	}

	/**
	 * Scans every row of TO_ADDRESS and keeps SEND_ADDRESS where SEND_KIND matches the requested
	 * kind exactly, keeping the row order. Rows with a null kind or address are skipped. For
	 * example, rows (TO,a), (CC,b), (TO,c) give [a, c] for "TO", and no match gives an empty
	 * array.
	 */
	private String[] getRecepients(String receipientType) {

		List<String> list = new ArrayList<String>();

		Configuration.Table recepientsTable = operationConfiguration.getTable("TO_ADDRESS");

		for (int i = 0; i < recepientsTable.getRowCount(); i++) {
			Configuration.Value typeValue = recepientsTable.getValue(i, "SEND_KIND");
			if(typeValue != null){
				String type = typeValue.toString();
				if(receipientType.equals(type)){
					Configuration.Value addrValue = recepientsTable.getValue(i, "SEND_ADDRESS");
					if(addrValue != null){
						list.add(addrValue.toString());
					}
				}
			}
		}

		return list.toArray(new String[0]);
	}

	/**
	 * Subject and body fall back to an empty string.
	 */
	public String getSubject() {
		return ConfigurationUtil.getStringValue(operationConfiguration, "SUBJECT", "");
	}

	public String getContentType() {
		return ConfigurationUtil.getStringValue(operationConfiguration, "CONTENT_TYPE",true);
	}

	public String getBody() {
		return ConfigurationUtil.getStringValue(operationConfiguration, "BODY", "");
	}

	public String[] getAttachmentPaths() {
		return ConfigurationUtil.getTableStringValues(operationConfiguration, "ATTACH", "FILE_PATH");
	}

	public boolean isForceTextEnabled() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "force.attach.as.text");
	}

	public boolean isForceQuotedPrintableEnabled() {
		return ConfigurationUtil.getBooleanValue(operationConfiguration, "enable.quoted.printable");
	}

	public boolean isLargeData() {
		return isLargeData;
	}

	public OperationContext getOperationContext() {
		return operationContext;
	}

	/**
	 * ログ取得
	 */
	public LoggingContext getLog() {
		return getOperationContext().log();
	}

	/**
	 * 添付ファイルの書き込みモード取得
	 */
	public AttachmentWriteMode getAttachmentMode(){
		// The raw setting is mapped to a write mode by AttachmentWriteMode.
		String attachmentModeValue = ConfigurationUtil.getStringValue(operationConfiguration, "RECEIVE_ATTACH_OVERWRITE", true);
		return AttachmentWriteMode.getAttachmentWriteMode(attachmentModeValue);
	}

}
