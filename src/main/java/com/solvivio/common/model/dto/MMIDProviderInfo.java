/*
 * A serializable type whose only member is its serialization id.
 */
package com.solvivio.common.model.dto;

import java.io.Serializable;

public class MMIDProviderInfo implements Serializable {

    private static final long serialVersionUID = 1532334768952264400L;
}
