/*
 * Background thread that runs one BillingRequest's execute; a returned id of 0 or more is stored
 * in requestsById so the later RESPONSE_CODE intent can find the request, and a PaymentException
 * goes to onError.
 */
package jp.oblato.android.sdk.payment.billing;

import jp.oblato.android.sdk.exception.PaymentException;

class GoogleBillingService$GoogleBillingRequest$1 extends
		Thread {
	final GoogleBillingService.BillingRequest request;

	GoogleBillingService$GoogleBillingRequest$1(
			GoogleBillingService.BillingRequest request) {
		super();
		this.request = request;
	}

	@Override
	public void run() {
		try {
			request.requestId = request.execute();
			if (request.requestId >= 0) {
				GoogleBillingService.requestsById.put(
						Long.valueOf(request.requestId),
						request);
			}
		} catch (PaymentException e) {
			request.onError(e);
		}
	}
}
