/*
 * Command line entry that either encrypts the password in an XML configuration file (-e) or loads
 * a configuration, opens one connection and runs every configured script in order, exiting with
 * the last script's status. main dispatches on the first argument; runScripts goes from loadConfig
 * to the configuration's factory, then newConnection, then one execute per parameter, and closes
 * the connection at the end. Configuration comes from an XML file, a properties file, or with -c a
 * properties file only. createLoggingListener builds a proxy listener that prints each callback as
 * one line.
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
import org.w3c.dom.Text;

/**
 * Command line entry point of ScriptRunner.
 */
public class Main {
    
    /**
     * Used by loadDefaultConfig when no argument names a file.
     */
    public static final String DEFAULT_XML_FILE = "scriptrunner.xml";
    
    /**
     * Read as a JVM system property in main and as a configuration property in runScripts.
     */
    public static final String KEY_DEBUG = "debug";
    /**
     * Filled on first use by createLoggingListener through loadClass and reused afterwards.
     */
    static Class mainClass;
    static Class listenerClass;

    /**
     * Printed by encryptFile when -e is not followed by exactly two paths.
     */
    private static final String USAGE =
        "ScriptRunner [ <conf_file> [ <param> ... ] |" +
                " -c <conf_file> [ <param> ... ] |" +
                " -e <source_file> <dest_file> ]";
    
    public static void main(String[] args) throws Exception {
        // Boolean.getBoolean reads the system property, so only -Ddebug=true enables debug here;
        // runScripts can still enable it from the configuration.
        boolean debug = Boolean.getBoolean(KEY_DEBUG);
        if (debug) {
            ConsoleScriptRunnerLogger logger = new ConsoleScriptRunnerLogger(true);
            StringBuilder sb = new StringBuilder();
            sb.append("ARGS=");
            // For args {"-c", "a.properties"} this logs ARGS=[-c],[a.properties].
            for (int i = 0, size = args.length; i < size; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append("[").append(args[i]).append("]");
            }
            logger.debug(sb.toString());
        }
        
        // -e is recognised only as the first argument; anything else, including no arguments, goes
        // to runScripts.
        if (args.length > 0 && "-e".equals(args[0])) {
            // Exit code is 0 on success or when already encrypted, 1 otherwise.
            System.exit(encryptFile(args));
        } else {
            int result;
            try {
                // Exceptions from loadConfig reach this catch, since runScripts only catches
                // around connecting and executing.
                result = runScripts(args, debug);
            } catch (Throwable e) {
                e.printStackTrace();
                // STATUS_UNKNOWN is also the status runScripts returns when a script cannot be run, so
                // both failure paths give the same exit code.
                result = ScriptRunnerResult.STATUS_UNKNOWN;
            }
            // The process exit code is the status of the last script run.
            System.exit(result);
        }
    }
    
