/*
 * Prepares the data-processing connection held by the runtime context and creates an operation on
 * it. The script, reached through a supplier, gives the connection option. Through its project it
 * also gives the archive used as the namespace for every resource and for the operation. Each
 * referenced resource not yet initialized in that namespace is set up from its project config
 * entry before the operation is created, either from a named pool or as a new resource.
 */
package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.script.share.DataProcessingResourceConfig;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Supplier;

final class OperationLoader {

  private OperationLoader() {
  }

  static DataProcessingOperation loadOperation(
      final RuntimeComponent component, final String moduleName,
      final String operationName, final Map referenceNames,
      final Map operationProperties, final RuntimeContext context )
      throws Exception {
    // The lambda delays the getScript call until the shared overload runs.
    return loadOperation( () -> component.getScript(), 
        moduleName, operationName, referenceNames, operationProperties, context );
  }

  static DataProcessingOperation loadOperation(
      final Supplier<RuntimeScript> scriptSupplier, final String moduleName,
      final String operationName, final Map referenceNames,
      final Map operationProperties, final RuntimeContext context )
      throws Exception {
    final RuntimeScript script = scriptSupplier.get();
    final RuntimeProject project = script.getProject();
    final String namespace = project.getArchive();
    final DataProcessingConnection con = context.getDataProcessingConnection();
    // The option is set before any resource is initialized or the operation is created.
    con.setOption( script.getOption() );
    // Only the map's values are used as reference names, each cast to String; the keys are
    // ignored.
    for ( final Iterator i = referenceNames.values().iterator(); i.hasNext(); ) {
      final String referenceName = (String) i.next();
      if ( !con.isResourceInitialized( namespace, referenceName ) ) {
        final RuntimeDataProcessingResourceConfigEntry entry = project.getEntry(
            RuntimeDataProcessingResourceConfigEntry.class, referenceName );
        if ( entry == null ) {
          context.warn( Messages.getString(
              "data.processing.call.resource.entry.not.found", referenceName ) );
          // A missing entry is only warned about and skipped, so operation creation still goes
          // ahead without that resource.
          continue;
        } else {
          final DataProcessingResourceConfig conf = entry.getConf();
          final String poolName = conf.getPoolName();
          // A pool name takes precedence; module, resource name and properties are used only when
          // it is null.
          if ( poolName != null ) {
            context.finfo( Messages.getString(
                "data.processing.call.loading.pooled.resource", poolName ) );
            con.initResource( namespace, referenceName, poolName );
          } else {
            context.debug( Messages.getString(
                "data.processing.call.loading.new.resource",
                conf.getModuleName(), conf.getResourceName() ) );
            con.initResource( namespace, referenceName, conf.getModuleName(),
                conf.getResourceName(), conf.getResourceProperties() );
          }
        }
      }
    }
    context.debug( Messages.getString( "data.processing.call.loading.operation",
        moduleName, operationName ) );
    return con.createOperation( namespace, moduleName, operationName,
        operationProperties );
  }
}
