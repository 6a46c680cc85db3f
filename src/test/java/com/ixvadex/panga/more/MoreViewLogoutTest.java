/*
 * Signs in by storing user name 501 with a password and registering the account through
 * LinphoneManager.initAccount, then opens the More tab and clicks its Logout row. Logout must drop
 * both registration flags and clear the stored user name. It must also start the sign-up activity
 * while finishing HomeActivity.
 */
package com.ixvadex.panga.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dalvinix.main.LinphoneManager;
import com.ixvadex.panga.AppHost;
import com.ixvadex.panga.HomeActivity;
import com.ixvadex.panga.R;
import com.ixvadex.panga.Sign_up_process;
import com.ixvadex.panga.singelton.CallManager;
import com.ixvadex.panga.singelton.UserSettingPrefrence;
import com.ixvadex.panga.util.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreViewLogoutTest {

	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void logoutUnregistersAndReturnsToSignUp() throws Exception {
		UserSettingPrefrence account = UserSettingPrefrence.getInstance(RuntimeEnvironment.getApplication());
		account.setUserName("501");
		account.setPassword("secret");
		LinphoneManager.getInstance().initAccount("501", "secret", Constants.SIP_DOMAIN, "5060", "", true);
		HomeActivity home = AppHost.openHome(4);
		// The account must be registered before logout, or the later checks would prove nothing.
		assertTrue(CallManager.getInstance().isRigister());

		ListView rows = (ListView) home.findViewById(R.id.morelistView);
		// Row 1's label carries the stored user name.
		assertEquals("Logout from 501", ((MoreBean) rows.getItemAtPosition(1)).getName());
		shadowOf(rows).performItemClick(1);
		// Idling the main looper lets the logout run to completion before anything is checked.
		AppHost.idle();
		assertFalse(LinphoneManager.getLc().getDefaultProxyConfig().isRegistered());
		assertFalse(CallManager.getInstance().isRigister());
		assertEquals("", account.getUserName());
		assertEquals(Sign_up_process.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
