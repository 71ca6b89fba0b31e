/*
 * Base for script runtime components: each holds its owning script, an id, an optional name and a
 * per-component map of named runtime values. Values enter through setData, which wraps plain Java
 * objects into typed runtime value objects, or through setValue, which first disposes a replaced
 * Disposable. setFailure records a failure's cause under the failure keys, unless the failure
 * belongs to a global transaction, in which case it is rethrown. For an absent key, readers get
 * the Value.NULL sentinel, null, or a string wrapper holding null, depending on the accessor.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.script.variable.Value;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class RuntimeComponent implements Serializable {

    public static final String KEY_FAILURE_TYPE = "failureType";
    public static final String KEY_FAILURE_MESSAGE = "failureMessage";

    private final RuntimeScript script;
    private final String id;
    private final String name;
    private final boolean resumeProcessingAfterFailure;
    private final Map<String, RuntimeValueObject> data = new HashMap<String, RuntimeValueObject>();

    public RuntimeComponent(RuntimeScript script, String id) {
        this(script, id, null);
    }

    public RuntimeComponent(RuntimeScript script, String id, String name) {
        this.script = script;
        this.id = id;
        this.name = name;
        // Read once at construction, so later changes on the script do not affect an existing
        // component.
        this.resumeProcessingAfterFailure = script.resumeProcessingAfterFailure();
    }

    public final String getID() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final RuntimeScript getScript() {
        return script;
    }

    public final boolean resumeProcessingAfterFailure() {
        return resumeProcessingAfterFailure;
    }

    public final void setFailure(ComponentFailedException failure) throws ComponentFailedException {
        if (failure.isInGlobalTransaction()) {
            throw failure;
        } else {
            setValue(KEY_FAILURE_TYPE, new RuntimeValueObject_string(failure.getReadCause().getClass().getName()));
            setValue(KEY_FAILURE_MESSAGE, new RuntimeValueObject_string(failure.getReadCause().getMessage()));
        }
    }

    /**
     * Returns the Value.NULL sentinel rather than null for an absent key, which the get_error_
     * accessors detect by identity.
     */
    public final Value getValueObject(String key) {
        RuntimeValueObject obj = data.get(key);
        if (obj == null) {
            return Value.NULL;
        } else {
            return obj;
        }
    }

    public final String getString(String key) {
        if (data == null)
            return null;
        Object obj = data.get(key);
        if (obj == null)
            return null;
        return obj.toString();
    }

    public final Object getObject(String key) {
        RuntimeValueObject obj = data.get(key);
        if (obj == null) {
            return null;
        } else {
            return obj.toObject();
        }
    }

    /**
     * Each key must be a String or the cast throws ClassCastException. Values map by runtime type:
     * an Integer 5 becomes an int value and a Date becomes a date value, while anything unmatched,
     * including null, is wrapped as an xml value.
     */
    public final void setData(Map values) {
        Iterator iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            RuntimeValueObject runtime = null;
            if (value instanceof Integer) {
                runtime = new RuntimeValueObject_int((Integer) value);
            } else if (value instanceof String) {
                runtime = new RuntimeValueObject_string((String) value);
            } else if (value instanceof Boolean) {
                runtime = new RuntimeValueObject_boolean((Boolean) value);
            } else if (value instanceof byte[]) {
                runtime = new RuntimeValueObject_bytes(value);
            } else if (value instanceof BigDecimal) {
                runtime = new RuntimeValueObject_decimal((BigDecimal) value);
            } else if (value instanceof Date) {
                runtime = new RuntimeValueObject_date((Date) value);
            } else {
                runtime = new RuntimeValueObject_xml(value);
            }
            setValue(key, runtime);
        }
    }
    
    public final void clearData(){
        data.clear();
    }

    /**
     * Replacing an existing entry disposes the old object if it is Disposable. A dispose failure
     * is only logged as a warning, and the new value is still stored.
     */
    protected void setValue(String key, RuntimeValueObject value) {
        if (data.containsKey(key)) {
            Object oldObject = data.get(key).toObject();
            if (oldObject instanceof Disposable) {
                try {
                    ((Disposable) oldObject).dispose();
                } catch (Exception e) {
                    script.context.warn("Couldn't dispose: key=" + key + ", data=" + oldObject);
                }
            }
        }
        data.put(key, value);
    }

    /**
     * Reads the error_type entry and returns a string wrapper holding null when it is absent. A
     * stored value of another runtime type makes the cast throw ClassCastException.
     */
    public RuntimeValueObject_string get_error_type() {
        Value value = this.getValueObject("error_type");
        if (Value.NULL == value) {
            return new RuntimeValueObject_string(null);
        } else {
            return (RuntimeValueObject_string) value;
        }
    }

    public RuntimeValueObject_string get_error_message() {
        Value value = this.getValueObject("error_message");
        if (Value.NULL == value) {
            return new RuntimeValueObject_string(null);
        } else {
            return (RuntimeValueObject_string) value;
        }
    }

    public RuntimeValueObject_string get_error_trace() {
        Value value = this.getValueObject("error_trace");
        if (Value.NULL == value) {
            return new RuntimeValueObject_string(null);
        } else {
            return (RuntimeValueObject_string) value;
        }
    }

    /**
     * 현재 컴포넌트가 가진 Local Data들을 모두 반환한다. 
     */
    public Map<String, RuntimeValueObject> getData() {
        // Returns a copy, so callers that change the map do not alter this component's data,
        // though the value objects themselves are shared.
        Map<String, RuntimeValueObject> cloned = new HashMap<String, RuntimeValueObject>(data);
        cloned.putAll(data);
        return cloned;
    }
}
