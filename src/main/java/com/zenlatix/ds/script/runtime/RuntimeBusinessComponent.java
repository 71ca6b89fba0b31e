/*
 * Runtime form of a business component that reports start, success and failure to the context.
 * When the script resumes after failure, it records the failure on itself instead of throwing it.
 */
package com.zenlatix.ds.script.runtime;

import java.util.Map;

public class RuntimeBusinessComponent extends RuntimeComponent {

  private static final long serialVersionUID = 2224314547339545851L;

  public RuntimeBusinessComponent( final RuntimeScript script, final String id ) {
    super( script, id, null );
  }

  public RuntimeBusinessComponent( final RuntimeScript script,
      final String id, final String name ) {
    super( script, id, name );
  }

  public void start( final RuntimeContext context ) throws Exception {
    prepare();
    context.componentStart( this );
  }

  public void succeeded( final RuntimeContext context ) throws Exception {
    context.componentSucceeded( this );
  }

  public void failed( final RuntimeContext context, final Throwable t )
      throws Exception {

    // Done before the failure is reported, so it happens on both the resume path and the throwing
    // path.
    ErrorOutputUtil.setErrorOutput( this, t );

    if ( resumeProcessingAfterFailure() ) {
      super.setFailure( context.componentFailed( this, t ) );
    } else {
      throw context.componentFailed( this, t );
    }
  }

  @Override
  public Map<String, RuntimeValueObject> getData() {
    final Map<String, RuntimeValueObject> filteredMap = super.getData();
    // super.getData returns a copy, so removing the error entries hides them only from the
    // returned map, and get_error_type and the related getters can still read them.
    filteredMap.remove( "error_type" );
    filteredMap.remove( "error_message" );
    filteredMap.remove( "error_trace" );
    return filteredMap;
  }
}
