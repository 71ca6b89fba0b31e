/*
 * Command-line entry that either encrypts the connection password inside a scriptrunner XML file
 * (-e) or builds a configuration from the arguments, opens one connection and runs each configured
 * script parameter over it in order. createConf chooses the configuration: -c forces the
 * properties-based compatible format, and anything else is tried first as XML and then as the
 * compatible format. Both paths end the JVM through System.exit. Encryption exits with 0 or 1;
 * execution exits with the status of the last script that finished, or STATUS_UNKNOWN when none
 * did.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ScriptRunnerメインクラス。<br>
 * 
 */
public class Main {

    /**
     * 設定ファイルのデフォルト名。
     */
    public static final String DEFAULT_XML_FILE = "scriptrunner.xml";

    /**
     * デバッグモード指定キー。
     */
    public static final String KEY_DEBUG = "debug";

    /**
     * 使い方。
     */
    private static final String USAGE = "ScriptRunner [ <conf_file> [ <param> ... ] | -c <conf_file> [ <param> ... ] | -e <source_file> <dest_file> ]";

    public static void main(String[] args) throws Exception {

        // Reads the JVM system property named debug (for example -Ddebug=true), not a command-line
        // argument; the configuration can still switch debug on later.
        boolean debug = Boolean.getBoolean(KEY_DEBUG);

        // Echoes the raw arguments, so args {"a.xml", "x"} logs ARGS=[a.xml],[x].
        if (debug) {
            Logger logger = new Logger(true);
            StringBuilder sb = new StringBuilder();
            sb.append("ARGS=");
            for (int i = 0, length = args.length; i < length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("[").append(args[i]).append("]");
            }
            logger.debug(sb.toString());
        }

        // Stays at STATUS_UNKNOWN (-20001) when executeScriptRunner throws, because the assignment
        // inside the try never happens.
        int exitStatus = ScriptRunnerResult.STATUS_UNKNOWN;

        // -e is honoured only as the first argument, and encrypt's 0 or 1 becomes the process exit
        // code directly.
        if (args.length > 0 && "-e".equals(args[0])) {
            System.exit(encrypt(args));

        } else {
            try {
                exitStatus = executeScriptRunner(args, debug);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            System.exit(exitStatus);
        }
    }

    /**
     * Expects exactly -e, a source path and a destination path; returns 1 for every failure and 0
     * on success or when the source is already marked encrypted.
     */
    private static int encrypt(String[] args) {

        int result = 1;
        Logger l = new Logger(false);

        if (args.length != 3) {
            l.error(USAGE);
            return result;
        }

        String sourcePath = args[1];
        String destPath = args[2];

        File sourceFile = new File(sourcePath);
        File destFile = new File(destPath);

        if (!sourceFile.exists()) {
            l.error(sourcePath + " does not exist.");
            return result;
        }

        // An existing destination is never overwritten, so it stops the run before anything is
        // parsed.
        if (destFile.exists()) {
            l.error(destPath + " already exists.");
            return result;
        }

        try {
            Document doc = XMLUtil.parseFile(sourceFile);
            String rootElementName = doc.getDocumentElement().getTagName();

            if (!"scriptrunner".equals(rootElementName)) {
                l.error("UNEXPECTED_ROOT_ELEMENT[" + rootElementName + "]");
                return result;
            }

            String passwordPath = "/scriptrunner/connection/password";
            String encryptAttributeName = "encrypt";
            String encryptPath = passwordPath + "/@" + encryptAttributeName;
            // passwordNode is the password element and encryptNode its encrypt attribute; either
            // is null when absent, but only a missing password aborts.
            Node passwordNode = XPathUtil.selectFirstNode(doc, passwordPath);
            Node encryptNode = XPathUtil.selectFirstNode(doc, encryptPath);
            String password = XPathUtil.selectString(doc, passwordPath);
            String encrypt = XPathUtil.selectString(doc, encryptPath);

            if (passwordNode == null) {
                l.error("No <password> in source file.");
                return result;
            }

            // Only the exact value true counts as already encrypted; this returns 0 without
            // creating the destination file.
            if ("true".equals(encrypt)) {
                l.info(sourcePath + " is already encrypted.");
                return 0;
            }

            // Replaces the element's first child with a single text node holding Crypto.encrypt of
            // the password text.
            passwordNode.replaceChild(doc.createTextNode(Crypto.encrypt(password)), passwordNode.getFirstChild());

            // An existing attribute such as encrypt="false" has its value node replaced by true;
            // otherwise the attribute is added, so the output carries encrypt="true" either way.
            if (encryptNode != null) {
                encryptNode.replaceChild(doc.createTextNode("true"), encryptNode.getFirstChild());
            } else {
                ((Element) passwordNode).setAttribute(encryptAttributeName, "true");
            }

            OutputStream out = null;

            // The document is written only after every change above, and the stream is closed in
            // finally even when printing fails.
            try {
                out = new BufferedOutputStream(new FileOutputStream(destFile));
                XMLUtil.print(out, doc);
            } finally {
                if (out != null) {
                    out.close();
                }
            }

            l.info("ENCRYPT_SUCCESSFUL");
            result = 0;

        } catch (Throwable t) {
            l.error("Failed to encrypt.", t);
        }

        return result;
    }

    /**
     * Debug is on if the system property was true; otherwise it follows the debug key of the
     * configuration properties, so the configuration can turn it on but never off.
     */
    private static int executeScriptRunner(String[] args, boolean debug) throws Exception {

        Conf conf = createConf(args);

        ScriptRunnerConnectionFactory factory = conf.getFactory();
        Properties configProperties = conf.getConfigProperties();

        if (!debug) {
            debug = Boolean.valueOf(configProperties.getProperty(Main.KEY_DEBUG, Boolean.FALSE.toString()));
        }

        Logger l = new Logger(debug);
        // The factory receives the logger before newConnection is called.
        factory.setLogger(l);
        ScriptRunnerConnection conn = null;
        int exitStatus = ScriptRunnerResult.STATUS_UNKNOWN;

        try {
            conn = factory.newConnection();

            ScriptRunnerParam[] params = conf.getParams();

            // Parameters run in order over one connection and exitStatus is overwritten each time,
            // so statuses 0 then -10101 return -10101.
            for (int i = 0; i < params.length; i++) {
                ScriptRunnerParam param = params[i];
                l.info("EXECUTION_START|ID=" + param.getID() + "|SCRIPT_PK=" + param.getScriptPK());
                long start = System.currentTimeMillis();

                // An exception here skips the remaining parameters; the catch below logs it and
                // the status of the last completed script is returned.
                ScriptRunnerResult result = conn.execute(param);
                long end = System.currentTimeMillis();
                l.info("EXECUTION_END|ID=" + param.getID() + "|EXIT_STATUS=" + result.getExitStatus() + "|TIME=" + (end - start));
                exitStatus = result.getExitStatus();

                if (debug) {
                    l.debug("OUTPUT=" + result.getResultData());
                }
            }
        } catch (Throwable t) {
            l.error("Failed to execute ScriptRunner.", t);
        } finally {
            // Closing has its own try, so a close failure is only logged and does not change the
            // returned status.
            try {
                if(conn != null){
                    conn.close();
                }
            } catch (Throwable t) {
                l.error("Failed to execute ScriptRunner.", t);
            }            
        }
        return exitStatus;
    }
    
    /**
     * Builds a ScriptRunnerListener whose calls are each written to pw as one flushed line, with
     * null returned to the caller.
     */
    static ScriptRunnerListener getScriptRunnerListener(final PrintWriter pw) throws Exception {
        InvocationHandler in = new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String methodName = method.getName();
                // hashCode and equals are answered from the handler object itself instead of being
                // printed.
                if (methodName.equals("hashCode")) {
                    return new Integer(super.hashCode());
                }
                
                if (methodName.equals("equals") && args != null && args.length == 1) {
                    return this == args[0] ? Boolean.TRUE : Boolean.FALSE;
                }
                
                // Formats the call, so foo(42, "x") prints foo(42, x), and a call whose args is
                // null or empty prints foo().
                StringBuilder sb = new StringBuilder();
                sb.append(methodName);
                sb.append("(");
                if (args != null && args.length > 0) {
                    sb.append(args[0]);
                    for (int i = 1; i < args.length; i++) {
                        sb.append(", ").append(args[i]);
                    }
                }
                sb.append(")");                
                
                pw.println(sb.toString());
                pw.flush();
                
                return null;
            }        
        };
        
