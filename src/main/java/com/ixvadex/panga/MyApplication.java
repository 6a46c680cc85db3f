/*
 * Keeps a static reference to the running application and starts the Linphone service when the
 * process is created.
 */
package com.ixvadex.panga;

import android.app.Application;
import android.content.Intent;

import com.dalvinix.main.LinphoneService;

public class MyApplication extends Application {
	public static Application app = null;

	public void onCreate() {
		super.onCreate();
		app = this;
		startService(new Intent(this, LinphoneService.class));
	}
}
