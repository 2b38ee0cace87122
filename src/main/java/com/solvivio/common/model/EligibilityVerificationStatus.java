/*
 * An empty serializable type that declares no fields or methods.
 */
package com.solvivio.common.model;

import java.io.Serializable;

public class EligibilityVerificationStatus implements Serializable {
}
