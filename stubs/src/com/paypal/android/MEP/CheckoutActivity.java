// Stand-in for the billing service's checkout screen: finishes at once, unpaid
// (RESULT_CANCELED).
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
