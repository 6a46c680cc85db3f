/*
 * Serializable holder that pins its serialVersionUID rather than letting Java compute it.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * Nested in VerificationWrapper only; nothing reads its fields.
 */
public class VerificationResponse implements Serializable {

	private static final long serialVersionUID = 398692515222197985L;

}
