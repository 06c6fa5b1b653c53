// Stand-in for the billing service's PayPal library: no payment is ever made. It takes the
// settings it is given, hands out a plain checkout button, and every checkout ends unpaid
// (the delegate hears onPaymentCanceled and the returned screen finishes at once).
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

	private static PayPal instance = null;


	/**
	 * Null until initWithAppID has run.
	 */
	public static synchronized PayPal getInstance() {
		return instance;
	}

	public static synchronized PayPal initWithAppID(Context context, String appId, int server) {
		instance = new PayPal();
		return instance;
	}

	public boolean isLibraryInitialized() {
		return getInstance() != null;
	}

	// The settings change nothing here: no payment is ever made.
	public void setLanguage(String language) {
	}

	public void setFeesPayer(int feesPayer) {
	}

	public void setShippingEnabled(boolean enabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	/**
	 * No payment is made: the delegate is told the payment was canceled, and the returned
	 * Intent opens CheckoutActivity, which finishes at once with RESULT_CANCELED.
	 */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		delegate.onPaymentCanceled("CANCELED");
		return new Intent(context, CheckoutActivity.class);
	}
}
