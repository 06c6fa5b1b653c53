/*
 * Each test launches MainActivity against the shared server, resets Common's user fields, drives
 * dialogs through ShadowAlertDialog and polls with until, because the checks run on background
 * threads. The assertions read Common's static fields and the requests the server logged, so the
 * reset in setUp is what keeps one test's result out of the next.
 */
package com.zenbelio.banglagaan;

import static com.zenbelio.banglagaan.AppTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.service.PingService;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

/**
 * Jobs 2, 3 and 19: the access code, the subscription from the title bar, and PingService's
 * re-check, which ends a refused subscription; then the rules of the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessTest extends AppTestSupport {

	private MainActivity main;
	private SplashActivity splash;

	@Before
	public void setUp() {
		main = AppTestSupport.launchWithServer();
		// This starts at -1; the tests then expect -1 after a refusal and -2 after an empty code,
		// a cancel or a failed request.
		Common.userStatusFromXMl = -1;
		Common.userBalance = "0";
		Common.mobileNumber = "";
		Common.operatorMessage = "";
		Common.pinNumber = "";
	}

	static TextView status(Activity tabs) {
		// The label is looked up through the window's decor view, so the whole tab screen is
		// searched.
		return (TextView) tabs.getWindow().getDecorView().findViewById(R.id.userstatus);
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	/** Opens the splash screen the launcher started and returns its "Enter code" dialog. */
	private AlertDialog codeForm() {
		// startNext opens the SplashActivity that MainActivity.onCreate started.
		splash = AppTestSupport.startNext(main, SplashActivity.class);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter code", shadowOf(form).getTitle());
		return form;
	}

	private static void save(AlertDialog form, String code) {
		((EditText) form.findViewById(R.id.operator_code)).setText(code);
		// Clicking the positive button runs the dialog's own submit handler.
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void refusedCodeShowsInactiveOnBothTitleBarsAndStartsNoService() {
		AlertDialog form = codeForm();
		// The screens are opened before the code is saved, so the outcome can be seen reaching the
		// labels of tabs that are already open.
		TabActivity2 albums = BrowseTest.openCategory(main, 0);
		TabActivity3 songs = BrowseTest.openAlbum(albums, 0);
		TextView[] labels = { status(albums), status(songs) };
		for (TextView label : labels) {
			assertEquals("inactive", text(label));
			// The labels are blanked, so the later until only passes once the outcome has been
			// written again.
			label.setText("");
		}

		save(form, "4711");
		until(() -> "inactive".equals(text(labels[0])) && "inactive".equals(text(labels[1])));

		assertTrue(StandInServer.requests().contains("/OnlineCheckHandler.ashx?pin=4711"));
		assertEquals(-1, Common.userStatusFromXMl);
		assertEquals("inactive", Common.userStatus);
		// After a refusal, nothing is saved to settings and no service is started.
		assertNull(main.getSharedPreferences("Music24", 0).getString("settings", null));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void emptyCodeSendsNothing() {
		AlertDialog form = codeForm();
		save(form, "");
		// The form closes, but the splash screen stays open, no new dialog appears and no request
		// is sent.
		until(() -> !form.isShowing());

		assertFalse(splash.isFinishing());
		assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(-2, Common.userStatusFromXMl);
		assertFalse(StandInServer.requests().contains("/OnlineCheckHandler.ashx?pin="));
	}

	@Test
	public void cancelGivesInactive() {
		AlertDialog form = codeForm();
		TextView label = status(BrowseTest.openCategory(main, 0));
		label.setText("");

		// Cancel finishes the splash screen and still writes inactive to the label that is already
		// open.
		form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> "inactive".equals(text(label)));
		assertTrue(splash.isFinishing());
		assertEquals("inactive", Common.userStatus);
		assertEquals(-2, Common.userStatusFromXMl);
	}

	@Test
	public void failedCheckCannotReuseAnEarlierAcceptance() {
		// Simulates an earlier acceptance: status 1 and an active answer cached in Common.
		Common.userStatusFromXMl = 1;
		Common.xmlResponseForService = "<userdetail><active>1</active></userdetail>";
		AlertDialog form = codeForm();
		// Port 1 on the loopback refuses connections, so the check request fails.
		Common.url = "http://127.0.0.1:1";
		try {
			save(form, "4711");
			until(splash::isFinishing);
			// The failed request resets both the status and the cached answer rather than keeping
			// the earlier acceptance.
			assertEquals(-2, Common.userStatusFromXMl);
			assertEquals("", Common.xmlResponseForService);
			assertEquals("inactive", Common.userStatus);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		} finally {
			// Restored in finally, so a failed assertion does not leave later tests pointed at the
			// closed port.
			Common.url = System.getProperty("server.url");
		}
	}

	@Test
	public void statusTapSubscribesAndShowsTheRefusal() {
		TabActivity2 albums = BrowseTest.openCategory(main, 0);
		TabActivity3 songs = BrowseTest.openAlbum(albums, 0);
		for (Activity tabs : new Activity[] { albums, songs }) {
			// Each pass waits for a new dialog titled Confirmation; the before reference keeps the
			// previous pass's dialog from matching.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			status(tabs).performClick();
			until(() -> ShadowAlertDialog.getLatestAlertDialog() != before
					&& "Confirmation".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

			AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Subscription is not available here.", shadowOf(answer).getMessage());
			assertEquals(-1, Common.userStatusFromXMl);
			assertEquals("inactive", text(status(tabs)));
			answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		// The register request was sent with the empty mobile number that setUp leaves.
		assertTrue(StandInServer.requests().contains("/Register.ashx?mobile="));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void pingServiceWarnsOfNoNetworkAndEndsARefusedSubscription() {
		BrowseTest.openCategory(main, 0).getTabHost().setCurrentTab(0);
		// With no active network, the service shows its no-connection alert.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Common.userStatusFromXMl = 1;
		Common.mobileNumber = "01700123456";
		Common.zeroCraditMessage = false;
		// The service is started through the app and then built from the recorded Intent, so its
		// onStartCommand runs under the test's control.
		main.startService(new Intent(main, PingService.class));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(PingService.class, started).create().startCommand(0, 1);
		// Waits for the re-check sent with the mobile number and for the refusal to set the status
		// to -1.
		until(() -> Common.userStatusFromXMl == -1
				&& StandInServer.requests().contains("/OnlineCheckHandler.ashx?mobile=01700123456"));
		assertEquals("you have no internet conneciton", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The service sleeps a minute before it reads the answer; interrupting cuts its sleeps short.
		boolean[] wasActive = { false };
		// Each poll interrupts every thread running PingService code, so its one-minute sleeps end
		// early, and notes whether the status was ever active.
		until(() -> {
			wasActive[0] |= "active".equals(Common.userStatus);
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement frame : thread.getStackTrace()) {
					if (frame.getClassName().startsWith(PingService.class.getName())) {
						thread.interrupt();
					}
				}
			}
			// The poll ends once zeroCraditMessage turns true.
			return Common.zeroCraditMessage;
		});
		// The refused re-check never marked the user active along the way.
		assertFalse(wasActive[0]);
		assertEquals("inactive", Common.userStatus);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Among the broadcasts sent, at least one has the action SOME_ACTION.
		assertTrue(sent.stream().anyMatch(i -> "SOME_ACTION".equals(i.getAction())));
	}

	@Test
	public void setUserStatusReadsEachFieldAndStopsAtANonNumericActive() {
		TabActivity2 albums = open(TabActivity2.class, null);
		TabActivity3 songs = open(TabActivity3.class, null);
		// The setUserStatus of both tab screens goes through the same checks.
		for (Consumer<String> parse : List.<Consumer<String>>of(albums::setUserStatus, songs::setUserStatus)) {
			Common.userStatusFromXMl = -1;
			Common.userBalance = Common.mobileNumber = Common.pinNumber = Common.operatorMessage = "";
			// Clears the stored pin, so the check below proves that this parse saved it.
			main.getSharedPreferences("airtunes", 0).edit().clear().commit();
			parse.accept("<userdetail><balance>7</balance><mobile>01700</mobile>"
					+ "<securitykey>55</securitykey><operatormessage>Top up</operatormessage>"
					+ "<mobilenumberfound>yes</mobilenumberfound><active>0</active></userdetail>");
			assertEquals("7", Common.userBalance);
			assertEquals("01700", Common.mobileNumber);
			// securitykey becomes pinNumber and is also saved under pin in the airtunes
			// preferences.
			assertEquals("55", Common.pinNumber);
			assertEquals("55", main.getSharedPreferences("airtunes", 0).getString("pin", null));
			assertEquals("Top up", Common.operatorMessage);
			assertEquals(0, Common.userStatusFromXMl);

			// The non-numeric active value stops the parse there: the balance before it is
			// updated, while the status and the later operator message keep their old values.
			parse.accept("<userdetail><balance>3</balance><active>none</active>"
					+ "<operatormessage>later</operatormessage></userdetail>");
			assertEquals("3", Common.userBalance);
			assertEquals(0, Common.userStatusFromXMl);
			assertEquals("Top up", Common.operatorMessage);
		}
	}

	@Test
	public void setBalanceReadsBalanceAndActiveOnly() {
		// setBalance ignores mobile, so mobileNumber stays as setUp left it.
		Common.setBalance("<userdetail><mobile>5</mobile><balance>4</balance><active>0</active></userdetail>");
		assertEquals("4", Common.userBalance);
		assertEquals(0, Common.userStatusFromXMl);
		assertEquals("", Common.mobileNumber);

		Common.userStatusFromXMl = -2;
		// Here active comes before balance, and its non-numeric value leaves both the status and
		// the balance unchanged.
		Common.setBalance("<userdetail><active>no</active><balance>9</balance></userdetail>");
		assertEquals(-2, Common.userStatusFromXMl);
		assertEquals("4", Common.userBalance);
	}
}
