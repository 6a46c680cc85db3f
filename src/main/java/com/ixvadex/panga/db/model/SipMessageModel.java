/*
 * A serializable type carrying nothing but its fixed serial version identifier.
 */
package com.ixvadex.panga.db.model;

import java.io.Serializable;

/**
 * Named by MessagingBackGroundListener only; nothing reads its fields.
 */
public class SipMessageModel implements Serializable
{

    private static final long serialVersionUID = 3325812690584542803L;

}