    /**
     * Encrypts the &lt;password&gt; of a configuration file and writes the result to a new file.
     * @param args ARGS (-e <source_file> <dest_file>)
     * @return 0: success, 1: failure
     */
    private static int encryptFile(String[] args) {
        // Starts as failure; only the already-encrypted path and a completed write set it to 0.
        int result = 1;
        ConsoleScriptRunnerLogger logger = new ConsoleScriptRunnerLogger(false);
        
        // Exactly three arguments are required: -e, the source and the destination.
        if (args.length != 3) {
            logger.error(USAGE);
            return result;
        }
        
        final String sourcePath = args[1];
        final String destPath = args[2];
        final File f1 = new File(sourcePath);
        final File f2 = new File(destPath);
        if (!f1.exists()) {
            logger.error(new StringBuffer().append(sourcePath).append(" does not exist.").toString());
            return result;
        }
        // An existing destination file is never overwritten.
        if (f2.exists()) {
            logger.error(new StringBuffer().append(destPath).append(" already exists.").toString());
            return result;
        }

        try {
            final Document doc = XMLUtil.parseFile(f1);
            final String rootName = doc.getDocumentElement().getTagName();
            // The root element must be named scriptrunner, otherwise nothing is written.
            if (!"scriptrunner".equals(rootName)) {
                logger.error(new StringBuffer()
                        .append("UNEXPECTED_ROOT_ELEMENT[")
                        .append(rootName).append("]")
                        .toString());
                return result;
            }
            
            final String XPATH_PASSWORD = "/scriptrunner/connection/password";
            final String ATTR_ENCRYPT = "encrypt";
            final String XPATH_ENCRYPT = new StringBuffer()
                .append(XPATH_PASSWORD)
                .append("/@").append(ATTR_ENCRYPT)
                .toString();
            // Only the first matching password element is used; selectString supplies its text and
            // the value of its encrypt attribute.
            final Node passwordNode = XPathUtil.selectFirstNode(doc, XPATH_PASSWORD);
            final Node encryptAttr = XPathUtil.selectFirstNode(doc, XPATH_ENCRYPT);
            final String passwordText = XPathUtil.selectString(doc, XPATH_PASSWORD);
            final String encryptYN = XPathUtil.selectString(doc, XPATH_ENCRYPT);
            if (passwordNode == null) {
                logger.error("No <password> in source file.");
                return result;
            }
            // Only the exact string true skips encryption; any other value, or a missing
            // attribute, leads to encrypting the text.
            if ("true".equals(encryptYN)) {
                logger.info(new StringBuffer().append(sourcePath).append(" is already encrypted.").toString());
                result = 0;
                return result;
            }
            // The first child of the password element is swapped for the encrypted text; if the
            // element is empty, replaceChild fails and the catch below reports the error.
            final Text encryptedText = doc.createTextNode(Crypto.encrypt(passwordText));
            passwordNode.replaceChild(encryptedText, passwordNode.getFirstChild());
            // An existing encrypt attribute gets its text child replaced; otherwise the attribute
            // is added to the element.
            if (encryptAttr != null) {
                final Text t = doc.createTextNode("true");
                encryptAttr.replaceChild(t, encryptAttr.getFirstChild());
            } else {
                ((Element) passwordNode).setAttribute(ATTR_ENCRYPT, "true");
            }
            // The stream is closed even when printing fails; errors from either propagate to the
            // outer catch and give exit code 1.
            OutputStream out = null;
            try {
                out = new BufferedOutputStream(new FileOutputStream(f2));
                XMLUtil.print(out, doc);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            logger.info("ENCRYPT_SUCCESSFUL");
            result = 0;
        } catch (Throwable e) {
            logger.error("Failed to encrypt.", e);
        }
        return result;
    }

    /**
     * Runs the configured scripts.
     * @param args ARGS
     * @param debug debug mode
     * @return exit status of the last executed script, or STATUS_UNKNOWN if connecting or running a script throws
     * @throws Exception 
     */
    private static int runScripts(String[] args, boolean debug) throws Exception {
        ScriptRunnerConfig config = loadConfig(args);
        ScriptRunnerConnectionFactory factory = config.getFactory();
        Properties confProps = config.getConfigProperties();

        // A true system property wins; otherwise the configuration's debug entry applies,
        // defaulting to false.
        if (!debug) {
            // not set on the command line: take the debug flag from the configuration
            debug = Boolean.valueOf(confProps.getProperty(KEY_DEBUG, String.valueOf(Boolean.FALSE)));
        }
        final ConsoleScriptRunnerLogger logger = new ConsoleScriptRunnerLogger(debug);
        // The factory logs through the same logger as this method.
        factory.setLogger(logger);
        
        // Stays null until newConnection succeeds, so the finally block closes only a connection
        // that was opened.
        ScriptRunnerConnection conn = null;
        // This value is returned if connecting or running any script throws.
        int exitStatus = ScriptRunnerResult.STATUS_UNKNOWN;
        try {
            conn = factory.newConnection();

            ScriptRunnerParam[] params = config.getParams();
            // Scripts run one after another on the one connection and exitStatus keeps only the
            // last, so an earlier failing status is overwritten by a later success; with no
            // parameters STATUS_UNKNOWN is returned.
            for (int i = 0; i < params.length; i++) {
                final ScriptRunnerParam param = params[i];
                logger.info(new StringBuffer()
                        .append("EXECUTION_START")
                        .append("|ID=").append(param.getID())
                        .append("|SCRIPT_PK=").append(param.getScriptPK())
                        .toString());
                
                // TIME in the end log is the wall-clock milliseconds spent in execute.
                long begin = System.currentTimeMillis();
                ScriptRunnerResult result = conn.execute(param);
                
                long end = System.currentTimeMillis();
                logger.info(new StringBuffer()
                        .append("EXECUTION_END")
                        .append("|ID=").append(param.getID())
                        .append("|EXIT_STATUS=").append(result.getExitStatus())
                        .append("|TIME=").append(end - begin)
                        .toString());
                exitStatus = result.getExitStatus();
                if (debug) {
                    logger.debug(new StringBuffer().append("OUTPUT=").append(result.getResultData()).toString());
                }
            }
        } catch (Throwable e) {
            // Any failure stops the remaining scripts and reports STATUS_UNKNOWN even when earlier
            // scripts finished.
            logger.error("Failed to execute ScriptRunner.", e);
            exitStatus = ScriptRunnerResult.STATUS_UNKNOWN;
        } finally {
            // A failure while closing is logged but does not change exitStatus.
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Throwable e) {
                logger.error("Failed to execute ScriptRunner.", e);
            }
        }
        return exitStatus;
    }
    
