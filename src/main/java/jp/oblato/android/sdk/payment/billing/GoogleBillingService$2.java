/*
 * Worker thread started by onStart for a PURCHASE_STATE_CHANGED intent. It parses the signed
 * purchase data, has the payment server verify it against the signature, then asks the service to
 * confirm the notifications. The last argument of confirmNotifications tells
 * ConfirmNotificationsRequest whether the charge failed: false after a good verification, true on
 * each error path.
 */
package jp.oblato.android.sdk.payment.billing;

import jp.oblato.android.sdk.api.payment.PaymentApiClient;
import jp.oblato.android.sdk.exception.PaymentException;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GoogleBillingService$2 extends Thread {
	final GoogleBillingService service;
	final int startId;
	final String signature;
	final String signedData;

	GoogleBillingService$2(GoogleBillingService service, String signedData,
			String signature, int startId) {
		super();
		this.service = service;
		this.signedData = signedData;
		this.signature = signature;
		this.startId = startId;
	}

	@Override
	public void run() {

		PaymentApiClient ourClient = null;
		String productId = null;
		String[] notifyIds = null;

		String orderId = null;
		int purchaseState = 0;
		try {

			JSONObject json = new JSONObject(signedData);
			JSONArray orders = json.getJSONArray("orders");
			int N = orders.length();

			notifyIds = new String[N];
			// Every order's notification id is collected, but productId, orderId and purchaseState
			// are overwritten each pass and end up holding the last order's values; with an empty
			// orders array they stay null and 0.
			for (int i = 0; i < N; i++) {
				JSONObject order = orders.getJSONObject(i);
				notifyIds[i] = order.getString("notificationId");
				productId = order.getString("productId");
				orderId = order.getString("orderId");
				purchaseState = order.getInt("purchaseState");
			}
			ourClient = new PaymentApiClient(MixiApiClientFactory.createDefault(service));

			json = ourClient.verifyPurchase(signedData, signature);
			// A null verification result sends no confirmation at all; on success the product id
			// and point balance come from the server's response, not the parsed order.
			if (json != null) {
				service.confirmNotifications(startId, notifyIds, json.getString("product_id"),
						json.getString("current_point"), orderId, purchaseState, false);
			}

		} catch (MixiApiAccountNotFoundException e) {
			new PaymentException(99, "mixiAccountException",
					"something is wrong in user account.");
			// Each failure path still confirms, with chargeFailed true and the point balance taken
			// from ViewBbsCommentManager since there is no server response.
			service.confirmNotifications(startId, notifyIds, productId,
					ViewBbsCommentManager.getCurrentPoint(), orderId, purchaseState, true);

		} catch (JSONException e) {
			new PaymentException(2, "mixiServerException", e);
			service.confirmNotifications(startId, notifyIds, productId,
					ViewBbsCommentManager.getCurrentPoint(), orderId, purchaseState, true);

		} catch (PaymentException e) {
			service.confirmNotifications(startId, notifyIds, productId,
					ViewBbsCommentManager.getCurrentPoint(), orderId, purchaseState, true);

		} finally {
			// The client is closed whether verification returned or threw.
			if (ourClient != null) {
				ourClient.close();
			}
		}

	}
}
