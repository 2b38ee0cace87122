/*
 * A serializable pair of coordinates; both are boxed Doubles that stay null until set, so check
 * them before unboxing.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 8353818926213223546L;

    private Double latitude;
    private Double longitude;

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
