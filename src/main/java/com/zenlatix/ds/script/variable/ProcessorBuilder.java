package com.zenlatix.ds.script.variable;

/**
 * Builds a {@link Processor} from the model text saved with a variable processing component.
 */
public interface ProcessorBuilder {

  /**
   * @param model the saved model (a properties text naming the processor TYPE and its settings)
   * @return the processor
   * @throws Exception if the model cannot be built
   */
  Processor buildProcessor(String model) throws Exception;
}
