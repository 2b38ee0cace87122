package com.solvivio.common.model.dto;

import java.io.Serializable;

public class VerificationStatusInfo implements Serializable {

    private static final long serialVersionUID = -7270331874334822818L;
}
