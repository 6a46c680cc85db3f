/*
 * Shared JSON key names and a fixed success message, held as mutable static strings.
 */
package com.dratanix.wavecall.network;

public class StaticStrings {

    public static String JSONString_Success_Tag = "code";

    public static String JSONString_Error_Tag = "error";

    public static String JSONRequest_Success_Message = "Your Request has been Successfully submited";

}
