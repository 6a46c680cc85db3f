/*
 * Declares its own serialVersionUID, keeping serialized forms compatible when the class is
 * recompiled.
 */
package com.dratanix.wavecall.model;

import java.io.Serializable;

/**
 * Nested in AccountDetialWrapper only; nothing reads its fields.
 */
public class ContactModel implements Serializable {

	private static final long serialVersionUID = 1050638279531078287L;

}
