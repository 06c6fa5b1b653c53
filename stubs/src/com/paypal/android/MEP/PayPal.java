// Stand-in for the billing service's PayPal library: no payment is ever made. It keeps the
// settings it is given, hands out a plain checkout button, and every checkout ends unpaid
// (the delegate hears onPaymentCanceled and the returned screen finishes at once).
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

	private static PayPal instance = null;

	private final String appId;
	private final int server;
	private String language;
	private int feesPayer;
	private boolean shippingEnabled;
	private boolean dynamicAmountCalculationEnabled;

	private PayPal(String appId, int server) {
		this.appId = appId;
		this.server = server;
	}

	/**
	 * Null until initWithAppID has run.
	 */
	public static synchronized PayPal getInstance() {
		return instance;
	}

	public static synchronized PayPal initWithAppID(Context context, String appId, int server) {
		instance = new PayPal(appId, server);
		return instance;
	}

	public boolean isLibraryInitialized() {
		return getInstance() != null;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setFeesPayer(int feesPayer) {
		this.feesPayer = feesPayer;
	}

	public void setShippingEnabled(boolean enabled) {
		this.shippingEnabled = enabled;
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
		this.dynamicAmountCalculationEnabled = enabled;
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
