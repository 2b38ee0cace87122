package com.solvivio.common.model.dto;

import java.io.Serializable;

public class ApplyPromoInfo implements Serializable {

    private static final long serialVersionUID = -7527310065975697210L;
}
