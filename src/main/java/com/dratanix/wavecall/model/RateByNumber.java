/*
 * Serializable, with a declared serialVersionUID so serialization does not compute one.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * Nested in RateByNumberWrapper only; nothing reads its fields.
 */
public class RateByNumber implements Serializable {

	private static final long serialVersionUID = -3520982928656653352L;

}