        return (ScriptRunnerListener)Proxy.newProxyInstance(Main.class.getClassLoader(), new Class[]{ScriptRunnerListener.class}, in);
    }

    /**
     * コマンドライン引数を解析して Scriptrunner の設定情報を提供する {@link Conf}を生成して返します。
     */
    private static Conf createConf(String[] args) throws Exception {

        // An empty array and any first argument other than -c both take the XML-then-compatible
        // path.
        if (args.length > 0) {
            if ("-c".equals(args[0])) {
                return createCompatConf(args);// データス互換モード 
            } else {
                return createServistaOrCompatConf(args); // Servista と通常互換モード
            }
        } else {
            return createServistaOrCompatConf(args); // Servista 引数無し 
        }
    }

    /**
     * Servlet1.5互換スクリプトで使う設定ファイルをから {@link Conf}を生成する。
     */
    private static Conf createCompatConf(String[] args) throws Exception {

        // The whole args array, including -c itself, reaches init; without a path after -c this
        // throws IllegalArgumentException.
        if (args.length > 1) {
            Conf conf = null;
            String confPath = args[1];
            conf = new CompatibleConf();
            conf.init(new File(confPath), args);
            return conf;
        }

        throw new IllegalArgumentException("required conf file name.");
    }

    /**
     * <li>Servistaのデフォルトの設定ファイルを読み込ませる
     * <li>データス互換スクリプトを読み込ませる
     */
    private static Conf createServistaOrCompatConf(String[] args) throws Exception {
        // With no arguments, scriptrunner.xml is resolved against the working directory; otherwise
        // args[0] names the file and the full array still goes to init.
        String filePath = DEFAULT_XML_FILE;

        if (args.length >= 1) {
            filePath = args[0];
        }

        Exception exception = null;
        
        // Servista Config ファイルとして実行を試みる。
        try {
            // The XML failure is kept so that it, not the compatible-format failure, is what the
            // caller sees when both attempts fail.
            Conf conf = new XMLConf();
            conf.init(new File(filePath), args);
            return conf;
        } catch(Exception e) {
            exception = e;
        }

        // データス互換 Config ファイルとして実行を試みる。
        try {
            // Reached only when XMLConf.init threw; the same file is read again as a properties
            // file.
            Conf conf = new CompatibleConf();
            conf.init(new File(filePath), args);
            return conf;
        } catch(Exception e) {
           // Servista、データス互換共に読み込みに失敗した場合、Servista のものをThrowする。
           throw exception;
        }

    }

}
