/*
 * Callback interface that receives the ContactBean of a clicked contact.
 */
package com.dratanix.wavecall.listener;

import com.ixvadex.panga.message.chat.ContactBean;

public interface ContactListener {

	public void onContactClickEvent(ContactBean pContactBean);

}
