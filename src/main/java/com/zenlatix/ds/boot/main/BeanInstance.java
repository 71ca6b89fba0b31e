/*
 * Wraps one JavaBean object and reads, writes and calls it by name through reflection, converting
 * property values to and from text. Each constructor fixes the instance, its class and the
 * BeanInfo from Introspector. setAsText and getAsText look up a PropertyDescriptor by name and
 * convert the text with a PropertyEditor from PropertyEditorManager. When there is no editor,
 * writing falls back to a constructor taking one String and reading falls back to toString. Every
 * reflective call goes through the private invoke, which rethrows the target method's own
 * exception instead of the InvocationTargetException wrapper.
 */
package com.zenlatix.ds.boot.main;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Properties;

public class BeanInstance {

    /**
     * Parameter list that newInstance looks up when a property type has no PropertyEditor: a
     * public constructor taking a single String.
     */
    private static final Class[] DEFAULT_CONSTRUCTOR_PARAM_TYPES = { String.class };

    private final Object beanInstance;

    private final Class beanClass;

    /**
     * Introspected once per instance, and searched by both getProperty and printProperties, so
     * properties inherited from superclasses are included.
     */
    private final BeanInfo beanInfo;

    public BeanInstance(String cls) throws Exception {
        this(Class.forName(cls));
    }

    public BeanInstance(Class cls) throws Exception {
        // Requires an accessible no-argument constructor on the class.
        this.beanInstance = cls.newInstance();
        this.beanClass = cls;
        this.beanInfo = Introspector.getBeanInfo(this.beanClass);
    }

    public BeanInstance(Object bean) throws Exception {
        this.beanInstance = bean;
        this.beanClass = bean.getClass();
        this.beanInfo = Introspector.getBeanInfo(this.beanClass);
    }

    public Object getInstance() {
        return this.beanInstance;
    }

    /**
     * @param props with String keys and String values.
     */
    public void setProperties(Properties props) throws Exception {
        // Keys are applied in the iteration order of Properties, which is unspecified, so setters
        // called here should not rely on order. A non-String key fails the cast, and the first
        // failing key stops the loop after earlier keys have already been applied.
        for (Iterator i = props.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            setAsText(key, props.getProperty(key));
        }
    }

    public void printProperties(PrintStream out) throws Exception {
        PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                if (properties[i] != null) {
                    // Write-only properties make getAsText throw IllegalAccessException, which is
                    // swallowed so they are skipped; any other exception ends the listing.
                    try {
                        String key = properties[i].getName();
                        String value = getAsText(properties[i]);
                        // Each property prints as [name=value], and a null value prints as
                        // [name=null].
                        out.println("[" + key + "=" + value + "]");
                    } catch (IllegalAccessException ignore) {
                        // not readable, ignore
                    }
                }
            }
        }
    }

    public void setAsText(String key, String value) throws Exception {
        PropertyDescriptor property = getProperty(key);
        Method write = property.getWriteMethod();
        // A property without a setter is rejected before any conversion is attempted.
        if (write == null) {
            throw new IllegalAccessException(beanClass.getName() + "#" + key + " is read only");
        }
        // Converts the text to the declared property type; for example, the int editor turns
        // "8080" into an Integer, which reflection then unboxes for the setter.
        Object param = newInstance(property.getPropertyType(), value);
        invoke(write, new Object[] { param });
    }

    public String getAsText(String key) throws Exception {
        PropertyDescriptor property = getProperty(key);
        return getAsText(property);
    }

    public Object invoke(String method) throws Exception {
        return invoke(method, new Class[]{}, new Object[]{});
    }

    public Object invoke(String method, Class[] paramTypes, Object[] paramValues) throws Exception {
        // getMethod finds only public methods, including inherited ones, whose parameter types
        // match exactly; otherwise it throws NoSuchMethodException.
        Method m = beanClass.getMethod(method, paramTypes);
        return invoke(m, paramValues);
    }

    private String getAsText(PropertyDescriptor property) throws Exception {
        Method read = property.getReadMethod();
        if (read == null) {
            throw new IllegalAccessException(beanClass.getName() + "#" + property.getName() + " is write only");
        }
        // A null getter result returns null directly rather than going through an editor.
        Object value = invoke(read, new Object[0]);
        if (value == null) {
            return null;
        }
        Class type = property.getPropertyType();
        // With an editor, the text follows the editor's format; without one, the value's toString
        // is used.
        PropertyEditor editor = PropertyEditorManager.findEditor(type);
        if (editor == null) {
            return value.toString();
        }

        editor.setValue(value);
        return editor.getAsText();
    }

    /**
     * Linear search by exact, case-sensitive name; an unknown name raises NoSuchFieldException
     * carrying class#key.
     */
    private PropertyDescriptor getProperty(String key) throws NoSuchFieldException {
        PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                if (properties[i] != null) {
                    if (properties[i].getName().equals(key)) {
                        return properties[i];
                    }
                }
            }
        }
        throw new NoSuchFieldException(beanClass.getName() + "#" + key);
    }

    /**
     * Returns the editor's value when an editor is registered for the type, and otherwise calls a
     * public one-String constructor; a type with neither raises IllegalArgumentException.
     */
    private Object newInstance(Class type, String value) throws Exception {
        PropertyEditor editor = PropertyEditorManager.findEditor(type);
        Object param = null;
        if (editor != null) {
            // The editor can throw IllegalArgumentException for text it rejects, such as "abc" for
            // an int.
            editor.setAsText(value);
            return editor.getValue();
        }

        try {
            Constructor constructor = type.getConstructor(DEFAULT_CONSTRUCTOR_PARAM_TYPES);
            return constructor.newInstance(new Object[] { value });
        } catch (NoSuchMethodException ex) {
            throw new IllegalArgumentException("PropertyType [" + type.getName()
                    + "] was expected to have the Editor or the Constructor with one String parameter, but was not.");
        }
    }

    private Object invoke(Method method, Object[] params) throws Exception {
        try {
            return method.invoke(beanInstance, params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof Exception) {
                throw (Exception)t;
            } else if (t instanceof Error) {
                throw (Error)t;
            } else {
                throw e;
            }
        }
    }

}
