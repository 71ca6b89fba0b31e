/*
 * Builds a ScriptRunnerConnectionFactory from layered properties: scriptrunner.properties on the
 * classpath, then the same file in the working directory, then, in the overload, the caller's
 * properties, each layer overriding keys of the one before. createFactory instantiates the class
 * named by ds.runner.factory.class or the HTTP default, copies host, port, description, user and
 * password when non-empty, and passes every ds.runner.option. entry with its prefix removed. One
 * shared instance is reached through getInstance.
 */
package com.zenlatix.ds.common.script.runner;

import com.zenlatix.ds.common.script.ScriptRunnerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Creates ScriptRunnerConnectionFactory instances.
 * <li>Uses HttpScriptRunnerConnectionFactory unless the properties name another factory.class.
 *
 */
public class ScriptRunnerConnectionManager {
    
    public static final String KEY_PREFIX = "ds.runner.";
    public static final String KEY_HOST = KEY_PREFIX + "host";
    public static final String KEY_PORT = KEY_PREFIX + "port";
    public static final String KEY_DESCRIPTION = KEY_PREFIX + "description";
    public static final String KEY_USER = KEY_PREFIX + "user";
    public static final String KEY_PASSWORD = KEY_PREFIX + "password";
    public static final String KEY_FACTORY_CLASS = KEY_PREFIX + "factory.class";
    public static final String KEY_OPTION_PREFIX = KEY_PREFIX + "option.";
    
    /**
     * Resolved during class initialization through loadClass, which also fills factoryClassCache;
     * a missing default class stops this class from initializing.
     */
    private static final Class defaultFactoryClass = (ScriptRunnerConnectionManager.factoryClassCache == null ? (ScriptRunnerConnectionManager.factoryClassCache = loadClass("com.zenlatix.ds.common.script.http.HttpScriptRunnerConnectionFactory")) : ScriptRunnerConnectionManager.factoryClassCache);

    private static final String PROPERTIES_FILE = "scriptrunner.properties";
    
    /**
     * Created at class initialization; the private constructor leaves this as the only instance.
     */
    private static final ScriptRunnerConnectionManager INSTANCE = new ScriptRunnerConnectionManager();
    
    static Class factoryClassCache;
    
    public static ScriptRunnerConnectionManager getInstance() {
        return INSTANCE;
    }
    
    private ScriptRunnerConnectionManager() {
        
    }
    
    public ScriptRunnerConnectionFactory createConnectionFactory()
            throws ScriptRunnerException, IOException {
        // Keys loaded later overwrite earlier ones, so the working-directory file beats the
        // classpath copy.
        Properties props = new Properties();
        // try load from the classpath.
        loadPropertiesResource(props, PROPERTIES_FILE);
        
        // try load from the current directory.
        loadProperties(props, new File(PROPERTIES_FILE));
        
        // Missing files are skipped, so with neither present the default factory is built with an
        // empty option map.
        return createFactory(props);
    }
    
    public ScriptRunnerConnectionFactory createConnectionFactory(
            final Properties args) throws ScriptRunnerException, IOException {
        Properties props = new Properties();
        // try load from the classpath.
        loadPropertiesResource(props, PROPERTIES_FILE);
        
        // try load from the current directory.
        loadProperties(props, new File(PROPERTIES_FILE));
        
        // The caller's entries win over both files, e.g. ds.runner.host=b here replaces
        // ds.runner.host=a from a file.
        props.putAll(args);
        
        return createFactory(props); 
    }
    
    /**
     * Returns false when the file cannot be opened; read errors propagate as IOException after the
     * stream is closed.
     */
    private boolean loadProperties(final Properties props, final File f) throws IOException {
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            props.load(in);
        } catch (FileNotFoundException ignored) {
            // ignore
            return false;
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return true;
    }
    
    /**
     * Looks the resource up through this class's class loader and returns false when it is not
     * found.
     */
    private boolean loadPropertiesResource(final Properties props, final String resource) throws IOException {
        InputStream in = null;
        try {
            in = getClass().getClassLoader().getResourceAsStream(resource);
            if (in != null) {
                props.load(in);
            } else {
                return false;
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return true;
    }
    
    private ScriptRunnerConnectionFactory createFactory(Properties props)
            throws ScriptRunnerException, IOException {
        String factoryClassName = (String) props.get(KEY_FACTORY_CLASS);
        Class factoryClass = null;
        // An empty value falls back to the default class just like an absent key.
        if (factoryClassName != null && !factoryClassName.equals("")) {
            try {
                // The named class is loaded and initialized with this class's loader; any failure,
                // including a missing class, becomes a ScriptRunnerException.
                factoryClass = Class.forName(factoryClassName, true, getClass().getClassLoader());
            } catch (Exception e) {
                throw new ScriptRunnerException(
                        "ScriptRunnerConnectionFactory Class load failed.", e);
            }
        } else {
            // use default class
            factoryClass = defaultFactoryClass;
        }
        
        ScriptRunnerConnectionFactory factory = null;
        try {
            // Needs an accessible no-argument constructor; a class that does not implement the
            // factory interface fails the cast, which is also wrapped as ScriptRunnerException.
            factory = (ScriptRunnerConnectionFactory) factoryClass
                    .newInstance();
        } catch (Exception e) {
            throw new ScriptRunnerException(
                    "ScriptRunnerConnectionFactory Instance load failed.", e);
        }
        
        // properties
        
        String host = props.getProperty(KEY_HOST);
        // Empty values count as absent, so the factory keeps whatever it has for that setting.
        if (host != null && !host.equals("")) {
            factory.setHost(host);
        }
        
        String portStr = props.getProperty(KEY_PORT);
        if (portStr != null && !portStr.equals("")) {
            try {
                // A non-numeric port such as 80a is ignored and setPort is not called.
                int port = Integer.parseInt(portStr);
                factory.setPort(port);
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        String description = props.getProperty(KEY_DESCRIPTION);
        if (description != null && !description.equals("")) {
            factory.setDescription(description);
        }
        
        String user = props.getProperty(KEY_USER);
        if (user != null && !user.equals("")) {
            factory.setUser(user);
        }
        
        String password = props.getProperty(KEY_PASSWORD);
        if (password != null && !password.equals("")) {
            factory.setPassword(password);
        }
        
        // For example ds.runner.option.timeout=30 becomes the entry timeout mapped to 30.
        Map options = new HashMap();
        for (Iterator i = props.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (key.startsWith(KEY_OPTION_PREFIX)) {
                options.put(key.substring(KEY_OPTION_PREFIX.length()), props.getProperty(key));
            }
        }
        // Called even when no option keys exist, with an empty map.
        factory.setOption(options);

        return factory;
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
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
