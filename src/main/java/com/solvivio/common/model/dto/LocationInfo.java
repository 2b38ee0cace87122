package com.solvivio.common.model.dto;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 8353818926213223546L;
}
