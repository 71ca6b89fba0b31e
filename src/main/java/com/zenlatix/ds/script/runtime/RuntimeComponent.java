/*
 * Base of the runtime components: each keeps its script, ID, optional name, the script's
 * resume-after-failure setting and a map of named runtime values. Values enter through setValue,
 * setData, setFailure and setMessageCode. Every replacement or reset disposes Disposable contents,
 * and prepare clears all data at the start of a run. For a missing key, readers get Value.NULL,
 * null or a string wrapper holding null, depending on the accessor. getData hands out a copy.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.script.variable.Value;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 実行時のコンポーネントを表します。
 * 
 *
 */
public abstract class RuntimeComponent
    implements Serializable {

  public static final String KEY_FAILURE_TYPE = "failureType"; //$NON-NLS-1$
  public static final String KEY_FAILURE_MESSAGE = "failureMessage"; //$NON-NLS-1$
  private final RuntimeScript script;
  private final String id;
  private final String name;

  /**
   * Read from the script once at construction, so later changes on the script do not affect this
   * component.
   */
  private final boolean resumeProcessingAfterFailure;

  private final Map<String, RuntimeValueObject> data = new HashMap<String, RuntimeValueObject>();

  public RuntimeComponent( final RuntimeScript script, final String id ) {
    this( script, id, null );
  }

  public RuntimeComponent( final RuntimeScript script, final String id,
      final String name ) {
    this.script = script;
    this.id = id;
    this.name = name;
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

  public final void setFailure( final ComponentFailedException failure )
      throws ComponentFailedException {
    // In a global transaction the failure is rethrown instead of recorded, even when the component
    // resumes after failure.
    if ( failure.isInGlobalTransaction() ) {
      throw failure;
    } else {
      // Example: a failure whose cause is a PlugInException wrapping an IOException records
      // java.io.IOException and that exception's message; with no cause, the
      // ComponentFailedException itself is used.
      setValue( KEY_FAILURE_TYPE,
          new RuntimeValueObject_string( failure.getReadCause().getClass().getName() ) );
      setValue( KEY_FAILURE_MESSAGE,
          new RuntimeValueObject_string( failure.getReadCause().getMessage() ) );
    }
  }

  public final Value getValueObject( final String key ) {
    final RuntimeValueObject obj = data.get( key );
    // A missing key yields the shared Value.NULL, which the get_ accessors below test by identity.
    if ( obj == null ) {
      return Value.NULL;
    } else {
      return obj;
    }
  }

  public final String getString( final String key ) {
    if ( data == null ) {
      return null;
    }
    final Object obj = data.get( key );
    if ( obj == null ) {
      return null;
    } else {
      return obj.toString();
    }
  }

  public final Object getObject( final String key ) {
    final RuntimeValueObject obj = data.get( key );
    if ( obj == null ) {
      return null;
    } else {
      return obj.toObject();
    }
  }

  public final void setData( final Map data ) {
    for ( final Iterator i = data.entrySet().iterator(); i.hasNext(); ) {
      final Map.Entry entry = (Map.Entry) i.next();
      final String key = (String) entry.getKey();
      final Object value = entry.getValue();

      RuntimeValueObject runtime = null;

      // Checks run in this order, and any other type, including a null value or a Long, is wrapped
      // as XML. Example: Integer 5 becomes an int wrapper, while 5L becomes an XML wrapper.
      if ( value instanceof Integer ) {
        runtime = new RuntimeValueObject_int( (Integer) value );
      } else if ( value instanceof String ) {
        runtime = new RuntimeValueObject_string( (String) value );
      } else if ( value instanceof Boolean ) {
        runtime = new RuntimeValueObject_boolean( (Boolean) value );
      } else if ( value instanceof byte[] ) {
        runtime = new RuntimeValueObject_bytes(
            value );
      } else if ( value instanceof BigDecimal ) {
        runtime = new RuntimeValueObject_decimal( (BigDecimal) value );
      } else if ( value instanceof Date ) {
        runtime = new RuntimeValueObject_date( (Date) value );
      } else {
        runtime = new RuntimeValueObject_xml( value );
      }

      // Goes through setValue, so a replaced Disposable value is disposed.
      setValue( key, runtime );
    }
  }

  /**
   * 保持しているデータのうち破棄可能なものを破棄し、データを初期化します。
   */
  protected final void prepare() {
    // A failed dispose is only logged through the script's context, and the loop goes on with the
    // remaining keys.
    for ( String key : data.keySet() ) {
      final Object object = data.get( key ).toObject();
      if ( object instanceof Disposable ) {
        try {
          ( (Disposable) object ).dispose();
        } catch ( final Exception e ) {
          // ignore
          this.script.context.warn( "Couldn't dispose: key=" + key + ", data="
              + object );
        }
      }
    }
    // Cleared after the loop rather than during it, so the key iteration stays valid.
    clearData();
  }

  public final void clearData() {
    this.data.clear();
  }

  protected void setValue( final String key, final RuntimeValueObject value ) {
    // Only an existing entry is checked, and its old object is disposed before the new value takes
    // its place.
    if ( data.containsKey( key ) ) {
      final Object oldObject = data.get( key ).toObject();
      if ( oldObject instanceof Disposable ) {
        try {
          ( (Disposable) oldObject ).dispose();
        } catch ( final Exception e ) {
          // ignore
          this.script.context.warn( "Couldn't dispose: key=" + key + ", data="
              + oldObject );
        }
      }
    }
    data.put( key, value );
  }

  /** MessageCodeを格納します。 */
  public void setMessageCode( MessageCode messageCode ) {
    String category;
    String code;
    String level;
    // A null code stores empty strings for all three keys, so the getters then return empty
    // strings rather than a wrapper holding null.
    if ( messageCode != null ) {
      category = messageCode.getCategory();
      code = messageCode.getCode();
      level = messageCode.getLevel().toString();
    } else {
      category = "";
      code = "";
      level = "";
    }
    setValue( "message_category", new RuntimeValueObject_string(
        category ) );
    setValue( "message_code",
        new RuntimeValueObject_string( code ) );
    setValue( "message_level", new RuntimeValueObject_string( level ) );
  }

  public RuntimeValueObject_string get_message_category() {
    final Value value = getValueObject( "message_category" );
    // A missing key gives a wrapper holding null, and a stored value is cast, so the key must hold
    // a string wrapper, as setMessageCode ensures.
    if ( Value.NULL == value ) {
      return new RuntimeValueObject_string( null );
    }
    return (RuntimeValueObject_string) value;
  }

  public RuntimeValueObject_string get_message_code() {
    final Value value = getValueObject( "message_code" );
    if ( Value.NULL == value ) {
      return new RuntimeValueObject_string( null );
    }
    return (RuntimeValueObject_string) value;
  }

  public RuntimeValueObject_string get_message_level() {
    final Value value = getValueObject( "message_level" );
    if ( Value.NULL == value ) {
      return new RuntimeValueObject_string( null );
    }
    return (RuntimeValueObject_string) value;
  }

  public RuntimeValueObject_string get_error_type() {
    // Same pattern for the error keys, which RuntimeBusinessComponent leaves out of its getData
    // result.
    final Value value = getValueObject( "error_type" );
    if ( Value.NULL == value ) {
      return new RuntimeValueObject_string( null );
    }
    return (RuntimeValueObject_string) value;
  }

  public RuntimeValueObject_string get_error_message() {
    final Value value = getValueObject( "error_message" );
    if ( Value.NULL == value ) {
      return new RuntimeValueObject_string( null );
    }
    return (RuntimeValueObject_string) value;
  }

  public RuntimeValueObject_string get_error_trace() {
    final Value value = getValueObject( "error_trace" );
    if ( Value.NULL == value ) {
      return new RuntimeValueObject_string( null );
    }
    return (RuntimeValueObject_string) value;
  }

  /**
   * 本コンポーネントに格納されているデータのMapを返します。<br>
   * このMapを操作しても、本コンポーネントでの データは変更されません。
   * 
   * @return 本コンポーネントに格納されているデータのMap
   */
  public Map<String, RuntimeValueObject> getData() {
    // A new map is built on each call, so changes to it do not reach this component's data, though
    // the value objects themselves are shared.
    Map<String, RuntimeValueObject> cloned = new HashMap<String, RuntimeValueObject>( data );
    cloned.putAll( this.data );
    return cloned;
  }
}
