/*
 * Worker thread started by onStart for a GET_PURCHASE_INFORMATION intent; it reads the
 * notification_id extra off the main thread and passes it, with the start id, to
 * getPurchaseInformation.
 */
package jp.oblato.android.sdk.payment.billing;

import android.content.Intent;

class GoogleBillingService$1 extends Thread {
	final GoogleBillingService service;
	final Intent intent;
	final int startId;

	GoogleBillingService$1(GoogleBillingService service,
			Intent intent, int startId) {
		super();
		this.service = service;
		this.intent = intent;
		this.startId = startId;
	}


	@Override
	public void run() {
		String notifyId = intent.getStringExtra("notification_id");
		service.getPurchaseInformation(startId, notifyId);
	}

}