    /**
     * Returns a ScriptRunnerListener proxy, loaded through Main's class loader, that writes each
     * called method as one line name(arg1, arg2) to writer, flushes after every line and returns
     * null.
     */
    static ScriptRunnerListener createLoggingListener(final PrintWriter writer) throws Exception {
        return (ScriptRunnerListener) Proxy.newProxyInstance(
                (mainClass == null ? (mainClass = loadClass("com.zenlatix.ds.common.script.runner.Main")) : mainClass).getClassLoader(),
                new Class[] { (listenerClass == null) ? (listenerClass = loadClass("com.zenlatix.ds.common.script.ext.ScriptRunnerListener")) : listenerClass },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] arg)
                            throws Throwable {
                        String methodName = method.getName();
                        // hashCode and one-argument equals are answered directly instead of
                        // printed; hashCode comes from the handler object and equals compares
                        // identity with the proxy.
                        if (methodName.equals("hashCode")) {
                            return new Integer(super.hashCode());
                        } else if (methodName.equals("equals") && (arg != null && arg.length == 1)) {
                            return proxy == arg[0];
                        }
                        StringBuffer line = new StringBuffer();
                        line.append(methodName);
                        line.append("(");
                        // For example a call step("a", 3) prints step(a, 3), and a call with no
                        // arguments prints step().
                        if (arg != null && arg.length > 0) {
                            line.append(arg[0]);
                            for (int i = 1; i < arg.length; i++) {
                                line.append(", ").append(arg[i]);
                            }
                        }
                        line.append(")");
                        writer.println(line.toString());
                        writer.flush();
                        return null;
                    }
                });
    }
    
    /**
     * Loads the ScriptRunner configuration.
     * @param args ScriptRunner Argument
     * @return Config
     * @throws Exception 
     */
    private static ScriptRunnerConfig loadConfig(String[] args)
            throws Exception {
        // -c selects properties-only loading; any other first argument, or none, goes to the
        // default loader, which treats args[0] as the file name.
        if (args.length > 0) {
            if ("-c".equals(args[0])) {
                return loadConfigFromFile(args);
            } else {
                return loadDefaultConfig(args);
            }
        } else {
            return loadDefaultConfig(args);
        }
    }

    /**
     * Loads the configuration when <code>arg[0] = "-c"</code>.
     * @param args ScriptRunner Argument
     * @return Config
     * @throws Exception
     */
    private static ScriptRunnerConfig loadConfigFromFile(String[] args) throws Exception {
        // At least two arguments are needed, so -c with a file name and no parameters is
        // accepted.
        if (args.length >= 2) {
            // when properties file specified.
            // <CONF_FILE> is only Properties File.
            final String fileName = args[1];
            // The whole args array, including -c and the file name, is passed to init.
            final ScriptRunnerConfig config = new PropertiesScriptRunnerConfig();
            config.init(new File(fileName), args);
            return config;
        }
        else {
            throw new IllegalArgumentException("required conf file name.");
        }
    }
    
    /**
     * Loads the default ScriptRunner configuration.
     * <li>File Format: XML, or Properties if the XML cannot be loaded
     * <li>File Path: first argument, or scriptrunner.xml
     * @param args ARGS
     * @return Config
     * @throws Exception 
     */
    private static ScriptRunnerConfig loadDefaultConfig(final String[] args)
            throws Exception {
        // With no arguments scriptrunner.xml is read; for ScriptRunner my.xml p1 the file is
        // my.xml.
        String fileName = DEFAULT_XML_FILE;
        if (args.length >= 1) {
            fileName = args[0];
        }
        // XML is tried first; if its init throws, the same file is retried as properties.
        try {
            final ScriptRunnerConfig config = new XmlScriptRunnerConfig();
            config.init(new File(fileName), args);
            return config;
        } catch (Exception e) {
            try {
                final ScriptRunnerConfig config = new PropertiesScriptRunnerConfig();
                config.init(new File(fileName), args);
                return config;
            } catch (Exception e1) {
                // When both attempts fail, the XML error is rethrown and the properties error is
                // dropped.
                throw e;
            }
        }
    }
    
    /**
     * Looks up a class by name, turning a missing class into a <code>NoClassDefFoundError</code>.
     * @param name Class FQN
     * @return Class
     */
    static Class loadClass(String name) {
        try {
            return (Class) Class.forName(name);
        } catch (ClassNotFoundException ex) {
            // initCause keeps the ClassNotFoundException as the cause of the error.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
