/*
 * JUnit rule that plays the phone's OS and process for Robolectric tests. It runs an
 * OperatorServer and points the app's HTTP client at it through the panga.server property. It also
 * creates and starts the services the app asked for, offers a contacts provider, and afterwards
 * wipes the static state of the listed classes. before() starts the server and then the requested
 * services, and after() tears everything down through reset(), so each test begins as a new
 * process would.
 */
package com.ixvadex.panga;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentTabHost;

import com.dalvinix.main.LinphoneManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvadex.panga.singelton.UserSettingPrefrence;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import operator.OperatorServer;

/**
 * The host's part in tests: what the phone's OS and a fresh process give the app. A test class uses it as
 * a rule, {@code @Rule public final AppHost host = new AppHost();}: before each test the web services
 * stand-in runs and the services the app asked for are created; after it, reset().
 */
public final class AppHost extends ExternalResource {

	/** Classes whose static singletons and listener sets live as long as the process. */
	private static final Class<?>[] PROCESS_STATE = { com.dalvinix.main.LinphoneManager.class,
			com.dalvinix.main.LinphoneService.class, com.dalvinix.main.MessageChatManager.class,
			com.dalvinix.main.db.MyDatabaseHelper.class, com.dalvinix.main.db.CallLogController.class,
			com.dalvinix.main.db.MessageController.class, com.dratanix.wavecall.db.AccessNumberController.class,
			com.dratanix.wavecall.db.ContactNumberController.class, com.dratanix.wavecall.singelton.WaveController.class,
			com.dratanix.wavecall.singelton.UserSettingPrefrence.class, com.ixvadex.panga.singelton.UserSettingPrefrence.class,
			com.ixvadex.panga.singelton.CallManager.class, com.ixvadex.panga.singelton.LocalDataStructure.class,
			com.ixvadex.panga.singelton.MessageInfo.class, com.ixvadex.panga.singelton.BackGroundProcess.class,
			com.ixvadex.panga.util.UserInfo.class };

	/** The stand-in that startServer started; reset() stops it. */
	private static OperatorServer server;
	/** The services the OS has created and not yet destroyed, by class. */
	private static final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();

	@Override
	protected void before() throws Exception {
		// Port 0 is handed to the server, and the property is built from server.port() afterwards,
		// so it names the port the server reports.
		startServer(0);
		// Any start requests already queued are served before the test body runs.
		createRequestedServices();
	}

	@Override
	protected void after() {
		try {
			reset();
		} catch (Exception e) {
			// after() may not throw checked exceptions, so a failing reset is rethrown as an
			// AssertionError and fails the test.
			throw new AssertionError(e);
		}
	}

	/** Starts the web services stand-in on this machine and points the app at it; reset() stops it. */
	public static void startServer(int port) throws Exception {
		server = new OperatorServer();
		server.start(port);
		// The property is set after start so it carries the actual port; Applications reads it on
		// each request, so no client rebuild is needed.
		System.setProperty("panga.server", "http://127.0.0.1:" + server.port());
	}

