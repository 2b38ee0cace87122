package com.solvivio.common.model.dto;

import java.io.Serializable;

public class ProductItemInfo implements Serializable {

    private static final long serialVersionUID = -1363070380978996594L;
}
