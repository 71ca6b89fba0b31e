/*
 * Signals that a runtime component failed, carrying the component, an optional display name and
 * message code, and a snapshot of the component's data. The constructor builds a localized message
 * from the component's name or ID and the innermost cause that is not a PlugInException. It also
 * picks an exit status by the cause's type. Callers can mark the failure as inside a global
 * transaction, and RuntimeComponent.setFailure checks that mark to rethrow the failure instead of
 * recording it.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.messagecode.MessageCodeHolder;
import com.zenlatix.ds.common.spi.PlugInException;

import java.util.Map;

/**
 * コンポーネントの実行中にエラーが発生したことをあらわす例外です。
 *
 */
public class ComponentFailedException
    extends RuntimeScriptException
    implements MessageCodeHolder {
  private static final long serialVersionUID = -5846299150401981063L;

  /**
   * Transient, so after serialization this and sourceExceptionType are null, and the identity
   * checks below return false for any non-null argument.
   */
  private transient RuntimeComponent sourceComponent;
  private transient Class sourceExceptionType;
  private boolean inGlobalTransaction = false;
  private final Map data;
  private final String componentDisplayName;
  private MessageCode messageCode;

  public ComponentFailedException( final RuntimeComponent component, final String displayName, MessageCode messageCode,
                                   final Throwable t ) {
    super( toString( component, displayName, t ), t );
    // Only an InterruptedException cause gets -10105; every other cause, including a null one,
    // gets -10101.
    if ( t instanceof InterruptedException ) {
      super.setExitStatus( -10105 );
    } else {
      super.setExitStatus( -10101 );
    }
    this.sourceComponent = component;
    if ( t != null ) {
      sourceExceptionType = t.getClass();
    }
    this.componentDisplayName = displayName;
    this.messageCode = messageCode;
    // The component classes shown return a copy from getData, so this map keeps the data as it
    // stood when the failure was created.
    this.data = component.getData();
  }

  protected ComponentFailedException( String msg, RuntimeComponent component,
                                      String displayName ) {
    // Used without a cause, so no exit status is set here and the message code stays null.
    super( msg );
    sourceComponent = component;
    this.componentDisplayName = displayName;
    this.data = component.getData();
  }

  public MessageCode getMessageCode() {
    return messageCode;
  }

  public boolean isSourceComponent( final RuntimeComponent c ) {
    return sourceComponent == c;
  }

  public RuntimeComponent getSourceComponent() {
    return sourceComponent;
  }

  public String getComponentDisplayName() {
    return componentDisplayName;
  }

  public boolean isSourceException( final Class c ) {
    return sourceExceptionType == c;
  }

  public void setInGlobalTransaction( boolean inGlobalTransaction ) {
    this.inGlobalTransaction = inGlobalTransaction;
  }

  public boolean isInGlobalTransaction() {
    return inGlobalTransaction;
  }

  public Throwable getReadCause() {
    final Throwable t = super.getCause();
    // With no cause the exception itself is returned, so setFailure then records this class's
    // name.
    if ( t == null ) {
      return this;
    } else {
      return toCause( t );
    }
  }

  private static Throwable toCause( Throwable t ) {
    // Example: a PlugInException wrapping another PlugInException that wraps an IOException yields
    // the IOException, while a PlugInException with no cause is returned as it is.
    while ( t instanceof PlugInException ) {
      final Throwable tt = t.getCause();
      if ( tt == null ) {
        break;
      }
      t = tt;
    }
    return t;
  }

  private static String toString( final RuntimeComponent component,
                                  final String displayName, final Throwable t ) {
    // Example: a null name, ID "c12" and display name "Load" give "c12(Load)"; a null component
    // gives "(unknown)".
    String name = component == null ? null : component.getName();
    if ( name == null ) {
      name = component == null ? "(unknown)" : component.getID();
    }
    if ( displayName != null ) {
      name = name + "(" + displayName + ")";
    }
    final String cause;
    if ( t == null ) {
      cause = "(unknown)";
    } else {
      cause = toCause( t ).toString();
    }
    return Messages.getString( "runtime.component.failed", name, cause );
  }

  /**
   * Dataを返します。
   * 
   * @return data map.
   */
  public Map getData() {
    return this.data;
  }

  /**
   * Dataを返します。
   * 
   * @return data map.
   * @deprecated Use {@link #getData()}.
   */
  @Deprecated
  public Map getResult() {
    return getData();
  }

}
