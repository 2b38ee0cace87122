package com.solvivio.common.model;

import java.io.Serializable;

/**
 * The physician behind a recommendation letter.
 */
public class HealthcareProvider implements Serializable {
}
