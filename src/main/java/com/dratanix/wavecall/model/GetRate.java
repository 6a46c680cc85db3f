/*
 * A serializable holder with a fixed serialVersionUID instead of a computed one.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * Nested in GetRateWrapper only; nothing reads its fields.
 */
public class GetRate implements Serializable {

	private static final long serialVersionUID = -2598262283903084586L;

}
