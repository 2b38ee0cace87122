/*
 * Serializable data object that adds a product's name, description, photo URL and THC and CBD
 * amounts, each amount paired with its own measure string, to the id and display name inherited
 * from BaseInfo; it holds no logic beyond getters and setters.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

/**
 * Product name, description, photo and chemical content. thc and cbd are null when unknown.
 */
public class ProductBaseInfo extends BaseInfo implements Serializable {

    /**
     * Kept fixed so instances serialized earlier still deserialize after a recompile; without it
     * Java derives a value from the class shape.
     */
    private static final long serialVersionUID = -3132234061213947945L;

    private String name;
    private String description;
    private String photoUrl;
    /**
     * Integer rather than int, so an absent amount stays apart from zero; read it together with
     * thcMeasure.
     */
    private Integer thc;
    private String thcMeasure;
    /**
     * Same as thc: boxed, and paired with cbdMeasure.
     */
    private Integer cbd;
    private String cbdMeasure;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    /**
     * May return null, and unboxing that into an int throws NullPointerException.
     */
    public Integer getThc() {
        return thc;
    }

    public void setThc(Integer thc) {
        this.thc = thc;
    }

    public String getThcMeasure() {
        return thcMeasure;
    }

    public void setThcMeasure(String thcMeasure) {
        this.thcMeasure = thcMeasure;
    }

    public Integer getCbd() {
        return cbd;
    }

    public void setCbd(Integer cbd) {
        this.cbd = cbd;
    }

    public String getCbdMeasure() {
        return cbdMeasure;
    }

    public void setCbdMeasure(String cbdMeasure) {
        this.cbdMeasure = cbdMeasure;
    }
}
