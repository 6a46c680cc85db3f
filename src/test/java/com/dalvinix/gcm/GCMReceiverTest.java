/*
 * Checks that a push broadcast reaches GCMService with its extra, and that the SIP service is then
 * brought back.
 */
package com.dalvinix.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalvinix.main.LinphoneService;
import com.ixvadex.panga.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.gcm.GCMService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMReceiverTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void aPushStartsTheSipService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Stopping the service first makes the readiness checks below meaningful.
		AppHost.stopService(LinphoneService.class); // the OS has ended the SIP service
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtra("message", "call"));
		AppHost.idle();
		// peek leaves the intent queued, so createRequestedServices below still runs it.
		Intent handed = shadowOf(app).peekNextStartedService();
		assertEquals(GCMService.class.getName(), handed.getComponent().getClassName());
		assertEquals("call", handed.getStringExtra("message"));
		// Nothing is created until the host acts as the OS.
		assertFalse(LinphoneService.isReady());
		AppHost.createRequestedServices();
		// Running GCMService asks for LinphoneService, and the same drain loop creates it.
		assertTrue(LinphoneService.isReady());
	}
}
