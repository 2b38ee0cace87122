package com.solvivio.common.model;

import java.io.Serializable;

/**
 * Links a product to one of its categories.
 */
public class CategoryProduct implements Serializable {
}
