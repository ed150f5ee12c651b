/*
 * Maps one additionalProduct XML element through Simple XML annotations. Repeated name elements
 * sit inline, while validity categories and prices come as wrapped lists of the same DTO types
 * that ProductDTO uses. Getters and setters copy fields directly, and ProductDTO holds these
 * objects in its optional additionalProducts list.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "additionalProduct")
public class AdditionalProductDTO {

  /**
   * inline = true means each name element appears directly under additionalProduct, with no
   * wrapping list element.
   */
  @ElementList(inline = true)
  private ArrayList<NameDTO> names;

  @Element
  private int additionalProductId;
  @Element
  private String additionalProductIdentity;
  @Element
  private String productType;
  @Element
  private boolean productDepotTicket;
  @Element
  private ProductCategory productCategory;
  /**
   * A wrapped list: it expects a validityCategories element that contains ValidityCategoryDTO
   * entries.
   */
  @ElementList
  private ArrayList<ValidityCategoryDTO> validityCategories;

  @Element
  private int consumerCategoryIdKey;
  @Element
  private int priceCategoryIdKey;
  @Element
  private int consumerCategoryId;
  /**
   * An int element; non-numeric text makes the whole read fail.
   */
  @Element
  private int additionalProductQuantity;
  @Element
  private String additionalProductUsage;
  @Element
  private boolean additionalProductIssueOnSameTicket;
  /**
   * Wrapped list of ProductPriceDTO, each pairing consumer, price and validity categories with an
   * amount.
   */
  @ElementList
  private ArrayList<ProductPriceDTO> productPrices;

  public int getAdditionalProductId() {
    return additionalProductId;
  }

  public void setAdditionalProductId(int additionalProductId) {
    this.additionalProductId = additionalProductId;
  }

  /**
   * Serialization binds to the annotated field, not to these accessors, so renaming them does not
   * change which element is read.
   */
  public String getAdditionProductIdentity() {
    return additionalProductIdentity;
  }

  public void setAdditionProductIdentity(String additionProductIdentity) {
    this.additionalProductIdentity = additionProductIdentity;
  }

  public ArrayList<NameDTO> getNames() {
    return names;
  }

  /**
   * Stores the given list reference as is.
   */
  public void setNames(ArrayList<NameDTO> name) {
    this.names = name;
  }

  public String getProductType() {
    return productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
  }

  public boolean isProductDepotTicket() {
    return productDepotTicket;
  }

  public void setProductDepotTicket(boolean productDepotTicket) {
    this.productDepotTicket = productDepotTicket;
  }

  public ProductCategory getProductCategory() {
    return productCategory;
  }

  public void setProductCategory(ProductCategory productCategory) {
    this.productCategory = productCategory;
  }

  public ArrayList<ValidityCategoryDTO> getValidityCategories() {
    return validityCategories;
  }

  public void setValidityCategories(ArrayList<ValidityCategoryDTO> validityCategories) {
    this.validityCategories = validityCategories;
  }

  public int getConsumerCategoryIdKey() {
    return consumerCategoryIdKey;
  }

  public void setConsumerCategoryIdKey(int consumerCategoryIdKey) {
    this.consumerCategoryIdKey = consumerCategoryIdKey;
  }

  public int getPriceCategoryIdKey() {
    return priceCategoryIdKey;
  }

  public void setPriceCategoryIdKey(int priceCategoryIdKey) {
    this.priceCategoryIdKey = priceCategoryIdKey;
  }

  public int getConsumerCategoryId() {
    return consumerCategoryId;
  }

  public void setConsumerCategoryId(int consumerCategoryId) {
    this.consumerCategoryId = consumerCategoryId;
  }

  public int getAdditionalProductQuantity() {
    return additionalProductQuantity;
  }

  public void setAdditionalProductQuantity(int additionalProductQuantity) {
    this.additionalProductQuantity = additionalProductQuantity;
  }

  public String getAdditionalProductUsage() {
    return additionalProductUsage;
  }

  public void setAdditionalProductUsage(String additionalProductUsage) {
    this.additionalProductUsage = additionalProductUsage;
  }

  public boolean isAdditionalProductIssueOnSameTicket() {
    return additionalProductIssueOnSameTicket;
  }

  public void setAdditionalProductIssueOnSameTicket(boolean additionalProductIssueOnSameTicket) {
    this.additionalProductIssueOnSameTicket = additionalProductIssueOnSameTicket;
  }

  public ArrayList<ProductPriceDTO> getProductPrices() {
    return productPrices;
  }

  public void setProductPrices(ArrayList<ProductPriceDTO> productPrices) {
    this.productPrices = productPrices;
  }
}
