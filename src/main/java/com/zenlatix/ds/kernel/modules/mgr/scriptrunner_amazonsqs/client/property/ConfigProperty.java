/*
 * Names the keys of one static Properties table that all constants share and that holds the
 * client's key-value settings. load reads scriptrunnersqs.properties from the working directory
 * into that table. Until it runs, getStringValue returns null and getIntValue returns its default.
 * injectFromConfigProperties copies entries into blank fields of a ScriptRunnerSettings, and
 * encryptPropertiesFile rewrites the file with the secret key encrypted. getSQSClientConfiguration
 * turns the timeout entries, plus proxy entries from system.properties, into an SDK client
 * configuration.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.property;

import com.amazonaws.ClientConfiguration;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.util.Properties;

/**
 * ScriptRunnerClient の設定ファイル(scriptrunnersqs.properties)の設定項目の列挙型です。設定ファイルのkey-value値を取得することができます。
 *
 */
public enum ConfigProperty {
	AWS_ACCESS_KEY,
	AWS_SECRET_KEY,
	REQUEST_QUEUE_NAME,
	RECEIVE_QUEUE_NAME,
	AWS_REGION,
	RECEIVE_TIMEOUT,
	ENCRYPTED,
	CONNECT_TIMEOUT,
	SOCKET_TIMEOUT,
	;

	/**
	 * Resolved once when the class initialises, from the working directory. With working directory
	 * /work the path becomes /work/./scriptrunnersqs.properties.
	 */
	private static final String PROPERTIES_FILE_PATH = getExecDir()
			+ File.separator + "scriptrunnersqs.properties";
	/**
	 * Points at a conf directory beside the working directory, which is the source of the https
	 * proxy entries.
	 */
	private static final String SYSTEM_PROPERTIES_FILE_PATH = getExecDir()
			+ File.separator + ".." + File.separator + "conf"
			+ File.separator + "system.properties";
	/**
	 * Each key is a constant's name exactly, for example "AWS_REGION".
	 */
	private static final Properties CONFIG_PROPERTIES = new Properties();
	/**
	 * In seconds; getSQSClientConfiguration multiplies by 1000.
	 */
	private static final int SOCKET_TIMEOUT_DEFAULT = 60;
	private static final int CONNECT_TIMEOUT_DEFAULT = 60;

	/**
	 * この設定項目に該当する設定値を、Stringで返します。
	 * 
	 * @return String
	 */
	public String getStringValue() {
		// Returns null when the key is absent, including before load has run.
		return CONFIG_PROPERTIES.getProperty(this.name());
	}
	
