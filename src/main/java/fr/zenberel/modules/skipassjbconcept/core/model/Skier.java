package fr.zenberel.modules.skipassjbconcept.core.model;

/**
 * Immutable; only the name is held, and it may be null.
 */
public class Skier {

  public final String name;

  public Skier(String name) {
    this.name = name;
  }

}
