/*
 * Holds one eagerly created, process-wide instance, reached through getInstance, that carries a
 * tab-opening listener and a balance string; the balance starts empty rather than null, and the
 * listener stays null until set.
 */
package com.ixvadex.panga.util;

import com.ixvadex.panga.iface.TabOpenViewListener;

public class UserInfo {
	    private static UserInfo instance = new UserInfo();
	    
	    private TabOpenViewListener tabOpenViewListener;
	    private String balance = "";
	    
	    public static UserInfo getInstance(){
	    	return instance;
	    }

		public TabOpenViewListener getTabOpenViewListener() {
			return tabOpenViewListener;
		}

		public void setTabOpenViewListener(TabOpenViewListener tabOpenViewListener) {
			this.tabOpenViewListener = tabOpenViewListener;
		}

		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}
}
