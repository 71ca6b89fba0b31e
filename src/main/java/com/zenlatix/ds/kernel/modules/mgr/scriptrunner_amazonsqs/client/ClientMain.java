/*
 * Command-line client that either sends a script runner request over SQS and waits for its result,
 * or encrypts settings. main picks a mode from the first argument: -e writes an encrypted copy of
 * a settings file, -ep encrypts the properties file, and -c or a bare settings path runs a
 * request. A request run first loads settings into the static fields. It then sends the request
 * tagged with a fresh sender id and the reply queue name, and starts a MessageReceiver that writes
 * replies to files through ResponseIO. Finally it polls ResponseIO for that id, and the process
 * exit status carries the script's result code or a negative error code.
 */
package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.exception.ResultMessageNotReceivedException;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.property.ConfigProperty;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.property.ScriptRunnerSettings;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSRequest;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.JaxbEncoder;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.xml.bind.JAXBException;

import org.apache.log4j.varia.NullAppender;

public final class ClientMain {

	/**
	 * These statics are filled by setParameters and read later by doRequestScriptRunner and
	 * waitResponse, so setParameters must run before the send and the wait.
	 */
	private static BasicAWSCredentials credentials;
	private static String requestQueueName;
	private static String receiveQueueName;
	private static Region awsRegion = null;
	private static ScriptRunnerSQSRequest requestMessage;
	private static int receiveTimeoutSecond;

	private static String senderId;
	private static Logger logger = null;

	private static final String KEY_DEBUG = "debug";


	public static void main(String[] args) {
		initLogger();

		// Boolean.getBoolean reads the system property named debug, so debug output is switched on
		// with -Ddebug=true rather than by a program argument.
		boolean debug = Boolean.getBoolean(KEY_DEBUG);

		if(debug){
			// Logger caches the first instance it creates, so the flag chosen here holds for every
			// later getLogger call in the process.
			logger = Logger.getLogger(true);

			// Debug logging
			StringBuilder builder = new StringBuilder();
			builder.append("ARGS=");
			int length = args.length;
			for(int i=0; i<length; i++){
				if(i != 0){
					builder.append(",");
				}
				builder.append("[");
				builder.append(args[i]);
				builder.append("]");
			}
			logger.debug(builder.toString());

		}else{
			logger = Logger.getLogger(false);
		}

		if(args.length == 0){
			putHelpMessage();
			return;
		}

		try{
			mainProcess(args);
		}catch(Exception e){
			// Exceptions from the -e and -ep paths end here with exit code -1; the request path
			// catches its own errors and exits with its own codes.
			logger.error(e.getMessage(), e);
			System.exit(-1);
		}
	}

	private static void mainProcess(String[] args) throws IOException, GeneralSecurityException, JAXBException{

		// main has already returned on empty args, so this length is never negative; for "-c conf
		// a b", subArgs becomes [conf, a, b].
		String[] subArgs = new String[args.length - 1];

		switch(args[0]){
		case "-e":
			// Encrypt input file
			System.arraycopy(args, 1, subArgs, 0, args.length - 1);
			doEncryptInputFile(subArgs);
			break;

		case "-ep":
			// Encrypt properties
			ConfigProperty.load();
			ConfigProperty.encryptPropertiesFile();
			break;

		case "-c":
			// Script Runner Client
			System.arraycopy(args, 1, subArgs, 0, args.length - 1);
			doRequestScriptRunner(subArgs);
			break;

		default:
			// Without a flag the whole list is taken as the conf file plus parameters, the same as
			// -c.
			doRequestScriptRunner(args);
			break;
		}
	}

	private static void doRequestScriptRunner(String[] args){

		if(args.length == 0){
			putHelpMessage();
			return;
		}

		MessageReceiver messageReceiver = null;
		AmazonSQSClient sqsClient = null;

		try{
			ConfigProperty.load();
			ScriptRunnerSettings scriptRunnerSettings = loadSettings(args);

			setParameters(scriptRunnerSettings);

			sqsClient = new AmazonSQSClient(credentials, ConfigProperty.getSQSClientConfiguration());

			// Set Region
			sqsClient.setRegion(awsRegion);

			QueueMessageSender queueMessageSender = new QueueMessageSender(sqsClient, requestQueueName);

			// The request is sent before the receiver starts; it carries the reply queue name so
			// the answer goes to that queue, and senderId links the answer to this run.
			queueMessageSender.sendMessage(senderId, receiveQueueName, requestMessage);

			messageReceiver = new MessageReceiver(sqsClient, receiveQueueName);
			messageReceiver.startReceive();

			// The receiver thread writes result files, and this loop reads them through ResponseIO
			// using the same senderId.
			ScriptRunnerSQSResult result = waitResponse(receiveTimeoutSecond);

			logger.info("EXIT_STATUS=" + result.getResultCode());
			if(!result.getMessage().isEmpty()){
				logger.info("MESSAGE=" + result.getMessage());
			}

			// The script's result code becomes the process exit status.
			System.exit(result.getResultCode());

			// Exception handling
		}catch(ResultMessageNotReceivedException e){
			// Not received result message
			logger.error(e.getMessage(), e);
			// Error exit codes: -20005 means no result within the timeout, -20003 an error
			// returned by SQS, and -20001 any other failure; -20002 arrives inside a result when
			// the receiver cannot parse a reply.
			System.exit(-20005);
			return;
		}catch(AmazonServiceException e){
			// Error returned by the SQS
			logger.error(e.getMessage(), e);
			System.exit(-20003);
			return;
		}catch(Exception e){
			// General error
			logger.error(e.getMessage(), e);
			System.exit(-20001);
			return;
		}finally{
			if(messageReceiver != null){
				messageReceiver.stopReceive();
			}
			if(sqsClient != null){
				sqsClient.shutdown();
			}
		}
	}

