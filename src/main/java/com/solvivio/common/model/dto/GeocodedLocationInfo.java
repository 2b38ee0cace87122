/*
 * A serializable bean for a geocoded place: place id, name, address, zip code and coordinates,
 * each passed through its setter and getter unchanged.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class GeocodedLocationInfo implements Serializable {

    private static final long serialVersionUID = 3498118320919326320L;

    private String placeId;
    private String name;
    private String address;
    private String zipCode;
    /**
     * Latitude and longitude are boxed Doubles, so either may be null when unknown; unboxing a
     * null value throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
