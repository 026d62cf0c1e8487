/*
 * Android service that drives in-app billing through the market's IMarketBillingService binder.
 * Work arrives as start intents in onStart or as direct calls and is wrapped in a BillingRequest
 * subclass. Its submit either runs the request on a new thread when the binder is present, or
 * queues it and binds, and onServiceConnected later drains that queue. Requests whose execute
 * returns a market request id wait in requestsById until a RESPONSE_CODE intent delivers their
 * onResult. This state is static and so shared by every instance, including one set up through
 * attachAndBind.
 */
package jp.oblato.android.sdk.payment.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.squareup.okhttp.FormEncodingBuilder;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;

import jp.oblato.android.sdk.api.payment.NonceResponseParser;
import jp.oblato.android.sdk.api.payment.PaymentApiClient;
import jp.oblato.android.sdk.exception.PaymentException;
import jp.oblato.android.sdk.payment.ApiResult;
import jp.oblato.android.sdk.payment.PaymentConsts;
import jp.oblato.android.sdk.payment.PaymentConsts.ResponseCode;
import jp.oblato.android.sdk.payment.PaymentConsts.ServiceAction;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.sdk.R;

public class GoogleBillingService extends Service implements ServiceConnection {
    /**
     * Requests waiting for the binder; submit adds to it when it has to bind, and
     * onServiceConnected empties it front to back.
     */
    private static LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
    /**
     * Requests awaiting their RESPONSE_CODE intent, keyed by the REQUEST_ID the market returned;
     * only ids of 0 or more are stored, and each entry is removed when its response arrives.
     */
    static HashMap<Long, BillingRequest> requestsById = new HashMap<Long, BillingRequest>();
    /**
     * Notification ids whose failure event has already been sent, so repeated failures for the
     * same id send nothing more; a successful confirm removes them again.
     */
    private static LinkedList<String> failedNotifyIds = new LinkedList<String>();
    /**
     * Bound market binder, set in onServiceConnected and cleared on disconnect or by any request's
     * onError; while it is null, requests are queued.
     */
    public static IMarketBillingService marketBillingService;
    /**
     * The payment activity in front, cleared by that activity's onDestroy.
     */
    public static Activity currentActivity;

    /**
     * Base for one market call: subclasses build and send the call in execute, while the base
     * handles dispatch, clearing the binder on error and the failure event.
     */
    abstract class BillingRequest {
        protected String productId;
        protected long requestId;

        /**
         * Start id of the intent behind this request, or -1 when there is none; onServiceConnected
         * passes the largest one to stopSelf.
         */
        private final int startId;

        public BillingRequest(int startId) {
            this.startId = startId;
        }

        public int getStartId() {
            return startId;
        }

        // Runs the request now, or queues it until the market service is bound
        public boolean submit() throws PaymentException {
            // Returns false only when the binder is missing and bindService also fails; the
            // request is then neither run nor queued.
            boolean submitted = true;
            if (!startIfConnected()) {
                if (bindToMarketService()) {
                    pendingRequests.add(this);
                } else {
                    submitted = false;
                }
            }
            return submitted;
        }

        public boolean startIfConnected() {
            // True as soon as a worker thread is started; the outcome of execute is handled on
            // that thread and not reported here.
            boolean bFlag = false;
            if (marketBillingService != null) {
                new GoogleBillingService$GoogleBillingRequest$1(this).start();
                bFlag = true;
            }
            return bFlag;
        }

        protected void onError(PaymentException exception) {
            // Any request error drops the shared binder, so the next submit binds again and
            // queues.
            marketBillingService = null;
        }

        protected void onResult(PaymentConsts.ResponseCode responseCode) {
            // Any code other than RESULT_OK sends the fail_payment event, with this request's
            // productId or, when that is null, the one from ViewBbsCommentManager.
            if (responseCode != PaymentConsts.ResponseCode.RESULT_OK) {
                ViewBbsCommentManager.sendCompleteEvent("complete_point_charge_fail_payment",
                        (productId == null ? ViewBbsCommentManager.getProductId() : productId),
                        ViewBbsCommentManager.getCurrentPoint(), null);
            }
        }

        public Bundle createRequestBundle(String requestType) {
            // Keys common to every market request; subclasses add their own keys to the returned
            // bundle.
            Bundle request = new Bundle();
            request.putString("BILLING_REQUEST", requestType);
            request.putInt("API_VERSION", 1);
            request.putString("PACKAGE_NAME", getPackageName());
            return request;
        }

