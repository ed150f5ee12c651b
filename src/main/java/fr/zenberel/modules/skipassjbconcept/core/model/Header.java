/*
 * Immutable holder of one label string, set once by the constructor.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

public class Header {

  public final String label;

  public Header(String label) {
    this.label = label;
  }
}
