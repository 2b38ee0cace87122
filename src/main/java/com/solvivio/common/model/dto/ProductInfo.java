/*
 * Describes a product on top of the inherited base product data. It adds an enabled flag,
 * available quantity, effects text, a photo id, the concentrate type as both an id and an object,
 * a product type id, a single price with a price type, an optional schedule, a category and a list
 * of quantity-based prices. It is a plain mutable bean whose setters store values as given with no
 * validation.
 */
package com.solvivio.common.model.dto;

import com.solvivio.common.model.ProductPriceType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class ProductInfo extends ProductBaseInfo implements Serializable {

    private static final long serialVersionUID = -7907640061733345923L;

    private boolean isEnabled;
    /**
     * This primitive int is 0 until set, and the setter accepts any int value.
     */
    private int availableQuantity;
    private String effects;
    private Integer photoId;
    /**
     * The class keeps both the concentrate type id and the full concentrate type object. Setting
     * one does not update the other.
     */
    private Integer concentrateTypeId;
    private ProductConcentratesTypeInfo concentrateType;
    private Integer productTypeId;
    /**
     * The single price and the prices list are held separately, and nothing in the class
     * reconciles one with the other.
     */
    private BigDecimal price;
    private ProductPriceType priceType;
    /**
     * The schedule flag and scheduledDate are independent. A true flag with a null date is
     * possible because nothing links them.
     */
    private boolean isScheduled;
    private Calendar scheduledDate;
    private CategoryInfo category;
    private List<QuantityPriceInfo> prices;

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * The isEnabled and setEnabled pair makes bean introspection see a property named enabled,
     * while the field is named isEnabled.
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getAvailableQuantity() {
        return availableQuantity;
    }

    public void setAvailableQuantity(int availableQuantity) {
        this.availableQuantity = availableQuantity;
    }

    public String getEffects() {
        return effects;
    }

    public void setEffects(String effects) {
        this.effects = effects;
    }

    public Integer getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Integer photoId) {
        this.photoId = photoId;
    }

    public Integer getConcentrateTypeId() {
        return concentrateTypeId;
    }

    public void setConcentrateTypeId(Integer concentrateTypeId) {
        this.concentrateTypeId = concentrateTypeId;
    }

    public Integer getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(Integer productTypeId) {
        this.productTypeId = productTypeId;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public ProductPriceType getPriceType() {
        return priceType;
    }

    public void setPriceType(ProductPriceType priceType) {
        this.priceType = priceType;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public void setScheduled(boolean isScheduled) {
        this.isScheduled = isScheduled;
    }

    public Calendar getScheduledDate() {
        return scheduledDate;
    }

    public void setScheduledDate(Calendar scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public CategoryInfo getCategory() {
        return category;
    }

    public void setCategory(CategoryInfo category) {
        this.category = category;
    }

    public ProductConcentratesTypeInfo getConcentrateType() {
        return concentrateType;
    }

    public void setConcentrateType(ProductConcentratesTypeInfo concentrateType) {
        this.concentrateType = concentrateType;
    }

    public List<QuantityPriceInfo> getPrices() {
        return prices;
    }

    public void setPrices(List<QuantityPriceInfo> prices) {
        this.prices = prices;
    }

}
