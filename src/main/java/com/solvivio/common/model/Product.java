/*
 * Holds one product record as a serializable bean: descriptive text, a single price, dates,
 * numeric foreign keys, and references to related objects and child lists. Each accessor reads or
 * writes its own field directly, with no checks, conversion or defaults. Each ID field and its
 * matching object (product type, territory, concentrates type) are kept in step only by the code
 * that fills the bean. Object fields start null and the boolean starts false until a setter runs.
 */
package com.solvivio.common.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

public class Product implements Serializable {

	/**
	 * Fixed serialization version: changing it makes previously serialized Product instances fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -1998119493393271505L;

	private String description;
	/**
	 * Stands on its own: nothing here relates it to the entries in the prices list.
	 */
	private BigDecimal price;
	private String url;
	private Calendar dateAvailable;
	private Calendar changeDate;
	/**
	 * Wrapper types, so each of these IDs can be null when unset rather than 0.
	 */
	private Integer taxClassID;
	private Integer manufacturerID;
	private Integer productTypeID;
	private Integer territoryID;
	private Integer productConcentratesTypeID;
	/**
	 * A primitive, so a fresh Product is disabled (false) until setEnabled(true) is called.
	 */
	private boolean isEnabled;
	private Integer orderNo;
	private String effects;
	private Integer thc;
	private Integer cbd;
	private Integer photoId;
	/**
	 * All four lists are null until set, not empty, so callers must check for null before
	 * iterating.
	 */
	private List<CategoryProduct> categoryProducts;
	private List<OrderedProduct> orderedProducts;
	private List<Review> reviews;
	private List<ProductQuantityPrice> prices;
	private ProductType productType;
	private Territory territory;
	private ProductConcentratesType productConcentratesType;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Calendar getDateAvailable() {
		return dateAvailable;
	}

	public void setDateAvailable(Calendar dateAvailable) {
		this.dateAvailable = dateAvailable;
	}

	public Calendar getChangeDate() {
		return changeDate;
	}

	public void setChangeDate(Calendar changeDate) {
		this.changeDate = changeDate;
	}

	public Integer getTaxClassID() {
		return taxClassID;
	}

	public void setTaxClassID(Integer taxClassID) {
		this.taxClassID = taxClassID;
	}

	public Integer getManufacturerID() {
		return manufacturerID;
	}

	public void setManufacturerID(Integer manufacturerID) {
		this.manufacturerID = manufacturerID;
	}

	public Integer getProductTypeID() {
		return productTypeID;
	}

	public void setProductTypeID(Integer productTypeID) {
		this.productTypeID = productTypeID;
	}

	public Integer getTerritoryID() {
		return territoryID;
	}

	public void setTerritoryID(Integer territoryID) {
		this.territoryID = territoryID;
	}

	public Integer getProductConcentratesTypeID() {
		return productConcentratesTypeID;
	}

	public void setProductConcentratesTypeID(Integer productConcentratesTypeID) {
		this.productConcentratesTypeID = productConcentratesTypeID;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Integer getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(Integer orderNo) {
		this.orderNo = orderNo;
	}

	public String getEffects() {
		return effects;
	}

	public void setEffects(String effects) {
		this.effects = effects;
	}

	public Integer getThc() {
		return thc;
	}

	public void setThc(Integer thc) {
		this.thc = thc;
	}

	public Integer getCbd() {
		return cbd;
	}

	public void setCbd(Integer cbd) {
		this.cbd = cbd;
	}

	public Integer getPhotoId() {
		return photoId;
	}

	public void setPhotoId(Integer photoId) {
		this.photoId = photoId;
	}

	public List<CategoryProduct> getCategoryProducts() {
		// Returns the stored list itself, so changes made through the returned list show up in
		// this product.
		return categoryProducts;
	}

	public void setCategoryProducts(List<CategoryProduct> categoryProducts) {
		// Stores the caller's list reference without copying it.
		this.categoryProducts = categoryProducts;
	}

	public List<OrderedProduct> getOrderedProducts() {
		return orderedProducts;
	}

	public void setOrderedProducts(List<OrderedProduct> orderedProducts) {
		this.orderedProducts = orderedProducts;
	}

	public List<Review> getReviews() {
		return reviews;
	}

	public void setReviews(List<Review> reviews) {
		this.reviews = reviews;
	}

	public List<ProductQuantityPrice> getPrices() {
		return prices;
	}

	public void setPrices(List<ProductQuantityPrice> prices) {
		this.prices = prices;
	}

	public ProductType getProductType() {
		return productType;
	}

	/**
	 * Does not update productTypeID; set both when the type changes.
	 */
	public void setProductType(ProductType productType) {
		this.productType = productType;
	}

	public Territory getTerritory() {
		return territory;
	}

	/**
	 * Does not update territoryID; the ID and the object can disagree if only one is set.
	 */
	public void setTerritory(Territory territory) {
		this.territory = territory;
	}

	public ProductConcentratesType getProductConcentratesType() {
		return productConcentratesType;
	}

	public void setProductConcentratesType(ProductConcentratesType productConcentratesType) {
		this.productConcentratesType = productConcentratesType;
	}
}
