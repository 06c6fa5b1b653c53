/*
 * Screen that sets up the PayPal library, adds its checkout button and runs a payment built from
 * the form fields. onCreate starts LoadPaypalButton, which shows a blocking progress dialog and
 * initializes the library on a worker thread. It then posts a result code to hRefresh, which adds
 * the button or shows a toast on the main thread. A click on the button builds a PayPalPayment and
 * starts the checkout activity. On return, onActivityResult shows the text in the static result
 * fields and offers to clear the form.
 */
package com.example.paypal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbelio.banglagaan.R;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class PayPalActivity extends Activity implements View.OnClickListener {
	/**
	 * Values for msg.what sent to hRefresh. handleMessage acts only on INITIALIZE_SUCCESS and
	 * INITIALIZE_FAILURE.
	 */
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	protected static final int BUTTON_SUCCESS = 2;

	public static final String build = "10.12.09.8053";

	/**
	 * Passed unchanged as the server argument of PayPal.initWithAppID.
	 */
	private static final int server = 0;
	
	private static final String appID = "YOUR_PAYPAL_APP_ID";

	/**
	 * Static reference to the most recently created instance, set in onCreate. onActivityResult
	 * uses it as the dialog context.
	 */
	public static Context paypal;

	// results
	public static String resultTitle = "";
	public static String resultInfo = "";
	public static String resultExtra = "";

	/**
	 * Request code for the checkout activity. onActivityResult ignores results that carry any
	 * other code.
	 */
	private static final int request = 1;

	// Refresh Handler, used for all callbacks from the library
	Handler hRefresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// hRefresh is built while the activity is constructed on the main thread, so these
			// branches run there and may change views. Any other code does nothing.
			switch (msg.what) {

			// The library is initialized successfully
			// Add the payment button
			case INITIALIZE_SUCCESS:				
				setupButtons();

				break;

			// Encountered a problem during library initialization
			// Tell the user that PayPal could not be initialized
			case INITIALIZE_FAILURE:
				
				showFailure();

				break;

			}
		}
	};
	
	// the simple payment button
	CheckoutButton launchSimplePayment;

	EditText balance;
	EditText desc;
	EditText merchant;
	ProgressDialog progressDialog;

	LinearLayout layoutSimplePayment;

	ScrollView scroller;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paypal_main);

		paypal = this;
		
		
		// doInBackground never reads the "" argument.
		new LoadPaypalButton().execute("");

		
	}

	public void setupButtons() {
		// setupButtons is reached only from INITIALIZE_SUCCESS, so the library is already
		// initialized when its button is requested.
		launchSimplePayment = PayPal.getInstance().getCheckoutButton(this,
				1, 0);

		layoutSimplePayment = (LinearLayout) findViewById(R.id.paypal_layout);
		// Each call adds one more button to the layout. It runs once per successful
		// LoadPaypalButton run.
		layoutSimplePayment.addView(launchSimplePayment);
		
		launchSimplePayment.setOnClickListener(this);
	}
	
	public void showFailure(){
		Toast.makeText(getApplicationContext(), "Could not initialize the PayPal.", Toast.LENGTH_SHORT).show();		
	}
	
	public class LoadPaypalButton extends AsyncTask<String, Integer, Long> {

	    protected ProgressDialog progressDialog;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();

	        // Indeterminate and not cancelable, so the user cannot close it. It stays until
	        // doInBackground dismisses it.
	        progressDialog = ProgressDialog.show(PayPalActivity.this, " PayPal loading...", "Please wait for a moment ...", true, false);
	    }

	    protected Long doInBackground(final String... args) {   	    
	    	
	    	
	    	// Runs on the worker thread, so library setup does not hold up the UI.
	    	initLibrary();
	    	
			progressDialog.dismiss();

			
			// The outcome goes to hRefresh instead of being returned, because setupButtons and
			// showFailure change views and must run on the main thread. The task has no
			// onPostExecute.
			if(PayPal.getInstance().isLibraryInitialized()) {	
		        hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);				
			} else{
				hRefresh.sendEmptyMessage(INITIALIZE_FAILURE);
			}
	        
	        return null;
	    }

	    
	}

	private void initLibrary() {
		// A null instance is treated as not yet initialized. An existing instance is reused with
		// its settings left as they are.
		PayPal pp = PayPal.getInstance();

		// If the library is already initialized, then we don't need to
		// initialize it again.
		if (pp == null) {

			pp = PayPal.initWithAppID(this, appID, server);
			pp.setLanguage("en_US"); // Sets the language for the library.

			pp.setFeesPayer(0); // Sets the fees payer.

			pp.setShippingEnabled(true); // Enables/disables shipping . If
											// disabled, the shipping address
											// won't be included in the checkout.

			pp.setDynamicAmountCalculationEnabled(false); // Whether the total
															// amount is
															// calculated by the
															// PayPal server
															// dynamically.
		}

	}

	/*
	 * method for getting value from the gui,then value setting in PayPalPayment,
	 * then return the PayPalPayment object
	 */
	private PayPalPayment exampleSimplePayment() {

		// Reads every value from the form each time, so edits made since the last payment take
		// effect.
		PayPalPayment newPayment = new PayPalPayment();

		Spinner spCurrency = (Spinner) findViewById(R.id.currency);
		Log.e("Paypal", "paypal -> "
				+ spCurrency.getSelectedItem().toString());
		newPayment.setCurrencyType(spCurrency.getSelectedItem().toString());

		TextView recipantname = (TextView) findViewById(R.id.name);
		Log.e("Paypal", "paypal -> " + recipantname.getText().toString());
		newPayment.setRecipient(recipantname.getText().toString());

		// balance, merchant and desc are kept in fields because the Yes handler in
		// onActivityResult later clears them.
		balance = (EditText) findViewById(R.id.amount);
		Log.e("Paypal", "paypal -> " + balance.getText().toString());
		// new BigDecimal throws NumberFormatException on text such as "" or "abc", and onClick
		// catches it. Input "12.50" gives a subtotal of 12.50.
		newPayment.setSubtotal(new BigDecimal(balance.getText().toString()));

		newPayment.setPaymentType(2);

		merchant = (EditText) findViewById(R.id.merchantName);
		Log.e("Paypal", "paypal -> " + merchant.getText().toString());
		newPayment.setMerchantName(merchant.getText().toString());

		desc = (EditText) findViewById(R.id.description);
		Log.e("Paypal", "paypal -> " + desc.getText().toString());
		newPayment.setDescription(desc.getText().toString());

		return newPayment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the checkout started in onClick is handled here.
		if (requestCode == request) {

			// If resultTitle is empty, no dialog is shown.
			if (resultTitle.length() > 0) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(paypal);
				alertDialogBuilder.setTitle("PayPal Transaction:");
				alertDialogBuilder
				.setMessage(
						resultTitle
						+ ": \n\t"
						+ resultInfo
						+ resultExtra
						+ "\n\n"
						+ "Do you want another transaction?")
				.setCancelable(false)
				.setPositiveButton(
						"Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								// Yes empties the amount, merchant and description fields so
								// another payment can be entered.
								balance.setText("");
								merchant.setText("");
								desc.setText("");
								balance.setFocusable(true);
							}
						})
						.setNegativeButton(
								"No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int id) {
										// No closes the dialog and finishes the activity.
										dialog.cancel();
										finish();
									}
								});

				AlertDialog alertDialog = alertDialogBuilder
				.create();
				alertDialog.show();
			}


			// Refreshes the checkout button after every return from checkout, whether or not the
			// dialog was shown.
			launchSimplePayment.updateButton();

		}
		
		
	}
	
	
	//implement onClick on View level
	public void onClick(View v) {

		// Only the checkout button is handled; clicks from other views do nothing.
		if (v == launchSimplePayment) {

			PayPalPayment payment;
			try {
				payment = exampleSimplePayment();
			} catch (NumberFormatException e) {
				Toast.makeText(this, "Please enter the amount as a number.", Toast.LENGTH_SHORT).show();
				return;
			}

			// The library builds the checkout Intent from the payment and is given a new
			// ResultDelegate with it.
			Intent checkoutIntent = PayPal.getInstance().checkout(payment,
					this, new ResultDelegate());
			this.startActivityForResult(checkoutIntent, request);

		}

	}

}