	private static void setParameters(ScriptRunnerSettings scriptRunnerSettings) throws GeneralSecurityException, IOException{

		credentials = scriptRunnerSettings.createAWSCredentials();
		requestQueueName = scriptRunnerSettings.connection.requestQueueName;
		receiveQueueName = scriptRunnerSettings.connection.receiveQueueName;
		receiveTimeoutSecond = scriptRunnerSettings.connection.getReceiveTimeoutSecond();
		awsRegion = scriptRunnerSettings.connection.getRegionFromName();
		requestMessage = scriptRunnerSettings.createScriptRunnerRequest();
		senderId = GID.nextID();

		if(logger != null){
			// awsRegion comes from the validated settings and must be non-null here for getName.
			logger.info("REQUEST_START|REGION=" + awsRegion.getName() + "|REQUEST_QUEUE=" + requestQueueName + "|RECEIVE_QUEUE=" + receiveQueueName);
		}
	}

	private static void doEncryptInputFile(String[] args) throws IOException, GeneralSecurityException, JAXBException{

		// -e needs exactly a source and a destination path; any other count only prints the usage
		// line.
		if(args.length != 2){
			logger = Logger.getLogger(false);
			putHelpMessage();
			return;
		}

		createEncryptedFile(args[0], args[1]);
	}

	private static void createEncryptedFile(String srcPath, String destPath) throws IOException, GeneralSecurityException, JAXBException{

		File destFile = new File(destPath);
		// An existing destination is never overwritten; the run fails with
		// IllegalArgumentException instead.
		if(destFile.exists()){
			throw new IllegalArgumentException(destPath + Messages.getString("ClientMain.FileExist"));
		}

		// Load setting file
		@SuppressWarnings("deprecation")
		ScriptRunnerSettings settings = JaxbEncoder.toObjectFromFile(srcPath, ScriptRunnerSettings.class);

		// Only the connection password and the credential secret key are replaced with encrypted
		// elements; all other settings are written back as read.
		ScriptRunnerSettings.EncryptableElement passwordElement = ScriptRunnerSettings.EncryptableElement.encrypt(settings.connection.password);
		settings.connection.password = passwordElement;

		ScriptRunnerSettings.EncryptableElement secretKeyElement = ScriptRunnerSettings.EncryptableElement.encrypt(settings.connection.credential.secretKey);
		settings.connection.credential.secretKey = secretKeyElement;

		// Create encrypted file
		JaxbEncoder.toFile(settings, destFile);

		logger.info(Messages.getString("ClientMain.EncryptSucceeded") + destFile);
	}

	private static void putHelpMessage(){

		logger.info("ScriptRunner[ <conf_file> [ <param> ... ] | -c <conf_file> [ <param> ... ] | -e <source_file> <dest_file> | -ep ]");
	}

	@SuppressWarnings("deprecation")
	private static ScriptRunnerSettings loadSettings(String[] args) throws IOException, GeneralSecurityException{

		String settingFile = args[0];
		File file = new File(settingFile);

		if(!file.isFile()){
			throw new IllegalArgumentException(settingFile + Messages.getString("ClientMain.FileNotExist"));
		}

		ScriptRunnerSettings settings = JaxbEncoder.toObjectFromFile(settingFile, ScriptRunnerSettings.class);

		// Variable replacement runs before config properties are injected and before validate, so
		// validation sees the final values; with only the file argument no replacement is
		// attempted.
		if(args.length > 1){
			settings.replaceVariablesByArguments(args);
		}

		ConfigProperty.injectFromConfigProperties(settings);

		settings.validate();

		return settings;
	}

	private static ScriptRunnerSQSResult waitResponse(long timeoutSec) throws InterruptedException, ResultMessageNotReceivedException, IOException{

		long startTime = new Date().getTime();
		// A timeout of 0 means no limit; with 30 seconds, polling stops once the clock passes
		// start plus 30000 ms, checking about once a second.
		while(timeoutSec == 0 || System.currentTimeMillis() <= startTime + (timeoutSec * 1000)){
			ScriptRunnerSQSResult result = ResponseIO.getResult(senderId);
			if(result != null){
				return result;
			}else{
				TimeUnit.SECONDS.sleep(1);
			}
		}
		throw new ResultMessageNotReceivedException(Messages.getString("ClientMain.ResultNotReceived"));
	}

	private static void initLogger(){

		// All logs are disabled
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getRootLogger();
		// The log4j root logger gets an appender that discards events; this client's console
		// output goes through the local Logger instead.
		logger.addAppender(new NullAppender());
	}
}
