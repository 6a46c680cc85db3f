/*
 * An enum that declares no constants, so it has no values.
 */
package com.ixvadex.panga.enums;

public enum MessagStatus {
	;
}