        /**
         * Returns the market REQUEST_ID to track, or a negative value when no RESPONSE_CODE is
         * expected; a thrown PaymentException goes to onError.
         */
        protected abstract long execute() throws PaymentException;
    }

    public final class CheckBillingSupportedRequest extends BillingRequest {
        String errorMessage = null;

        public CheckBillingSupportedRequest() {
            // Start id -1 leaves this request out of the stopSelf choice in onServiceConnected.
            super(-1);
        }

        @Override
        protected final long execute() throws PaymentException {
            try {
                int responseCode = marketBillingService.sendBillingRequest(createRequestBundle("CHECK_BILLING_SUPPORTED")).getInt("RESPONSE_CODE");
                // Only RESULT_OK passes; a developer error and every other code each pick a
                // message and fall through to the throw.
                switch (ResponseCode.fromIndex(responseCode)) {
                    case RESULT_OK:
                        // Returning -1 keeps the request out of requestsById, so no onResult
                        // follows.
                        return -1;
                    case RESULT_DEVELOPER_ERROR:
                        errorMessage = getString(R.string.client_payment_billing_support_error_message);
                        break;
                    default:
                        errorMessage = getString(R.string.client_payment_common_error_message);
                        break;
                }
                throw new PaymentException(7, "googleBillingException", this.errorMessage);
            } catch (RemoteException e) {
                throw new PaymentException(7, "googleBillingException", e);
            }
        }

        @Override
        protected final void onError(PaymentException exception) {
            super.onError(exception);
            // After a RemoteException errorMessage was never set, so null is what reaches the
            // observer.
            String message = this.errorMessage;
            if (ViewBbsCommentManager.purchaseObserver != null) {
                GoogleBillingPurchaseObserver observer = ViewBbsCommentManager.purchaseObserver;
                // Handed to the observer's activity UI thread because onError runs on the
                // request's worker thread.
                observer.activity.runOnUiThread(new GoogleBillingPurchaseObserver$1(observer, message));
            }
        }
    }

    public final class RequestPurchaseRequest extends BillingRequest {
        public final String developerPayload;

        public RequestPurchaseRequest(String itemId, String developerPayload) {
            // Start id -1, like the billing check, so a purchase started by the app never counts
            // toward stopSelf.
            super(-1);
            this.productId = itemId;
            this.developerPayload = developerPayload;
        }

        @Override
        protected final long execute() throws PaymentException {
            try {
                Bundle bundle = super.createRequestBundle("REQUEST_PURCHASE");
                bundle.putString("ITEM_ID", this.productId);
                if (this.developerPayload != null) {
                    bundle.putString("DEVELOPER_PAYLOAD", this.developerPayload);
                }
                Bundle response = marketBillingService.sendBillingRequest(bundle);
                // The market answers with a PendingIntent for its purchase screen; without one the
                // request returns -1 and is not tracked.
                PendingIntent pendingIntent = (PendingIntent) response.getParcelable("PURCHASE_INTENT");
                if (pendingIntent == null) {
                    Log.e("BillingService", "Error with requestPurchase");
                    return -1;
                }
                Intent intent = new Intent();
                // With no purchase observer the screen is never launched, yet the REQUEST_ID is
                // still returned and tracked.
                if (ViewBbsCommentManager.purchaseObserver != null) {
                    GoogleBillingPurchaseObserver observer = ViewBbsCommentManager.purchaseObserver;
                    try {
                        observer.activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
                    } catch (IntentSender.SendIntentException sendException) {
                        Log.e("PurchaseObserver", "error activity.startIntentSender", sendException);
                    }
                }
                // Once stored, this id lets the purchase's RESPONSE_CODE reach onResult, which
                // sends a failure event for non-OK codes.
                return response.getLong("REQUEST_ID", -1);
            } catch (RemoteException e) {
                throw new PaymentException(7, "googleBillingException", e);
            }
        }

        @Override
        public final void onResult(PaymentConsts.ResponseCode responseCode) {
            super.onResult(responseCode);
        }
    }

    /**
     * Acknowledges the given notification ids to the market and, once its response code arrives,
     * sends the charge's completion event.
     */
    final class ConfirmNotificationsRequest extends BillingRequest {
        final boolean chargeFailed;
        final String currentPoint;
        final String[] notifyIds;
        final String orderId;
        final int purchaseState;

        public ConfirmNotificationsRequest(int startId, String[] notifyIds, String productId, String currentPoint, String orderId, int purchaseState, boolean flg) {
            super(startId);
            this.notifyIds = notifyIds;
            this.productId = productId;
            this.currentPoint = currentPoint;
            // True when server verification failed; it turns a successful confirm into the
            // fail_charge event.
            this.chargeFailed = flg;
            this.orderId = orderId;
            this.purchaseState = purchaseState;
        }

