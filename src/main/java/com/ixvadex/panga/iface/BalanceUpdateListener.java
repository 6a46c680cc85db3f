/*
 * A callback that receives a computed balance as text, for example from
 * BackGroundProcess.calCulateBalance.
 */
package com.ixvadex.panga.iface;

public interface BalanceUpdateListener {
	
	void balanceCalculation(String blance);
}
