/*
 * Serializable description of a chosen pass. It holds client, station and product ids, a name and
 * a domain string, a base price and a separate linked-product price, and four category ids. It
 * also holds an optional insurance LinkedProduct and a list of further LinkedProducts. Every
 * accessor reads or writes its field directly with no checks, so object fields stay null and
 * numbers stay zero until set; SkiPassOrder holds one Pass per order.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Pass implements Serializable {

  private int clientId;
  private int stationId;
  private String name;
  private int productId;
  private String domain;
  private float price;
  /**
   * Stored separately from price; no code here derives it from linkedProducts or insurance, so
   * changing the list leaves this value as it was.
   */
  private float linkedProductPrice;
  private int validityCategoryId;
  private int productCategoryId;
  private int consumerCategoryId;
  private int priceCategoryId;
  /**
   * Stays null unless setInsurance is called; no default is created.
   */
  private LinkedProduct insurance;
  /**
   * ArrayList is Serializable, which keeps the whole Pass serializable along with LinkedProduct.
   */
  private ArrayList<LinkedProduct> linkedProducts;

  public int getClientId() {
    return clientId;
  }

  public void setClientId(int clientId) {
    this.clientId = clientId;
  }

  public int getStationId() {
    return stationId;
  }

  public void setStationId(int stationId) {
    this.stationId = stationId;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getProductId() {
    return productId;
  }

  public void setProductId(int productId) {
    this.productId = productId;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public float getPrice() {
    return price;
  }

  public void setPrice(float price) {
    this.price = price;
  }

  public float getLinkedProductPrice() { return linkedProductPrice; }

  public void setLinkedProductPrice(float linkedProductPrice) {
    this.linkedProductPrice = linkedProductPrice;
  }

  public int getValidityCategoryId() {
    return validityCategoryId;
  }

  public void setValidityCategoryId(int validityCategoryId) {
    this.validityCategoryId = validityCategoryId;
  }

  public int getProductCategoryId() {
    return productCategoryId;
  }

  public void setProductCategoryId(int productCategoryId) {
    this.productCategoryId = productCategoryId;
  }

  public int getConsumerCategoryId() {
    return consumerCategoryId;
  }

  public void setConsumerCategoryId(int consumerCategoryId) {
    this.consumerCategoryId = consumerCategoryId;
  }

  public int getPriceCategoryId() { return priceCategoryId; }

  public void setPriceCategoryId(int priceCategoryId) {
    this.priceCategoryId = priceCategoryId;
  }

  public LinkedProduct getInsurance() { return insurance; }

  public void setInsurance(LinkedProduct insurance) {
    this.insurance = insurance;
  }

  /**
   * Returns the stored list itself, so changes a caller makes to it show in this Pass.
   */
  public ArrayList<LinkedProduct> getLinkedProducts() { return linkedProducts; }

  public void setLinkedProducts(ArrayList<LinkedProduct> linkedProducts) { this.linkedProducts = linkedProducts; }
}
