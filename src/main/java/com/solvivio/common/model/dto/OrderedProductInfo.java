package com.solvivio.common.model.dto;

import java.io.Serializable;

public class OrderedProductInfo implements Serializable {

    private static final long serialVersionUID = 7247476240966580908L;
}
