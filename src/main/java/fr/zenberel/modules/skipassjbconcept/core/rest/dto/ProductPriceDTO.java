/*
 * Maps one productPrice XML element: the consumer, price and optional validity categories it
 * applies to, a time period, a quantity and an amount. ProductDTO and AdditionalProductDTO each
 * hold a list of these.
 */
package fr.zenberel.modules.skipassjbconcept.core.rest.dto;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "productPrice")
public class ProductPriceDTO {

  @Element
  private ConsumerCategoryDTO consumerCategory;
  @Element
  private PriceCategoryDTO priceCategory;
  /**
   * Optional: when the element is absent, getValidityCategory returns null.
   */
  @Element(required = false)
  private ValidityCategoryDTO validityCategory;
  @Element
  private TimePeriodDTO timePeriod;
  /**
   * Required int; non-numeric text fails the whole read.
   */
  @Element
  private int productPriceQuantity;
  /**
   * The amount is kept as the raw element text and is not parsed to a number here, while Pass and
   * LinkedProduct hold prices as float.
   */
  @Element
  private String productPriceAmount;

  public ConsumerCategoryDTO getConsumerCategory() {
    return consumerCategory;
  }

  public void setConsumerCategory(ConsumerCategoryDTO consumerCategory) {
    this.consumerCategory = consumerCategory;
  }

  public PriceCategoryDTO getPriceCategory() {
    return priceCategory;
  }

  public void setPriceCategory(PriceCategoryDTO priceCategory) {
    this.priceCategory = priceCategory;
  }

  public ValidityCategoryDTO getValidityCategory() {
    return validityCategory;
  }

  public void setValidityCategory(ValidityCategoryDTO validityCategoryDTO) {
    this.validityCategory = validityCategoryDTO;
  }

  public TimePeriodDTO getTimePeriod() {
    return timePeriod;
  }

  public void setTimePeriod(TimePeriodDTO timePeriod) {
    this.timePeriod = timePeriod;
  }

  public int getProductPriceQuantity() {
    return productPriceQuantity;
  }

  public void setProductPriceQuantity(int productPriceQuantity) {
    this.productPriceQuantity = productPriceQuantity;
  }

  public String getProductPriceAmount() {
    return productPriceAmount;
  }

  public void setProductPriceAmount(String productPriceAmount) {
    this.productPriceAmount = productPriceAmount;
  }

}