	/** Stops the stand-in, so that the app finds no server. */
	public static void stopServer() {
		// The null check makes repeated calls harmless, which reset relies on when a test has
		// already stopped the server.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/**
	 * Signs a phone up on the stand-in through its registration and verification codes, then does
	 * what Code_verificaton does with the answer: stores the VoIP user and password, starts the SIP
	 * service the app asked for and registers the account.
	 */
	public static void signIn(String countryCode, String phone) throws Exception {
		JsonObject code = post("registration.php", "{\"countryCode\":\"" + countryCode + "\",\"phone\":\"" + phone + "\"}");
		// The verification phone is the country code without its plus joined to the number; for
		// example "+44" and "7700" give "447700".
		JsonObject account = post("verification.php", "{\"phone\":\"" + countryCode.replace("+", "") + phone + "\",\"authCode\":\""
				+ code.get("verificationCode").getAsString() + "\"}");
		String user = account.get("voipUsername").getAsString(), password = account.get("voipPassword").getAsString();
		UserSettingPrefrence.getInstance(RuntimeEnvironment.getApplication()).setUserName(user);
		UserSettingPrefrence.getInstance(RuntimeEnvironment.getApplication()).setPassword(password);
		createRequestedServices();
		LinphoneManager.getInstance().initAccount(user, password, "203.0.113.10", "5060", "", true);
		// idle runs the main-thread work that setting up the account posted.
		idle();
	}

	/** Posts the form field json to the stand-in and returns the answer's "response". */
	private static JsonObject post(String service, String json) throws Exception {
		// The URL is built from panga.server, so this only works between startServer and reset.
		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("panga.server") + "/services/" + service).openConnection();
		connection.setDoOutput(true);
		// Writing output turns the connection into a POST; the body is one form field named json
		// holding the URL-encoded JSON text.
		connection.getOutputStream().write(("json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			// getInputStream throws for an error status, and a reply without a "response" object
			// yields null.
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("response");
		}
	}

	/**
	 * Starts the services the app has asked for, as the OS would: a service not running is created first;
	 * one that stops itself is destroyed.
	 */
	public static void createRequestedServices() throws Exception {
		Intent asked;
		// getNextStartedService removes each request from the queue, so the loop also serves
		// requests that services make while starting.
		while ((asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(asked.getComponent().getClassName()).asSubclass(Service.class);
			// Only the first request for a class creates it, so onCreate runs once per service
			// lifetime, as on a device.
			if (!services.containsKey(type)) {
				services.put(type, Robolectric.buildService(type, asked).create());
			}
			// Every start passes flags 0 and start id 1.
			services.get(type).withIntent(asked).startCommand(0, 1);
			// A service that called stopSelf during this command is destroyed at once, so a later
			// request recreates it.
			if (shadowOf(services.get(type).get()).isStoppedBySelf()) {
				stopService(type);
			}
		}
	}

	/** Destroys the running service of that class, as the OS does when it ends one. */
	public static void stopService(Class<? extends Service> type) {
		// Removing before destroying means a later request for this class creates a new instance.
		ServiceController<?> running = services.remove(type);
		if (running != null) {
			running.destroy();
		}
	}

	/** Opens the home screen, as the sign-in does, and switches it to the given tab. */
	public static HomeActivity openHome(int tab) {
		// setup() drives the activity through create, start and resume until it is visible.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		idle();
		return home;
	}

	/** Runs what is posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main thread until the condition holds, for work on other threads; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 10,000 ms. Each round idles the main looper first, so
		// results that worker threads post there are delivered before the condition is checked.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** Ends the services and the stand-in and clears the process-wide state, as a new process would have it. */
	public static void reset() throws Exception {
		for (ServiceController<?> running : services.values()) {
			running.get().onDestroy(); // the ending process runs nothing more that was posted
		}
		// Emptying the map makes the next test's createRequestedServices create every service
		// anew.
		services.clear();
		stopServer();
		// With the property cleared, requests go to the host in their own URL again.
		System.clearProperty("panga.server");
		for (Class<?> type : PROCESS_STATE) {
			// Only static fields are touched. A Collection is emptied in place, even when final,
			// and a non-final field of the class's own type gets a new instance. A Map is not a
			// Collection, so other static maps and all other statics keep their values.
			for (Field field : type.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				if (Collection.class.isAssignableFrom(field.getType()) && field.get(null) != null) {
					((Collection<?>) field.get(null)).clear();
				} else if (field.getType() == type && !Modifier.isFinal(field.getModifiers())) {
					field.set(null, freshOrNull(type));
				}
			}
		}
	}

	private static Object freshOrNull(Class<?> type) throws Exception {
		if (Service.class.isAssignableFrom(type)) {
			return null; // a service's instance exists only while the OS runs it
		}
		// The first no-argument constructor is used even when private; a class without one gets
		// null.
		for (Constructor<?> constructor : type.getDeclaredConstructors()) {
			if (constructor.getParameterCount() == 0) {
				constructor.setAccessible(true);
				return constructor.newInstance();
			}
		}
		return null;
	}

	/**
	 * Gives the phone contacts, as a device's provider for ContactsContract.AUTHORITY would: one phone row for each
	 * {display name, number, photo file or null}, ids from 1 in the order given.
	 */
	public static void contacts(String[]... rows) {
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Contacts provider = Robolectric.buildContentProvider(Contacts.class).create(info).get();
		for (String[] row : rows) {
			// Each row's _id comes from the integer primary key, so rows get 1, 2 and so on. A
			// photo path becomes a file URI string, and null stays NULL.
			provider.phones.execSQL("insert into data (display_name, data1, photo_uri) values (?, ?, ?)",
					new Object[] { row[0], row[1], row[2] == null ? null : Uri.fromFile(new File(row[2])).toString() });
		}
	}

	/** Phone rows in memory: queries of Phone.CONTENT_URI as asked, phone_lookup/number by number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Created with no file, so the table lives only in memory for this provider.
		 */
		final SQLiteDatabase phones = SQLiteDatabase.create(null);

		@Override
		public boolean onCreate() {
			// The defaults give each row a lookup key and starred 0, so queries naming those
			// columns get values.
			phones.execSQL("create table data (_id integer primary key, lookup text default 'key', display_name text,"
					+ " data1 text, photo_uri text, starred integer default 0)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPathSegments().get(0).equals("phone_lookup")) {
				// For phone_lookup, the caller's selection is replaced by a match on the number
				// taken from the last path segment; for example .../phone_lookup/5512 selects rows
				// whose data1 is 5512.
				selection = "data1 = ?";
				args = new String[] { uri.getLastPathSegment() };
			}
			// All other URIs query the same table with the caller's projection, selection and
			// order.
			return phones.query("data", projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are ignored: insert returns null and delete and update report 0 rows, so the
			// data stays as contacts() set it.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
