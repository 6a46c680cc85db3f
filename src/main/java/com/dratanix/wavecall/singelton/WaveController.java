/*
 * Lazily created singleton that keeps the set of WaveListeners; screens add and remove themselves,
 * and request callbacks iterate getListeners().
 */
package com.dratanix.wavecall.singelton;

import com.dratanix.wavecall.listener.WaveListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the screens' WaveListeners. A screen's request callbacks tell every listener in
 * getListeners() of the server's reply or error, with the request code.
 */
public class WaveController {

	private static WaveController waveController = null;
	/**
	 * Copy-on-write, so a listener can remove itself while being told, and adding one twice keeps
	 * it once; getListeners hands out this live set.
	 */
	private final Set<WaveListener> mListeners = new CopyOnWriteArraySet<WaveListener>();

	public static synchronized WaveController getInstance() {
		if (waveController == null) {
			waveController = new WaveController();
		}
		return waveController;
	}

	public void addListener(WaveListener pListener) {
		mListeners.add(pListener);
	}

	public void removeListener(WaveListener pListener) {
		mListeners.remove(pListener);
	}

	public Set<WaveListener> getListeners() {
		return mListeners;
	}
}
