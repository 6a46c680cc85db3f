/*
 * Serializable with an explicit serialVersionUID, so Java serialization does not derive one from
 * the class.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * Nested in ContactWrapper only; nothing reads its fields.
 */
public class ContactItem implements Serializable {

	private static final long serialVersionUID = 6582589875481836071L;

}
