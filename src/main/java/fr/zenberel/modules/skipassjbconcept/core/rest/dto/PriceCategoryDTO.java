/*
 * Maps a priceCategory element with three required children: an int id, an identity string and an
 * int type. Of these, only the id has a getter and setter.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "priceCategory")
public class PriceCategoryDTO {

  @Element
  private int priceCategoryId;
  @Element
  private String priceCategoryIdentity;
  @Element
  private int priceCategoryType;

  public int getPriceCategoryId() {
    return priceCategoryId;
  }

  public void setPriceCategoryId(int priceCategoryId) {
    this.priceCategoryId = priceCategoryId;
  }

}
