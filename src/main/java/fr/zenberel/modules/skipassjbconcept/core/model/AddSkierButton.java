/*
 * Holds no state; an instance carries meaning only through its type.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

public class AddSkierButton {
    public AddSkierButton() {}
}
