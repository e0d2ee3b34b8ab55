/*
 * Marker superclass that makes every loyalty answer model serializable under one version id.
 */
package com.obvizo.v2.core.data.models.loyalty;

import java.io.Serializable;

/**
 * Base of the loyalty API answers (cached as they are).
 */
public abstract class GBBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
