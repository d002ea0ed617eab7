/*
 * Runs one purchase through the payment SDK's PaymentsActivity and records the outcome in
 * bwPaySMS.mPayResult: 2 when the result is RESULT_OK, -1 otherwise. onCreate builds the
 * PaymentInfo from bwPaySMS's name, game id, action id, description and amount, then starts the
 * payment screen with request code 0. onActivityResult only acts on that request code and closes
 * this activity afterwards.
 */
package com.game.smsones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pritedex.R;
import com.uc.paymentsdk.payment.PaymentInfo;
import com.uc.paymentsdk.payment.PaymentsActivity;

// UC版本短信计费类
public class UC_SMSActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The SDK is initialised with this activity before its payment screen is launched.
		PaymentsActivity.init(UC_SMSActivity.this);
		Intent intent = new Intent(getApplicationContext(),PaymentsActivity.class);
		PaymentInfo paymentInfo = new PaymentInfo(
				bwPaySMS.mPayname, bwPaySMS.mGameId,
				bwPaySMS.mActionId, bwPaySMS.mPaydesc, bwPaySMS.mPaymoney);
		// The payment screen reads the purchase details from the intent under this key.
		intent.putExtra("com.mappn.sdk.paymentinfo", paymentInfo);
		startActivityForResult(intent, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("sms", "requestCode = " + requestCode);// 请求代码
		Log.i("sms", "resultCode = " + resultCode);// 结果代码
		if (requestCode == 0) {// 成功返回"-1"
			if (Activity.RESULT_OK == resultCode) {// 获得请求代码为0,RESULTCode是否成功授权
				// The returned number and order id are only logged, not stored.
				String toNumber = data.getStringExtra("number");// 提取数具包号码
				String orderIdString = data.getStringExtra("orderId");
				bwPaySMS.mPayResult=2;//本地改为成功
				Log.i("sms", "流水号 = " + toNumber);
				Log.i("sms", "订单号 = " + orderIdString);
			} else {
				bwPaySMS.mPayResult=-1;
			}// 关闭activity
			this.finish();
		}
	}
}
