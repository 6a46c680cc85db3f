/*
 * A serializable type with no members besides its fixed serialVersionUID.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * Nested in RateWrapper only; nothing reads its fields.
 */
public class RateResponse implements Serializable {

	private static final long serialVersionUID = -147409927944802806L;

}
