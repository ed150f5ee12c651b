/*
 * Serializable record of one product tied to a pass: an id, a float price and five integer
 * category values, each with a plain getter and setter that does no validation. Pass keeps one of
 * these as its insurance and a list of them as linked products. Every field is zero until its
 * setter is called.
 */
package fr.zenberel.modules.skipassjbconcept.core.model;

import java.io.Serializable;

public class LinkedProduct implements Serializable {

    private int productId;
    /**
     * Held as a float, so sums of prices can carry binary rounding; 0.1f, for example, is not
     * exactly one tenth.
     */
    private float price;
    private int validityCategoryId;
    private int productCategoryId;
    private int consumerCategoryId;
    private int priceCategoryId;
    private int productCategoryType;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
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

    public int getPriceCategoryId() {
        return priceCategoryId;
    }

    public void setPriceCategoryId(int priceCategoryId) {
        this.priceCategoryId = priceCategoryId;
    }

    public int getProductCategoryType() {
        return productCategoryType;
    }

    public void setProductCategoryType(int productCategoryType) {
        this.productCategoryType = productCategoryType;
    }
}
