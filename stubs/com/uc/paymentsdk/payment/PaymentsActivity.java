// Stand-in for the UC payment SDK's PaymentsActivity (com.uc.paymentsdk), which can't be had here.
// It answers unpaid: finishes with RESULT_CANCELED. Only a test sets paid to answer RESULT_OK.
package com.uc.paymentsdk.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentsActivity extends Activity {
	public static boolean paid = false;

	public static void init(Activity activity) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PaymentInfo info = (PaymentInfo) getIntent().getSerializableExtra("com.mappn.sdk.paymentinfo");
		if (paid && info != null) {
			setResult(RESULT_OK, new Intent().putExtra("number", info.actionId)
					.putExtra("orderId", info.gameId + info.actionId));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
