/*
 * Binds the XML root element "scriptrunner" to a connection section and a params section, and
 * turns them into AWS credentials and a script-runner request. replaceVariablesByArguments
 * rewrites string fields in place through VariableParser, using the command-line arguments.
 * validate checks whatever values are present when it runs, so the checks cover the values later
 * sent only if substitution and any injection from ConfigProperty happen first.
 * createAWSCredentials and createScriptRunnerRequest read the same fields, and they decrypt an
 * EncryptableElement only when its encrypt attribute is true.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.property;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.script.runner.VariableParser;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.property.ScriptRunnerSettings.ScriptRunnerParams.Param;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.KeyValue;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest.RunnerUnit;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest.RunnerUnit.Option;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest.SpiderConnection;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

/**
 * ScriptRunnerSQSの設定を保持するクラスです。ScriptRunnerClientからの呼び出しに使用します。
 *
 */
@XmlRootElement(name = "scriptrunner")
public final class ScriptRunnerSettings {
	/**
	 * Applies only when the timeout string is null.
	 */
	private static final int RECEIVE_TIMEOUT_SECOND_DEFAULT = 3600;

	@SuppressWarnings("javadoc")
	public static final class EncryptableElement {
		private String value; // element

		@SuppressWarnings("javadoc")
		@XmlAttribute(name = "encrypt")
		public boolean isEncrypted;

		/**
		 * The checks run in order: already encrypted, then null, each raising
		 * IllegalArgumentException. An empty value returns null instead of an element, so callers
		 * must handle a null result.
		 */
		public static EncryptableElement encrypt(EncryptableElement plainElement) throws GeneralSecurityException, IOException {
			if (plainElement.isEncrypted) {
				throw new IllegalArgumentException("already encrypted!");
			}
			if (plainElement.getValue() == null) {
				throw new IllegalArgumentException("argument is null!");
			}
			if (plainElement.getValue().isEmpty()) {
				return null;
			}

			return new EncryptableElement(Crypto.encrypt(plainElement.getValue()), true);
		}

		/**
		 * Starting at "" rather than null lets the blank checks in validate run without a null
		 * value.
		 */
		public EncryptableElement() {
			setValue("");
			isEncrypted = false;
		}

		/**
		 * 値と暗号化の有無を指定して生成します。
		 * isEncryptedがtrueのときvalueは暗号文字列、falseのときは平文です。
		 *
		 * @param value 要素値
		 * @param isEncrypted 暗号化されているかどうか
		 */
		public EncryptableElement(String value,boolean isEncrypted) {
			setValue(value);
			this.isEncrypted = isEncrypted;
		}

		/**
		 * Substitution applies to the raw value, which is ciphertext when isEncrypted is true.
		 */
		void replaceAllElements(String[] args) {
			setValue(VariableParser.resolve(value, args));
		}

		/**
		 * 暗号化要素によって平文または復号された文字列を取得します。
		 *
		 * @return 復号後の文字列
		 */
		public String getPlainValue() throws GeneralSecurityException, IOException {
			if (isEncrypted) {
				return Crypto.decrypt(value);
			} else {
				return getValue();
			}
		}

		/**
		 * 要素の値を取得します。
		 *
		 * @return 要素値
		 */
		public String getValue(){
			return value;
		}

		/**
		 * 要素にこの値をセットします。
		 *
		 * @param s
		 *            セットする文字列
		 */
		@XmlValue
		public void setValue(String s){
			value = s;
		}
	}

	@SuppressWarnings("javadoc")
	public static final class Connection {
		@XmlElement
		public String description;

		@XmlElement
		public String user; // SpiderUserName

		@XmlElement(name = "requestqueuename")
		public String requestQueueName;

		@XmlElement(name = "receivequeuename")
		public String receiveQueueName;

		@XmlElement(name = "region")
		public String awsRegion;

		/**
		 * ScriptRunnerSQSからの返却を待つ、タイムアウトする待ち時間(秒)
		 */
		private String receiveTimeoutSecond;

		/**
		 * Each string field is passed through VariableParser.resolve with the same arguments, and
		 * the nested credential and password elements are resolved the same way.
		 */
		void replaceAllElements(String[] args) {
			description = VariableParser.resolve(description, args);
			user = VariableParser.resolve(user, args);			
			requestQueueName = VariableParser.resolve(requestQueueName, args);
			receiveQueueName = VariableParser.resolve(receiveQueueName, args);
			awsRegion = VariableParser.resolve(awsRegion, args);
			receiveTimeoutSecond = VariableParser.resolve(receiveTimeoutSecond, args);
			credential.replaceAllElements(args);
			password.replaceAllElements(args);
		}

		@XmlElement(name = "password")
		public EncryptableElement password = new EncryptableElement();

		@XmlElement(name = "credential")
		public Credential credential = new Credential();