        @Override
        protected final long execute() throws PaymentException {
            try {
                Bundle bundle = createRequestBundle("CONFIRM_NOTIFICATIONS");
                // All ids go in one request, so a single response code settles every one of them.
                bundle.putStringArray("NOTIFY_IDS", this.notifyIds);
                return marketBillingService.sendBillingRequest(bundle).getLong("REQUEST_ID", -1);
            } catch (RemoteException e) {
                throw new PaymentException(7, "googleBillingException", e);
            }
        }

        @Override
        protected final void onResult(ResponseCode responseCode) {
            String after;
            // Example: ids [a, b] with a new and b already in failedNotifyIds adds a, then returns
            // at b with no event; if none was listed, all are added and fail_payment is sent.
            if (responseCode != PaymentConsts.ResponseCode.RESULT_OK) {
                after = "complete_point_charge_fail_payment";
                for (String notifyId : this.notifyIds) {
                    if (failedNotifyIds.contains(notifyId)) {
                        return;
                    }
                    failedNotifyIds.add(notifyId);
                }
            } else {
                for (String notifyId : this.notifyIds) {
                    // A successful confirm clears these ids so a later failure for them is
                    // reported again.
                    failedNotifyIds.remove(notifyId);
                }
                after = this.chargeFailed ? "complete_point_charge_fail_charge" : "complete_point_charge_success";
            }

            // コアに統計の完了イベントを送る
            if (purchaseState == 0) {
                // Any other purchaseState sends no event.
                ViewBbsCommentManager.sendCompleteEvent(after,
                        this.productId,
                        this.currentPoint,
                        this.orderId);
            }
        }
    }

    /**
     * Asks the market for the purchase details behind one notification, using a nonce fetched from
     * the payment server.
     */
    final class GetPurchaseInformationRequest extends BillingRequest {
        final String notifyId;

        public GetPurchaseInformationRequest(int startId, String notifyId) {
            super(startId);
            this.notifyId = notifyId;
        }

        @Override
        protected final long execute() throws PaymentException {
            Exception e;
            Long nonce;

            PaymentApiClient ourClient;
            nonce = null;
            e = null;
            ourClient = null;
            try {
                // The server gets the notify id and ViewBbsCommentManager's product id and returns
                // the nonce through NonceResponseParser.
                ourClient = new PaymentApiClient(MixiApiClientFactory.createDefault(GoogleBillingService.this));

                String notifyId = this.notifyId;
                String productId = ViewBbsCommentManager.getProductId();
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("notify_id", notifyId);
                builder.add("product_id", productId);
                ApiResult<Long> responseObj = ourClient.requester.request(PaymentApiClient.NONCE_URI, builder.build(), new NonceResponseParser(ourClient), true);
                if (responseObj.success) {
                    nonce = responseObj.value;
                }
            } catch (MixiApiNetworkException e2) {
                // Each server failure is only recorded in e and logged below, never thrown, so the
                // market request still goes out.
                e = new PaymentException(1, "mixiNetworkException", e2);
            } catch (MixiApiInvalidRefreshTokenException e3) {
                e = new PaymentException(5, "mixiInvalidTokenException", getText(R.string.client_authenticator_message_need_relogin).toString());
            } catch (MixiApiServerException e4) {
                e = new PaymentException(5, "mixiServerException", e4);
            } catch (MixiApiResponseException e5) {
                e = new PaymentException(2, "mixiApiResponseException", e5);
            } catch (MixiApiRequestException e6) {
                e = new PaymentException(2, "mixiServerException", e6);
            } catch (MixiApiServerEntityConflictException e7) {
                e = new PaymentException(2, "mixiServerException", e7);
            } catch (MixiApiAccountNotFoundException e8) {
                e = new PaymentException(99, "mixiAccountException", "something is wrong in user account.");
            } catch (UnsupportedEncodingException e92) {
                e = new PaymentException(99, "mixiServerException", e92);
            } finally {
                if (ourClient != null) {
                    ourClient.close();
                }
            }

            // エラー時はログを出力する
            if (e != null) {
                Log.e("BillingService", "exception GetPurchaseInformation", e);
            }

            if (nonce == null) {
                // Without a server nonce a random one is used, so the market request is sent
                // either way.
                nonce = (new SecureRandom()).nextLong();
            }
            Bundle bundle = createRequestBundle("GET_PURCHASE_INFORMATION");
            bundle.putLong("NONCE", nonce);
            // Only this request's single notify id is asked about.
            bundle.putStringArray("NOTIFY_IDS", new String[]{this.notifyId});
            try {
                Bundle response = marketBillingService.sendBillingRequest(bundle);

                for (String key : response.keySet()) {
                }

                // A REQUEST_ID of 0 or more is tracked for its RESPONSE_CODE, which reaches the
                // base onResult.
                return response.getLong("REQUEST_ID", -1);
            } catch (RemoteException remoteException) {
                throw new PaymentException(7, "googleBillingException", remoteException);
            }
        }

