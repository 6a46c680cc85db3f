/*
 * Receiver for keypad presses and a request to hide the keypad.
 */
package com.ixvadex.panga.voip;

public interface KeyPadListener {
         void hideKeyPadView();
         public void DTMFProcess(int mCharValue, char mDtmf);
}
