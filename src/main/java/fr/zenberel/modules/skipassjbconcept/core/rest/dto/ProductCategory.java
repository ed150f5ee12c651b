/*
 * Maps a productCategory XML element used by both ProductDTO and AdditionalProductDTO: an int id,
 * an identity string, a nested NameDTO and an int type. All four elements are required, so a
 * category without its name element fails to read, unlike ConsumerCategoryDTO, where the name is
 * optional.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "productCategory")
public class ProductCategory {

  @Element
  private int productCategoryId;
  @Element
  private String productCategoryIdentity;
  @Element
  private NameDTO name;
  @Element
  private int productCategoryType;

  public int getProductCategoryId() {
    return productCategoryId;
  }

  public void setProductCategoryId(int productCategoryId) {
    this.productCategoryId = productCategoryId;
  }

  public String getProductCategoryIdentity() {
    return productCategoryIdentity;
  }

  public void setProductCategoryIdentity(String productCategoryIdentity) {
    this.productCategoryIdentity = productCategoryIdentity;
  }

  public NameDTO getName() {
    return name;
  }

  public void setName(NameDTO name) {
    this.name = name;
  }

  public int getProductCategoryType() {
    return productCategoryType;
  }

  public void setProductCategoryType(int productCategoryType) {
    this.productCategoryType = productCategoryType;
  }
}
