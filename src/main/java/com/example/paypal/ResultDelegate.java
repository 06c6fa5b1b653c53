/*
 * Implements the PayPal library's result callbacks by writing a title, a message and extra detail
 * into PayPalActivity's static result fields, keeping no state of its own. Each callback
 * overwrites all three fields, so the last outcome reported is the one shown.
 */
package com.example.paypal;

import com.paypal.android.MEP.PayPalResultDelegate;

import java.io.Serializable;

/**
 * Receives the checkout's outcome and leaves it in PayPalActivity's result fields, which
 * onActivityResult shows.
 */
public class ResultDelegate implements PayPalResultDelegate, Serializable {

	private static final long serialVersionUID = 1L;

	public void onPaymentSucceeded(String payKey, String paymentStatus) {
		PayPalActivity.resultTitle = "SUCCESS";
		PayPalActivity.resultInfo = "You have successfully completed your transaction.";
		PayPalActivity.resultExtra = "Key: " + payKey;
	}

	public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage) {
		PayPalActivity.resultTitle = "FAILURE";
		PayPalActivity.resultInfo = errorMessage;
		// The extra text puts the error id, correlation id and pay key on three separate lines.
		PayPalActivity.resultExtra = "Error ID: " + errorID + "\nCorrelation ID: " + correlationID + "\nPay Key: " + payKey;
	}

	public void onPaymentCanceled(String paymentStatus) {
		PayPalActivity.resultTitle = "CANCELED";
		PayPalActivity.resultInfo = "The transaction has been cancelled.";
		// Cancellation clears the extra text, so no key or error id from an earlier outcome stays
		// shown.
		PayPalActivity.resultExtra = "";
	}
}