		/**
		 * @see com.amazonaws.regions.Regions#getName()
		 */
		public Region getRegionFromName() {
			// An unknown region name makes Regions.fromName throw IllegalArgumentException, which
			// is how validate rejects bad regions.
			return Region.getRegion(Regions.fromName(awsRegion));
		}

		public static final class Credential {
			/**
			 * Access Key ID for AWS SQS.
			 */
			@XmlElement(name = "accesskey")
			public String accessKey;

			/**
			 * Secret Access Key for AWS SQS.
			 */
			@XmlElement(name = "secretkey")
			public EncryptableElement secretKey = new EncryptableElement();

			void replaceAllElements(String[] args) {
				accessKey = VariableParser.resolve(accessKey, args);
				secretKey.replaceAllElements(args);
			}
		}

		/**
		 * デフォルト値は3600秒(1時間)
		 */
		@XmlElement(name = "receivetimeout", defaultValue = "" + RECEIVE_TIMEOUT_SECOND_DEFAULT)
		public void setReceiveTimeoutSecondString(String receiveTimeoutStr){
			receiveTimeoutSecond = receiveTimeoutStr;
		}

		/**
		 * Lets ConfigProperty test for blankness and fill this field without parsing it.
		 */
		public String getReceiveTimeoutSecondString(){
			return receiveTimeoutSecond;
		}

		/**
		 * A null value gives 3600. Otherwise Integer.parseInt is used, so "120" gives 120, while
		 * "" or "abc" throw NumberFormatException.
		 */
		public int getReceiveTimeoutSecond() {
			if (receiveTimeoutSecond == null) {
				return RECEIVE_TIMEOUT_SECOND_DEFAULT;
			} else {
				return Integer.parseInt(receiveTimeoutSecond);
			}
		}
		/**
		 * Zero passes and negatives are rejected, so "0" is accepted and "-5" throws. A
		 * non-numeric value fails earlier in the parse, with NumberFormatException, which is
		 * itself an IllegalArgumentException.
		 */
		private void validateTimeoutSetting() {
			Integer timeout = getReceiveTimeoutSecond();
			if (timeout < 0) {
				throw new IllegalArgumentException(Messages
						.getString("ScriptRunnerSettings.TimeoutIsMinus"));
			}
		}
	}

	@SuppressWarnings("javadoc")
	public static final class ScriptRunnerParams {
		@XmlElement(name = "param")
		public List<Param> paramList = new ArrayList<Param>();

		@SuppressWarnings("javadoc")
		public static final class Param {
			@XmlAttribute
			public String project;

			@XmlAttribute
			public String script;

			@XmlElement(name = "input")
			public List<KeyValue> input = new ArrayList<KeyValue>();

			@XmlElement(name = "option")
			public List<KeyValue> option = new ArrayList<KeyValue>();
			/**
			 * Mutates this Param and returns it. Both lists are replaced by new lists in which
			 * only the values are resolved; the keys stay as written.
			 */
			Param replaceAllElements(String[] args) {
				project = VariableParser.resolve(project, args);
				script = VariableParser.resolve(script, args);
				input = replaceListElements(input, args);
				option = replaceListElements(option, args);
				return this;
			}

			private static List<KeyValue> replaceListElements(List<KeyValue> keyValueList, String[] args) {
				List<KeyValue> newList = new ArrayList<KeyValue>();
				for (KeyValue kv : keyValueList) {
					newList.add(new KeyValue(kv.key, VariableParser.resolve(kv.value, args)));
				}
				return newList;
			}
		}

		/**
		 * The new list holds the same Param objects that were updated in place, in their original
		 * order.
		 */
		void replaceElements(String[] args) {
			List<Param> newList = new ArrayList<Param>();
			for (Param p : paramList) {
				newList.add(p.replaceAllElements(args));
			}
			paramList = newList;
		}
	}

	@XmlElement(name = "params")
	public ScriptRunnerParams params = new ScriptRunnerParams();

	@XmlElement(name = "connection")
	public Connection connection = new Connection();

	/**
	 * ScriptRunnerSQS接続に必要な設定を保持しているオブジェクト BasicAWSCredentials を生成します。
	 * 
	 * @see com.amazonaws.auth.BasicAWSCredentials#BasicAWSCredentials(String,
	 *      String)
	 * @return 生成されたオブジェクト
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	public BasicAWSCredentials createAWSCredentials() throws GeneralSecurityException, IOException {
		// The access key is passed unchanged, and the secret key is decrypted first when it is
		// marked encrypted.
		return new BasicAWSCredentials(connection.credential.accessKey, connection.credential.secretKey.getPlainValue());
	}

	/**
	 * ScriptRunnerSQSにリクエストする ScriptRunnerSQSRequest を生成します。
	 * 
	 * @see com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest#ScriptRunnerSQSRequest(SpiderConnection,
	 *      List<com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest.RunnerUnit>)
	 * @return 生成されたオブジェクト
	 * @throws IOException
	 * @throws GeneralSecurityException
	 */
	public ScriptRunnerSQSRequest createScriptRunnerRequest() throws GeneralSecurityException, IOException {
		// Decryption happens inside createSpiderConnection, so a GeneralSecurityException can come
		// from the password as well as from the credentials.
		return new ScriptRunnerSQSRequest(
				createSpiderConnection(),
				createRunnerUnitList());
	}

