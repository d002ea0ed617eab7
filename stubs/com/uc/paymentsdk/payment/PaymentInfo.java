// Stand-in for the UC payment SDK's PaymentInfo (com.uc.paymentsdk): what is paid for, sent to PaymentsActivity.
package com.uc.paymentsdk.payment;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
	String payname, gameId, actionId, paydesc;
	int paymoney;

	public PaymentInfo(String payname, String gameId, String actionId, String paydesc, int paymoney) {
		this.payname = payname;
		this.gameId = gameId;
		this.actionId = actionId;
		this.paydesc = paydesc;
		this.paymoney = paymoney;
	}
}
