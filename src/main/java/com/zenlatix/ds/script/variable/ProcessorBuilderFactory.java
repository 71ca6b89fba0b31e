package com.zenlatix.ds.script.variable;

/**
 * Gives the {@link ProcessorBuilder} of the installed mapper runtime. The class is named by the
 * system property {@value #PROPERTY_BUILDER_CLASS}, by default {@value #DEFAULT_BUILDER_CLASS},
 * and loaded through the context class loader (else this class's loader).
 */
public final class ProcessorBuilderFactory {

  /** System property naming the builder class. */
  public static final String PROPERTY_BUILDER_CLASS = "dataspider.script.variable.ProcessorBuilder";

  /** The mapper runtime's builder. */
  public static final String DEFAULT_BUILDER_CLASS = "com.zenlatix.ds.vp.impl.ProcessorBuilderImpl";

  private ProcessorBuilderFactory() {
  }

  /**
   * @return a new builder
   * @throws Exception if the builder class cannot be loaded or instantiated
   */
  public static ProcessorBuilder createBuilder() throws Exception {
    String className = System.getProperty(PROPERTY_BUILDER_CLASS, DEFAULT_BUILDER_CLASS);
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    // Threads created outside a container may have no context class loader; this class's own
    // loader is then used to find the builder class.
    if (loader == null) {
      loader = ProcessorBuilderFactory.class.getClassLoader();
    }
    Class<?> c = Class.forName(className, true, loader);
    // The builder class needs a public no-argument constructor and must implement
    // ProcessorBuilder, or this cast throws ClassCastException.
    return (ProcessorBuilder) c.getDeclaredConstructor().newInstance();
  }
}
