package com.solvivio.common.model.dto;

import java.io.Serializable;

public class GeocodedLocationInfo implements Serializable {

    private static final long serialVersionUID = 3498118320919326320L;
}
