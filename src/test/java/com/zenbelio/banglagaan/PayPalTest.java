/*
 * Drives PayPalActivity through checkouts with the library's CheckoutActivity. The test waits for
 * the checkout button to be added, fills in the form and clicks the button. It then builds the
 * checkout screen from the started intent and feeds the cancelled result back to the form screen.
 * After that it checks the result dialog, that Yes clears the payment fields but keeps the name,
 * that a blank amount is refused with a toast and no checkout, and that No after a second checkout
 * finishes the screen.
 */
package com.zenbelio.banglagaan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.paypal.PayPalActivity;
import com.paypal.android.MEP.CheckoutActivity;
import com.paypal.android.MEP.PayPal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 18: PayPalActivity loads the billing stand-in, adds its checkout button, checks out the
 * form's payment and shows the unpaid answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPalTest extends AppTestSupport {

	@Before
	public void setUp() {
		// Clears the library's static instance and the screen's static result title, so each test
		// sets up the library again and starts with no result text.
		ReflectionHelpers.setStaticField(PayPal.class, "instance", null);
		PayPalActivity.resultTitle = "";
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String field(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the checkout button, lets the checkout screen answer, and returns the result dialog. */
	private static AlertDialog checkout(PayPalActivity screen, LinearLayout buttons) {
		// The layout's only child is the checkout button, which is added once the library is
		// ready.
		buttons.getChildAt(0).performClick();
		IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CheckoutActivity.class.getName(), started.intent.getComponent().getClassName());
		Activity checkout = open(CheckoutActivity.class, started.intent);
		// The checkout screen finishes itself during setup with RESULT_CANCELED, the result that
		// is passed back below.
		assertTrue(checkout.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());

		// The test delivers the cancelled result to the form screen itself, because the checkout
		// screen it built is not linked to the form screen.
		shadowOf(screen).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("PayPal Transaction:", shadowOf(answer).getTitle());
		return answer;
	}

	@Test
	public void checkoutEndsUnpaidAndYesClearsThePayment() {
		PayPalActivity screen = open(PayPalActivity.class, null);
		LinearLayout buttons = (LinearLayout) screen.findViewById(R.id.paypal_layout);
		AppTestSupport.until(() -> buttons.getChildCount() == 1);

		type(screen, R.id.name, "Shop");
		type(screen, R.id.amount, "12.50");
		type(screen, R.id.merchantName, "Music");
		type(screen, R.id.description, "Album");
		AlertDialog answer = checkout(screen, buttons);
		assertEquals("CANCELED: \n\tThe transaction has been cancelled.\n\nDo you want another transaction?",
				shadowOf(answer).getMessage());

		answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.until(() -> !answer.isShowing());
		assertEquals("", field(screen, R.id.amount));
		assertEquals("", field(screen, R.id.merchantName));
		assertEquals("", field(screen, R.id.description));
		assertEquals("Shop", field(screen, R.id.name));
		buttons.getChildAt(0).performClick();
		// Yes cleared the amount, so a click must show the number toast and start no checkout.
		assertEquals("Please enter the amount as a number.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivityForResult());

		type(screen, R.id.amount, "3");
		// With a numeric amount a second checkout runs, and answering No in its dialog ends the
		// form screen.
		checkout(screen, buttons).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppTestSupport.until(screen::isFinishing);
	}
}
