package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ScriptRunner configuration read from an XML file (scriptrunner.xml):
 * <pre>
 * &lt;scriptrunner&gt;
 *   &lt;debug&gt;false&lt;/debug&gt;
 *   &lt;connection&gt;
 *     &lt;host&gt;127.0.0.1&lt;/host&gt; &lt;port&gt;7700&lt;/port&gt; &lt;ssl&gt;false&lt;/ssl&gt;
 *     &lt;description&gt;...&lt;/description&gt;
 *     &lt;user&gt;...&lt;/user&gt; &lt;password encrypt="false"&gt;...&lt;/password&gt;
 *   &lt;/connection&gt;
 *   &lt;params&gt;
 *     &lt;param project="service" script="script"&gt;
 *       &lt;input key="name"&gt;value&lt;/input&gt; &lt;option key="LOG_LEVEL"&gt;INFO&lt;/option&gt;
 *     &lt;/param&gt;
 *   &lt;/params&gt;
 * &lt;/scriptrunner&gt;
 * </pre>
 * The connection values become the ds.runner.* keys of {@link ScriptRunnerConnectionManager}
 * (over the values of scriptrunner.properties). A password with encrypt="true" was encrypted by
 * "ScriptRunner -e" and is decrypted here. When the command line has parameters after the file
 * name, each %{n} in a value is replaced by args[n] (args[0] is the file name).
 */
public class XmlScriptRunnerConfig implements ScriptRunnerConfig {

    /**
     * The document element must have this tag name, or init throws.
     */
    private static final String ROOT = "scriptrunner";

    private ScriptRunnerConnectionFactory factory;
    /**
     * Kept in document order, which is the order the scripts run in.
     */
    private final List params = new ArrayList();
    private final Properties configProperties = new Properties();
    /**
     * Null when the command line has nothing after the file name. resolve then returns values
     * unchanged.
     */
    private String[] args;

    /**
     * Creates an empty configuration; {@link #init(File, String[])} reads it.
     */
    public XmlScriptRunnerConfig() {
    }

    public Properties getConfigProperties() {
        return configProperties;
    }

    public ScriptRunnerConnectionFactory getFactory() {
        return factory;
    }

    public ScriptRunnerParam[] getParams() {
        // Returns a new array on each call, so changing the array does not change this list.
        return (ScriptRunnerParam[]) params.toArray(new ScriptRunnerParam[0]);
    }

    /**
     * Parses confFile. A file that is not XML, or whose root is not &lt;scriptrunner&gt;, or that
     * names no script, is rejected with an exception.
     */
    public void init(File confFile, String[] args) throws Exception {
        // Without parameters after the file name the values are taken as written.
        this.args = (args != null && args.length > 1) ? args : null;

        Document doc = XMLUtil.parseFile(confFile);
        Element root = doc.getDocumentElement();
        if (!ROOT.equals(root.getTagName())) {
            throw new IllegalArgumentException("UNEXPECTED_ROOT_ELEMENT[" + root.getTagName() + "]");
        }

        // Set only when the element is present. Otherwise "debug" stays absent from
        // configProperties.
        String debug = text(XMLUtil.getChildElementByTagName(root, Main.KEY_DEBUG));
        if (debug != null) {
            configProperties.setProperty(Main.KEY_DEBUG, debug);
        }

        Element connection = XMLUtil.getChildElementByTagName(root, "connection");
        Properties connProps = new Properties();
        putText(connProps, ScriptRunnerConnectionManager.KEY_HOST, connection, "host");
        putText(connProps, ScriptRunnerConnectionManager.KEY_PORT, connection, "port");
        putText(connProps, ScriptRunnerConnectionManager.KEY_DESCRIPTION, connection, "description");
        putText(connProps, ScriptRunnerConnectionManager.KEY_USER, connection, "user");
        Element password = XMLUtil.getChildElementByTagName(connection, "password");
        String passwordText = text(password);
        if (passwordText != null) {
            // Only the exact attribute text "true" decrypts. Any other value, or no attribute,
            // keeps the text as written. password is non-null here because text returned a value.
            if ("true".equals(password.getAttribute("encrypt"))) {
                passwordText = Crypto.decrypt(passwordText);
            }
            connProps.setProperty(ScriptRunnerConnectionManager.KEY_PASSWORD, passwordText);
        }
        // configProperties therefore also holds the password in decrypted form.
        configProperties.putAll(connProps);

        factory = ScriptRunnerConnectionManager.getInstance().createConnectionFactory(connProps);
        // ssl is not in connProps. It is set on the factory afterwards, and only when the element
        // exists. Any text other than "true" (case ignored) gives false.
        String ssl = text(XMLUtil.getChildElementByTagName(connection, "ssl"));
        if (ssl != null) {
            factory.setSSLEnabled(Boolean.valueOf(ssl).booleanValue());
        }

        Element[] paramElements = XMLUtil.getChildElementsByTagName(
                XMLUtil.getChildElementByTagName(root, "params"), "param");
        // At least one script must be named. An empty or missing <params> is rejected here.
        if (paramElements.length == 0) {
            throw new IllegalArgumentException("No <param> in " + confFile);
        }
        for (int i = 0; i < paramElements.length; i++) {
            Element p = paramElements[i];
            String project = resolve(p.getAttribute("project"));
            String script = resolve(p.getAttribute("script"));
            // DOM getAttribute returns "" for a missing attribute, so this check covers missing
            // and empty attributes alike.
            if (project.length() == 0 || script.length() == 0) {
                throw new IllegalArgumentException("<param> needs project and script.");
            }
            ScriptRunnerParam param = new ScriptRunnerParam();
            param.setScriptPK(ScriptPK.ofDeployedProject(project, script));
            param.setInput(toMap(p, "input"));
            param.setOption(toMap(p, "option"));
            params.add(param);
        }
    }

    /**
     * Collects the &lt;name key="k"&gt;v&lt;/name&gt; children of e.
     */
    private Map toMap(Element e, String name) {
        Map map = new HashMap();
        Element[] entries = XMLUtil.getChildElementsByTagName(e, name);
        for (int i = 0; i < entries.length; i++) {
            // A repeated key keeps the later value. A missing key attribute gives the key "".
            map.put(resolve(entries[i].getAttribute("key")), text(entries[i]));
        }
        return map;
    }

    private void putText(Properties props, String key, Element parent, String name) {
        String value = text(XMLUtil.getChildElementByTagName(parent, name));
        if (value != null) {
            props.setProperty(key, value);
        }
    }

    /**
     * @return the trimmed, resolved text of e, or null when e is missing
     */
    private String text(Element e) {
        if (e == null) {
            return null;
        }
        // Trimmed before resolving, so spaces that come from substituted arguments are kept.
        return resolve(e.getTextContent().trim());
    }

    private String resolve(String value) {
        return args == null ? value : VariableParser.resolve(value, args);
    }
}