	/**
	 * この設定項目に該当する設定値を、Intで返します。
	 * 
	 * @return int value
	 */
	public int getIntValue(int defaultValue) {
		// Any value that Integer.parseInt rejects falls back to the default. For example, "abc" or
		// "30 " with a trailing space yields defaultValue, while "30" yields 30.
		try {
			String value = CONFIG_PROPERTIES.getProperty(this.name());
			if (value == null) {
				return defaultValue;
			}
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Changes only the in-memory table; putPropertiesFile is what persists it.
	 */
	void setValue(String value) {
		CONFIG_PROPERTIES.setProperty(this.name(), value);
	}

	void removeProperty() {
		CONFIG_PROPERTIES.remove(this.name());
	}

	/**
	 * scriptrunner_clientのプロパティファイルの内容をロードします。
	 */
	public static void load() throws IOException {
		// A missing file is skipped silently and leaves the table as it was. Otherwise the entries
		// merge over any already loaded.
		if (new File(PROPERTIES_FILE_PATH).isFile()) {
			load(PROPERTIES_FILE_PATH);
		}
	}

	public static void encryptPropertiesFile() throws IOException, GeneralSecurityException {
		// Boolean.valueOf accepts only "true" in any letter case. Any other value, or none, counts
		// as not yet encrypted, and this guard stops a second encryption of an already encrypted
		// key.
		if (Boolean.valueOf(ENCRYPTED.getStringValue())) {
			throw new IllegalStateException(Messages
					.getString("ConfigProperty.PropertiesFileAlreadyEncrypted"));
		}

		if (StringUtil.isBlank(AWS_SECRET_KEY.getStringValue())) {
			throw new IllegalStateException(Messages
					.getString("ConfigProperty.SecretKeyNotSet"));
		}

		// backup原本
		Path src = FileSystems.getDefault().getPath(PROPERTIES_FILE_PATH);
		// The backup is taken before anything changes, so the unencrypted file survives. An
		// earlier .bak is overwritten.
		Path backup = FileSystems.getDefault().getPath(PROPERTIES_FILE_PATH + ".bak");
		Files.copy(src, backup, StandardCopyOption.REPLACE_EXISTING);

		// enc
		ENCRYPTED.setValue(Boolean.TRUE.toString().toLowerCase());
		// Encryption happens in memory only. The next step writes the whole table, so every loaded
		// key is rewritten, and comments and ordering from the original file are not kept.
		AWS_SECRET_KEY.setValue(Crypto.encrypt(AWS_SECRET_KEY.getStringValue()));

		// write
		putPropertiesFile(PROPERTIES_FILE_PATH);
	}

	static void putPropertiesFile(String filePath) throws IOException {
		try (OutputStream os = new FileOutputStream(new File(filePath));
			 BufferedOutputStream bos = new BufferedOutputStream(os);){
			CONFIG_PROPERTIES.store(bos,null);
		}
	}

	/**
	 * ConfigProperty から値をインジェクト.
	 * @param settings
	 */
	public static void injectFromConfigProperties(ScriptRunnerSettings settings) {
		// Only blank fields are filled, so a value already set in the settings object takes
		// precedence over the file.
		if(StringUtil.isBlank(settings.connection.credential.accessKey)){
			settings.connection.credential.accessKey = ConfigProperty.AWS_ACCESS_KEY.getStringValue();
		}
		if(StringUtil.isBlank(settings.connection.credential.secretKey.getValue())){
			settings.connection.credential.secretKey.setValue(ConfigProperty.AWS_SECRET_KEY.getStringValue());
			// The ENCRYPTED flag is copied only together with a secret taken from the file, so the
			// flag always describes the value it travels with.
			settings.connection.credential.secretKey.isEncrypted = Boolean.valueOf(ConfigProperty.ENCRYPTED.getStringValue());
		}
		if(StringUtil.isBlank(settings.connection.requestQueueName)){
			settings.connection.requestQueueName = ConfigProperty.REQUEST_QUEUE_NAME.getStringValue();
		}
		if(StringUtil.isBlank(settings.connection.receiveQueueName)){
			settings.connection.receiveQueueName = ConfigProperty.RECEIVE_QUEUE_NAME.getStringValue();
		}
		if(StringUtil.isBlank(settings.connection.awsRegion)){
			settings.connection.awsRegion = ConfigProperty.AWS_REGION.getStringValue();
		}
		if(StringUtil.isBlank(settings.connection.getReceiveTimeoutSecondString())){
			settings.connection.setReceiveTimeoutSecondString(ConfigProperty.RECEIVE_TIMEOUT.getStringValue());
		}
	}

	/**
	 * Returns the process working directory, not the location of the program's files.
	 */
	public static String getExecDir() {
		return new File(".").getAbsolutePath();
	}

	/**
	 * Returns ClientConfiguration for SQS client.
	 */
	public static ClientConfiguration getSQSClientConfiguration() throws IOException {
		ClientConfiguration clientConfiguration = new ClientConfiguration();

		// Timeout
		int socketTimeout = SOCKET_TIMEOUT.getIntValue(SOCKET_TIMEOUT_DEFAULT);
		int connectTimeout = CONNECT_TIMEOUT.getIntValue(CONNECT_TIMEOUT_DEFAULT);

		// Converts seconds to milliseconds, so SOCKET_TIMEOUT=30 becomes 30000.
		clientConfiguration.setSocketTimeout(socketTimeout * 1000); // milliseconds
		clientConfiguration.setConnectionTimeout(connectTimeout * 1000); // milliseconds

		// https.proxyHost/Port in system.properties
		setProxy(clientConfiguration);

		return clientConfiguration;
	}

	/**
	 * Set proxy configuration in ClientConfiguration.
	 */
	private static void setProxy(ClientConfiguration clientConfiguration) throws IOException {
		try (InputStream in = new FileInputStream(SYSTEM_PROPERTIES_FILE_PATH)) {
			Properties systemProps = new Properties();
			systemProps.load(in);
			String host = systemProps.getProperty("https.proxyHost");
			String port = systemProps.getProperty("https.proxyPort");
			// A proxy is set only when both host and port are non-empty. A non-numeric port raises
			// NumberFormatException.
			if (host != null && host.length() > 0 && port != null && port.length() > 0) {
				clientConfiguration
					.withProxyHost(host)
					.withProxyPort(Integer.parseInt(port));
			}
		}
	}

	/**
	 * Merges into the shared table rather than replacing it; keys that are not in the file keep
	 * their earlier values.
	 */
	static void load(String filePath) throws IOException {
		try (InputStream is = new FileInputStream(new File(filePath));
			 BufferedInputStream bis = new BufferedInputStream(is);) {
			CONFIG_PROPERTIES.load(bis);

		}
	}
}
