/*
 * Simple XML fills both fields from a name element. Both are optional, so a missing lang attribute
 * or empty text leaves that field null, and nothing here trims the text.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

/**
 * A name of the pass catalogue in one language: {@code <name lang="fr">Forfait 6 jours</name>}.
 */
@Root(name = "name")
public class NameDTO {

  @Attribute(required = false)
  private String lang;

  @Text(required = false)
  private String value;

  public String getLang() {
    return lang;
  }

  public String getValue() {
    return value;
  }
}
