/*
 * Shares chat state between screens through one eagerly created instance: a contact map and the
 * latest new-message bean.
 */
package com.ixvadex.panga.singelton;

import com.ixvadex.panga.message.chat.ContactBean;
import com.ixvadex.panga.message.chat.NewMessageBean;

import java.util.Map;

public class MessageInfo {
	private static MessageInfo instance = new MessageInfo();

	/**
	 * Null until set; the setter keeps the caller's map itself, so later changes to that map show
	 * through here.
	 */
	private Map<String, ContactBean> msgContactMap;
	
	private NewMessageBean newMessageBean;

	public static MessageInfo getInstance() {
		return instance;
	}

	public Map<String, ContactBean> getMsgContactMap() {
		return msgContactMap;
	}

	public void setMsgContactMap(Map<String, ContactBean> msgContactMap) {
		this.msgContactMap = msgContactMap;
	}

	public NewMessageBean getNewMessageBean() {
		return newMessageBean;
	}

	public void setNewMessageBean(NewMessageBean newMessageBean) {
		this.newMessageBean = newMessageBean;
	}
	
	

}