	/**
	 * 必須項目・設定値チェックを行います。
	 * 
	 * @throws IllegalArgumentException
	 *             未入力、または指定されている設定値が想定外の値の場合
	 */
	public void validate() {
		// The null checks come first so that the getValue calls below cannot hit a null object.
		validateNullObject(connection, "connection");
		validateNullObject(connection.credential, "credential");
		validateNullObject(connection.credential.secretKey, "secret key");
		validateNullObject(connection.password, "password");
		validateNullObject(params, "params");
		validateNullObject(params.paramList, "params");

		validateBlankString(connection.user, "user");
		validateBlankString(connection.password.getValue(), "password");
		validateBlankString(connection.credential.accessKey,
				"access key");
		validateBlankString(connection.credential.secretKey.getValue(),
				"secret key");
		validateBlankString(connection.awsRegion, "region");
		validateBlankString(connection.requestQueueName, "request queue name");
		validateBlankString(connection.receiveQueueName, "receive queue name");
		// Parsing the timeout here also surfaces a NumberFormatException, which is an
		// IllegalArgumentException, consistent with this method's contract.
		connection.validateTimeoutSetting();
		// Called only for its exception on an unknown region; the result is discarded.
		connection.getRegionFromName();
		validateParamList();
	}

	/**
	 * コマンドラインから受け取ったコマンドライン引数(args)の文字列に含まれる、variableElementのvariablesを置換します。
	 *
	 * @param args
	 */
	public void replaceVariablesByArguments(String[] args) {
		// With no arguments, resolve is never called and placeholders are left in the fields as
		// written.
		if (args.length == 0) {
			return;
		}

		replaceAllElements(args);
	}

	private void validateParamList() {
		// An empty list and a list of two or more each get their own message, so exactly one Param
		// is accepted.
		if (params.paramList.isEmpty()) {
			throw new IllegalArgumentException(Messages
					.getString("ScriptRunnerSettings.ParamsNotExist"));
		}
		if (params.paramList.size() != 1) {
			throw new IllegalArgumentException(Messages
					.getString("ScriptRunnerSettings.CanExecuteOneScriptPerRequest"));
		}

		for (Param p : params.paramList) {
			validateBlankString(p.project, "project");
			validateBlankString(p.script, "script");
			// Lists that are null are skipped. Every key must be non-blank, but values are not
			// checked.
			if (p.input != null) {
				for (KeyValue kv : p.input) {
					validateBlankString(kv.key, "input key");
				}
			}
			if (p.option != null) {
				for (KeyValue kv : p.option) {
					validateBlankString(kv.key, "option key");
				}
			}
		}
	}

	private void validateNullObject(Object obj, String name) {
		if (obj == null) {
			// The message is the field label followed by a localized suffix, for example "user"
			// plus the not-set text.
			throw new IllegalArgumentException(name
					+ Messages.getString("ScriptRunnerSettings.NotSet"));
		}
	}

	private void validateBlankString(String str, String name) {
		if(StringUtil.isBlank(str)) {
			throw new IllegalArgumentException(name
					+ Messages.getString("ScriptRunnerSettings.NotSet"));
		}
	}

	private SpiderConnection createSpiderConnection() throws GeneralSecurityException, IOException{
		// The password is decrypted when it is flagged as encrypted, and the description is
		// attached even when it is null.
		return new SpiderConnection(
				connection.user,
				connection.password.getPlainValue())
			.withDescription(connection.description);
	}

	private List<RunnerUnit> createRunnerUnitList() {
		List<RunnerUnit> runnerUnitList = new ArrayList<>();
		for (Param p : params.paramList) {
			// The input list is handed over as the same list, while options are copied one by one
			// into a new Option.
			RunnerUnit runnerUnit = new RunnerUnit(
					p.project,
					p.script)
				.withInput(p.input)
				.withOption(makeProjectOption(p.option));
			runnerUnitList.add(runnerUnit);
		}

		return runnerUnitList;
	}

	private Option makeProjectOption(List<KeyValue> optionList) {
		Option projectOption = new Option();
		for (KeyValue kv : optionList) {
			projectOption.add(kv);
		}
		return projectOption;
	}

	private void replaceAllElements(String[] args) {
		// Resolves the connection fields first and then every Param in params.
		connection.replaceAllElements(args);
		params.replaceElements(args);
	}
}
