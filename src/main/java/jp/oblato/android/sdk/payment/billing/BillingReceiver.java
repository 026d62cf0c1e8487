/*
 * Relays billing broadcasts to GoogleBillingService by mapping the intent action to a
 * ServiceAction and starting the service with an explicit class and the relevant extras. Response
 * codes, notification ids and signed purchase data each go out under their own service action, and
 * any other action is ignored.
 */
package jp.oblato.android.sdk.payment.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.oblato.android.sdk.payment.PaymentConsts;

/**
 * Receives Google In-app Billing broadcasts and forwards them to GoogleBillingService.
 */
public class BillingReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		PaymentConsts.ServiceAction serviceAction = PaymentConsts.ServiceAction.fromName(action);

		switch(serviceAction) {
			case RESPONSE_CODE: {
				long requestId = intent.getLongExtra("request_id", -1L);
				// A missing extra leaves the request id at -1 and the response code at the ordinal
				// of RESULT_ERROR, so the service sees an error.
				int responseCode = intent.getIntExtra("response_code", PaymentConsts.ResponseCode.RESULT_ERROR.ordinal());
				Intent billingIntent = new Intent(PaymentConsts.ServiceAction.RESPONSE_CODE.mName);
				billingIntent.setClass(context, GoogleBillingService.class);
				billingIntent.putExtra("request_id", requestId);
				billingIntent.putExtra("response_code", responseCode);
				context.startService(billingIntent);
				new StringBuilder("RESPONSE_CODE-----")
					.append(requestId)
					.append(":")
					.append(responseCode);
			}
				break;
			case REMOTE_INTENT:
			// Both actions are handled alike and forwarded as a purchase information request, but
			// only when a notification id is present.
			case NOTIFY: {
				String notifyId = intent.getStringExtra("notification_id");
				if (notifyId != null) {
					Intent billingIntent = new Intent(PaymentConsts.ServiceAction.GET_PURCHASE_INFORMATION.mName);
					billingIntent.setClass(context, GoogleBillingService.class);
					billingIntent.putExtra("notification_id", notifyId);
					context.startService(billingIntent);
				}
			}
				break;
			case PURCHASE_STATE_CHANGED: {
				// The signed data and signature are forwarded as received, including when either
				// extra is absent.
				String signedData = intent.getStringExtra("inapp_signed_data");
				String signature = intent.getStringExtra("inapp_signature");
				Intent billingIntent = new Intent(PaymentConsts.ServiceAction.PURCHASE_STATE_CHANGED.mName);
				billingIntent.setClass(context, GoogleBillingService.class);
				billingIntent.putExtra("inapp_signed_data", signedData);
				billingIntent.putExtra("inapp_signature", signature);
				context.startService(billingIntent);
			}
				break;
			default:
				break;
		}

	}

}
