/*
 * Runtime form of a branch component, forwarding its start, condition evaluation results and
 * outcome to the runtime context. alreadyFailed lets completed report success only when neither
 * failure path has run, since both of those already report to the context.
 */
package com.zenlatix.ds.script.runtime;

import java.util.Map;

public final class RuntimeBranch extends RuntimeComponent {

  private static final long serialVersionUID = -7809377581998647377L;

  private boolean alreadyFailed = false;

  public RuntimeBranch( final RuntimeScript script, final String id,
      final String name ) {
    super( script, id, name );
  }

  /**
   * The conditions are not used here.
   */
  public void init( final Map conditions ) throws Exception {
  }

  public void start( final RuntimeContext context ) throws Exception {
    prepare();
    // Reset so that a rerun of the branch can report success again in completed.
    alreadyFailed = false;
    context.branchStart( this );
  }

  public void evaluationSucceeded( final RuntimeContext context,
      final String relationID, final String relationName, final boolean result ) {
    context.evaluationSucceeded( relationID, relationName, result );
  }

  public void evaluationFailed( final RuntimeContext context,
      final String relationID, final String relationName,
      final Throwable failure ) {
    context.evaluationFailed( relationID, relationName, failure );
  }

  @Deprecated
  public void succeeded( final RuntimeContext context ) throws Exception {
    context.branchSucceeded( this );
  }

  public void componentFailed( final RuntimeContext context,
      final ComponentFailedException e ) throws Exception {
    // Always throws: the original failure when the success report works, otherwise a branch
    // failure that also carries the original one.
    alreadyFailed = true;
    try {
      context.branchSucceeded( this );
    } catch ( final Throwable t ) {
      final ComponentFailedException myException = context.branchFailed(
          this, t );
      myException.addFailure( e );
      throw myException;
    }
    throw e;
  }

  public void failed( final RuntimeContext context, final Throwable t )
      throws Exception {
    alreadyFailed = true;
    if ( resumeProcessingAfterFailure() ) {
      // setFailure records the failure on this component, but still throws it when it is marked as
      // in a global transaction.
      super.setFailure( context.branchFailed( this, t ) );
    } else {
      throw context.branchFailed( this, t );
    }
  }

  public void completed( RuntimeContext context ) throws Exception {
    if ( !alreadyFailed ) {
      context.branchSucceeded( this );
    }
  }
}
