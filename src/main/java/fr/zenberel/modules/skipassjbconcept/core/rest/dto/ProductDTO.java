/*
 * Maps one product XML element: its name, ids, type, category, validity categories and prices,
 * plus optional additional products with their own categories and prices. Fields bind through
 * Simple XML annotations, and the accessors copy them directly.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "product")
public class ProductDTO {

  /**
   * Optional wrapped list: without an additionalProducts element the field stays null, not empty,
   * so callers must check for null.
   */
  @ElementList(required = false)
  private ArrayList<AdditionalProductDTO> additionalProducts;
  @Element
  private NameDTO name;
  @Element
  private int productId;
  @Element
  private String productIdentity;
  @Element
  private String productType;
  @Element
  private ProductCategory productCategory;
  /**
   * Required wrapped lists: a product without a validityCategories or productPrices element fails
   * to read.
   */
  @ElementList
  private ArrayList<ValidityCategoryDTO> validityCategories;
  @ElementList
  private ArrayList<ProductPriceDTO> productPrices;

  public int getProductId() {
    return productId;
  }

  public void setProductId(int productId) {
    this.productId = productId;
  }

  public String getProductIdentity() {
    return productIdentity;
  }

  public void setProductIdentity(String productIdentity) {
    this.productIdentity = productIdentity;
  }

  public NameDTO getName() {
    return name;
  }

  public void setName(NameDTO name) {
    this.name = name;
  }

  public String getProductType() {
    return productType;
  }

  public void setProductType(String productType) {
    this.productType = productType;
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

  /**
   * Returns the parsed list itself, not a copy, so edits by a caller change this DTO.
   */
  public ArrayList<ProductPriceDTO> getProductPrices() {
    return productPrices;
  }

  public void setProductPrices(ArrayList<ProductPriceDTO> productPrices) {
    this.productPrices = productPrices;
  }

  public ArrayList<AdditionalProductDTO> getAdditionalProducts() {
    return additionalProducts;
  }

  public void setAdditionalProducts(ArrayList<AdditionalProductDTO> additionalProducts) {
    this.additionalProducts = additionalProducts;
  }

}
