/*
 * Maps a consumerCategory XML element: an id, an identity string, an optional name, an int type
 * value and an age range given as two ints. Only name may be absent; every other element is
 * required, so a missing one makes the read fail.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "consumerCategory")
public class ConsumerCategoryDTO {

  @Element
  private int consumerCategoryId;
  @Element
  private String consumerCategoryIdentity;
  /**
   * required = false lets the element be missing, which leaves name null; callers reading getName
   * must allow for that.
   */
  @Element(required = false)
  private NameDTO name;
  @Element
  private int consumerCategoryTypage;
  /**
   * Min and max arrive as independent ints; nothing here checks that min is not above max.
   */
  @Element
  private int consumerCategoryAgeMin;
  @Element
  private int consumerCategoryAgeMax;

  public int getConsumerCategoryId() {
    return consumerCategoryId;
  }

  public void setConsumerCategoryId(int id) {
    this.consumerCategoryId = id;
  }

  public String getConsumerCategoryIdentity() {
    return consumerCategoryIdentity;
  }

  public void setConsumerCategoryIdentity(String code) {
    this.consumerCategoryIdentity = code;
  }

  public NameDTO getName() {
    return name;
  }

  public void setName(NameDTO name) {
    this.name = name;
  }

  public int getConsumerCategoryTypage() {
    return consumerCategoryTypage;
  }

  public void setConsumerCategoryTypage(int consumerCategoryTypage) {
    this.consumerCategoryTypage = consumerCategoryTypage;
  }

  public int getConsumerCategoryAgeMin() {
    return consumerCategoryAgeMin;
  }

  public void setConsumerCategoryAgeMin(int consumerCategoryAgeMin) {
    this.consumerCategoryAgeMin = consumerCategoryAgeMin;
  }

  public int getConsumerCategoryAgeMax() {
    return consumerCategoryAgeMax;
  }

  public void setConsumerCategoryAgeMax(int consumerCategoryAgeMax) {
    this.consumerCategoryAgeMax = consumerCategoryAgeMax;
  }
}
