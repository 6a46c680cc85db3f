/*
 * Tests how a connectivity broadcast affects the registration of user 501, whose credentials
 * @Before stores. networkChanges sets the mobile and Wi-Fi states through Robolectric's
 * ConnectivityManager shadow, broadcasts CONNECTIVITY_ACTION and idles. registered needs both
 * CallManager's flag and the default proxy config to report a registration. Time moves only by
 * idling the main looper. @After stops LinphoneService and waits until no Timer thread is busy
 * before the next test starts.
 */
package com.ixvadex.panga.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalvinix.main.LinphoneManager;
import com.dalvinix.main.LinphoneService;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.Constants;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

	@Rule
	public final AppHost host = new AppHost();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signedUp() {
		UserSettingPrefrence.getInstance(app).setUserName("501");
		UserSettingPrefrence.getInstance(app).setPassword("secret");
	}

	@After
	public void regTimerStops() throws Exception {
		// A RegTimer still scheduled finds no service on its next run and cancels itself; its Timer
		// thread then waits with nothing scheduled.
		AppHost.stopService(LinphoneService.class);
		AppHost.waitFor("RegTimer to stop", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().startsWith("Timer-") && thread.getState() != Thread.State.WAITING));
	}

	private void networkChanges(boolean mobileUp) {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Wi-Fi is always set down and only mobile can come up, so mobileUp false leaves both
			// networks down.
			boolean up = mobileUp && type == ConnectivityManager.TYPE_MOBILE;
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, up));
		}
		// Both states are set before the broadcast, so the receiver reads them together.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
	}

	private static void waitTwoSeconds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private static boolean registered() {
		return CallManager.getInstance().isRigister() && LinphoneManager.getLc().getDefaultProxyConfig().isRegistered();
	}

	private static void registerAccount() throws Exception {
		LinphoneManager.getInstance().initAccount("501", "secret", Constants.SIP_DOMAIN, "5060", "", true);
		AppHost.idle();
		assertTrue(registered());
	}

	@Test
	public void aNetworkChangeDropsTheRegistrationAndRenewsIt() throws Exception {
		registerAccount();
		networkChanges(true);
		// The change drops the registration at once, and it must be renewed within two idle
		// seconds.
		assertFalse(registered());
		waitTwoSeconds();
		assertTrue(registered());
	}

	@Test
	public void offlineTheRegistrationStaysDropped() throws Exception {
		registerAccount();
		networkChanges(false);
		// Offline, two idle seconds must pass without any new registration.
		waitTwoSeconds();
		assertFalse(LinphoneManager.getLc().getDefaultProxyConfig().isRegistered());
		assertFalse(CallManager.getInstance().isRigister());
	}

	@Test
	public void withoutAMobileRadioLosingWifiDropsTheRegistration() throws Exception {
		registerAccount();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		// Mobile info is null, as on a device without a mobile radio, so the Wi-Fi state alone
		// decides.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
		assertFalse(registered());
	}

	@Test
	public void withoutTheServiceItIsStartedAndRegTimerRegistersIt() throws Exception {
		AppHost.stopService(LinphoneService.class);
		networkChanges(true);
		waitTwoSeconds();
		// With the service stopped, the receiver must ask for LinphoneService to start.
		// Robolectric only records that request, so createRequestedServices builds the service
		// before RegTimer can register.
		assertEquals(LinphoneService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		AppHost.createRequestedServices();
		AppHost.waitFor("RegTimer to register", NetworkChangeReceiverTest::registered);
		// The registration must use the user name stored in @Before.
		assertEquals("501", LinphoneService.instance().getLoginUserName());
	}
}