        @Override
        protected final void onError(PaymentException exception) {
            super.onError(exception);

            // The fail event goes out at most once per notify id until a successful confirm clears
            // it.
            if (!failedNotifyIds.contains(this.notifyId)) {
                failedNotifyIds.add(this.notifyId);
                ViewBbsCommentManager.sendCompleteEvent("complete_point_charge_fail_payment",
                        ViewBbsCommentManager.getProductId(),
                        ViewBbsCommentManager.getCurrentPoint(), null);
            }
        }
    }

    public final void attachAndBind(Context context) {
        // Attaching a base context lets an instance the system did not start call getPackageName
        // and bindService.
        attachBaseContext(context);
        bindToMarketService();
    }

    /**
     * Clients cannot bind to this service; it is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The two purchase actions need network or binder work, so each gets its own thread;
        // RESPONSE_CODE is handled here.
        switch (ServiceAction.fromName(intent.getAction())) {
            case GET_PURCHASE_INFORMATION:
                new GoogleBillingService$1(this, intent, startId).start();
                return;
            case PURCHASE_STATE_CHANGED:
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");
                new GoogleBillingService$2(this, signedData, signature, startId).start();
                return;
            case RESPONSE_CODE:
                long requestId = intent.getLongExtra("request_id", -1);
                // A missing response_code is read as RESULT_ERROR.
                ResponseCode responseCode = ResponseCode.fromIndex(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal()));
                BillingRequest request = requestsById.get(Long.valueOf(requestId));
                if (request != null) {
                    request.onResult(responseCode);
                }
                // The id is removed whether or not a request was found, so each response is
                // delivered at most once.
                requestsById.remove(Long.valueOf(requestId));
                return;
            default:
                return;
        }
    }

    public final boolean bindToMarketService() {
        // Binds to the market's billing service; the connection arrives later in
        // onServiceConnected.
        Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound = true;
        // On a false return no connection is made, so onServiceConnected will not drain the queue.
        if (!bindService(intent, this, 1)) {
            Log.e("BillingService", "Could not bind to service.");
            bound = false;
        }
        return bound;
    }

    /**
     * Returns true only when the confirm request was run or queued.
     */
    final boolean confirmNotifications(int startId, String[] notifyIds, String productId, String currentPoint, String orderId, int purchaseState, boolean f) {
        boolean submitted = false;
        try {
            if (new ConfirmNotificationsRequest(startId, notifyIds, productId, currentPoint, orderId, purchaseState, f).submit()) {
                submitted = true;
            }
        } catch (PaymentException e) {
            e.getLocalizedMessage();
        }
        return submitted;
    }

    /**
     * Returns true only when the request was run or queued.
     */
    final boolean getPurchaseInformation(int startId, String notifyId) {
        boolean submitted = false;
        try {
            if (new GetPurchaseInformationRequest(startId, notifyId).submit()) {
                submitted = true;
            }
        } catch (PaymentException e) {
            e.getLocalizedMessage();
        }
        return submitted;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        marketBillingService = IMarketBillingService.Stub.asInterface(service);
        // Highest start id among the drained requests; requests with -1 never raise it.
        int maxStartId = -1;
        // Run the requests queued while the service was not bound
        while (true) {
            BillingRequest request = (BillingRequest) pendingRequests.peek();
            if (request == null) {
                break;
            } else if (request.startIfConnected()) {
                pendingRequests.remove();
                if (maxStartId < request.getStartId()) {
                    maxStartId = request.getStartId();
                }
            } else {
                bindToMarketService();
                return;
            }
        }
        // Example: drained start ids -1, 3 and 5 lead to stopSelf(5), which stops the service only
        // if 5 is its latest start; if all were -1 it is not stopped.
        if (maxStartId >= 0) {
            stopSelf(maxStartId);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the binder makes later submits bind and queue again.
        marketBillingService = null;
    }
}
