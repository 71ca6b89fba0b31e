package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.fw.Assert;

/**
 * Runs several verifiers in the order they were added.
 * 
 */
public class VerifierChain implements Verifier {

  /**
   * Root node of a singly linked chain, created empty; an empty chain verifies every value.
   */
  private final Node node = new Node();

  public void addVerifier(Verifier verifier) {
    Assert.notNull(verifier, "Verifier");
    this.node.add(verifier);
  }

  public void verify(String value, Configurator config) throws Exception {
    this.node.verify(value, config);
  }

  /**
   * A node class that can have a single verifier.
   */
  private class Node {

	private Verifier verifier = null;
    private Node next = null;

    void add(Verifier verifier) {
      // The first verifier fills an empty node; later ones are appended at the tail, keeping the
      // order they were added.
      if (this.verifier == null) {
        this.verifier = verifier;
        return;
      }
      if (this.next == null) {
        this.next = new Node();
      }
      this.next.add(verifier);
    }

    /**
     * Invokes the verifier(s) that are associated to this chain in FIFO order
     * 
     * @param value the parameter value
     * @param config the configurator
     * @throws Exception an exception occurred from a verifier
     */
    void verify(String value, Configurator config) throws Exception {
      // Only an empty root can lack a verifier, so reaching it means the chain has none.
      if (this.verifier == null) {
        return;
      }
      // Invokes this verifier first, then the next verifier.
      this.verifier.verify(value, config);
      // A verifier that throws stops the chain, so later verifiers are not run.
      if (this.next != null) {
        this.next.verify(value, config);
      }
    }

  }

}
