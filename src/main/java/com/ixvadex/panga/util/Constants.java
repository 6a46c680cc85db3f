/*
 * Gathers the SIP server settings and the balance and voucher service endpoints as compile-time
 * constants shared across the app.
 */
package com.ixvadex.panga.util;

public interface Constants {
	public static final String SIP_DOMAIN = "203.0.113.10";
	public static final String SIP_REALM = "";
	public static final int SIP_SERVER_PORT = 5060;
	
	
	// ==== WEB SERVICE URL =====================
	public static final String UserBalanceURL = "http://voipservice.example/services/checkbalance.php";
	public static final String VOUCHER_URL = "http://voipservice.example/services/rechargevoucher.php";

}
