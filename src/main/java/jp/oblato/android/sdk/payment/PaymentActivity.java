/*
 * Runs a point-based payment flow inside a WebView. Once an account of the required type exists,
 * it parses the launching intent into a request and registers the payment with the API on a
 * background task. It then compares the points the user owns with the price and shows either a
 * checkout page or a point-shortage page. Links with the mixi-payment scheme drive the rest of the
 * flow: they finish with success, cancel or fail, restart the flow, or move to in-app billing item
 * selection and purchase. Pages on the two payment hosts load in place only on listed paths.
 * Background tasks share request, pointInfo and itemId with the activity, and each caught failure
 * ends either in an error dialog or in a cancelled result carrying error, errorCode and
 * errorMessage extras.
 */
package jp.oblato.android.sdk.payment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;

import jp.oblato.android.sdk.AccountAwareActivity;
import jp.oblato.android.sdk.AddAccountCallback;
import jp.oblato.android.sdk.api.payment.PaymentApi;
import jp.oblato.android.sdk.api.payment.PaymentRegistrationParser;
import jp.oblato.android.sdk.api.payment.PointInfoParser;
import jp.oblato.android.sdk.exception.PaymentException;
import jp.oblato.android.sdk.payment.billing.GoogleBillingPurchaseObserver;
import jp.oblato.android.sdk.payment.billing.GoogleBillingService;
import jp.oblato.android.sdk.payment.billing.PurchaseObservers;
import jp.oblato.android.sdk.payment.page.CheckoutPage;
import jp.oblato.android.sdk.payment.page.ItemSelectPage;
import jp.oblato.android.sdk.payment.page.PaymentPage;
import jp.oblato.android.sdk.payment.page.PointShortagePage;
import jp.oblato.api.client.ApiClient;
import jp.oblato.api.client.ApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerEntityConflictException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.sdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AccountAwareActivity {
    static final String TAG = PaymentActivity.class.getName();

    /**
     * Built from the launching intent's extras in checkAccountAndStart. PurchaseTask reads it, and
     * the select_item link reads its client_id, so both rely on it having been set first.
     */
    private PaymentRequest request;
    /**
     * Written by PurchaseTask from a background thread after the point lookup, and later passed by
     * PointInfoTask to fetchItemSelectPage. It stays null until a PurchaseTask has got past that
     * lookup.
     */
    public PointInfo pointInfo;
    public String itemId;
    /**
     * Last error handed to showError. onCreateDialog reads it to build the message of dialog 1, so
     * it must be set before showDialog(1) runs.
     */
    PaymentException error;

    /**
     * Created on the first startPurchaseFlow and unbound in onDestroy. startSelectItem and the
     * select_item link submit requests through it, so they assume the flow has already started.
     */
    private GoogleBillingService billingService;

    /**
     * One client is shared by every call to configureWebView, so reconfiguring the WebView before
     * each page load keeps the same URL handling.
     */
    private PaymentWebViewClient webViewClient;

    /**
     * Created with the activity on the main thread; addAccount delivers its callback through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout supplies the webview, progress and progressLabel views that the rest of the
        // activity looks up by id.
        setContentView(R.layout.client_authentication_dialog);
        configureWebView((WebView) findViewById(R.id.webview));
        // onAccountRefreshed later re-enters the same check with the same intent.
        checkAccountAndStart(getIntent());
    }

    /**
     * Starts the flow only when at least one account of the authenticator type exists. Otherwise
     * it asks AccountManager to add one, with AddAccountCallback handling the outcome, and starts
     * nothing here.
     */
    private void checkAccountAndStart(Intent intent) {
        AccountManager manager = AccountManager.get(this);
        Account[] accounts =
                manager.getAccountsByType("jp.oblato.authenticator.MixiAccountType");
        // A null array and an empty array both count as having no account.
        boolean hasAccount = (null != accounts && accounts.length > 0);
        if (!hasAccount) {
            AccountManagerCallback<Bundle> callback = new AddAccountCallback(this);
            manager.addAccount("jp.oblato.authenticator.MixiAccountType",
                    "mixiOAuth2AuthToken", null, null, this,
                    callback, handler);
        } else {
            try {
                // If fromBundle throws PaymentException, no task starts and the activity finishes
                // with a cancelled result.
                this.request = PaymentRequest.fromBundle(intent.getExtras());
                startPurchaseFlow();
            } catch (PaymentException ex) {
                reportError(ex);
            }
        }
    }

    private void startPurchaseFlow() {
        if (billingService == null) {
            billingService = new GoogleBillingService();
            billingService.attachAndBind(this);
        }

        // 支払いフローを開始します
        PurchaseTask task = new PurchaseTask();
        // The task runs off the UI thread and shows the resulting page in onPostExecute.
        task.execute(request);

        // 購入状態の変化の通知に備えて、 PurchaseObserver を登録します。
        PurchaseObservers.register(new GoogleBillingPurchaseObserver(this));
    }

    @Override
    public void onDestroy() {
        // Activity が終了したタイミングで、サービスのバインドを解除します。
        if (billingService != null) {
            // The billing service object is passed as the connection argument of its own
            // unbindService call.
            billingService.unbindService(billingService);
            if (GoogleBillingService.currentActivity != null) {
                // Clearing the static field keeps the billing class from holding on to this
                // finished activity.
                GoogleBillingService.currentActivity = null;
            }
        }

        // PurchaseObserver の登録を解除します。
        PurchaseObservers.unregister();

        // Cookie情報のクリア
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes every cookie in the app's WebView cookie store, so a later flow starts without
        // this flow's session cookies.
        cookieManager.removeAllCookie();

        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 1 is the only custom dialog. Its message embeds error.getMessage(), so error must
        // already be set when it is built, and its OK button goes to ErrorDialogClickListener.
        switch (id) {
            case 1:
                return new AlertDialog.Builder(this).setTitle("mixi Connect")
                        .setMessage(String.format("エラーが発生しました。 (%s)", error.getMessage()))
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok,
                                new ErrorDialogClickListener(this)).create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * エラーハンドリングの受け皿メソッドです。 エラーダイアログを表示します。
     */
    public final void showError(PaymentException ex) {
        // Stored first because onCreateDialog builds the dialog message from this field.
        error = ex;
        // No dialog is shown on an activity that is already finishing, for example after
        // reportError has run.
        if (!isFinishing()) {
            showDialog(1);
        }
    }

    /**
     * アカウント未登録の場合のハンドリングです。 失敗結果を返して終了します。
     */
    @Override
    protected final void onAccountMissing() {
        // Code 4 with the need-login message; the activity then finishes with a cancelled result.
        reportError(new PaymentException(4, "mixiAccountException",
                getString(R.string.client_authenticator_message_need_login)));
    }

    /**
     * アカウントリフレッシュ完了時のハンドリングです。
     */
    @Override
    protected final void onAccountRefreshed() {
        // Uses the original intent, so a refreshed account restarts the whole flow from
        // PaymentRequest parsing.
        checkAccountAndStart(getIntent());
    }

    /**
     * WebView のコンフィグレーションです。
     */
    private WebView configureWebView(WebView webview) {
        // The client is created lazily and then reused on every later call.
        if (null == webViewClient) {
            webViewClient = new PaymentWebViewClient();
        }
        webview.setWebViewClient(webViewClient);
        webview.setVerticalScrollbarOverlay(true);
        webview.getSettings().setJavaScriptEnabled(true);
        return webview;
    }

    /**
     * エラーが発生した場合の失敗結果を返すためのメソッドです。
     *
     * @param exception
     *            発生したエラー（null の場合はエラー情報なしで終了します）
     */
    public final void reportError(final PaymentException exception) {
        // Posted to the UI thread because the background tasks call this from doInBackground;
        // setResult and finish then run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With a null exception, the result carries no Intent at all.
                Intent data = null;
                if (exception != null) {
                    data = new Intent();
                    Bundle extras = new Bundle();
                    // The launching activity receives the error name, the numeric code and the
                    // localized message. The codes used here are 1 for network, 2 for server or
                    // parsing, 4 for a missing account, 5 for an invalid token and 99 for an
                    // account problem found by a task.
                    extras.putString("error", exception.mErrorName);
                    extras.putInt("errorCode", exception.mErrorCode);
                    extras.putString("errorMessage", exception.getLocalizedMessage());
                    data.putExtras(extras);
                    Log.e(TAG, exception.getLocalizedMessage());
                }
                PaymentActivity.this.setResult(RESULT_CANCELED, data);
                PaymentActivity.this.finish();
            }
        });
    }

    /**
     * 処理中を表すプログレス表示を提供します。
     *
     * @param view 置き換え対象となる WebView
     */
    protected final void showProgress(WebView view) {
        View progressFrame = findViewById(R.id.progress);
        TextView progressLabel = (TextView) findViewById(R.id.progressLabel);
        progressLabel.setText(getText(R.string.client_authenticator_label_progress).toString());
        // The swap and fade animations run only when the progress frame is not already visible, so
        // repeated calls during loading just reset the label.
        if (progressFrame.getVisibility() != View.VISIBLE) {
            progressFrame.setVisibility(View.VISIBLE);
            progressFrame.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
            // GONE removes the WebView from layout so the progress frame takes its place.
            view.setVisibility(View.GONE);
            view.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
    }

    /**
     * API からアイテム選択ページを取得します。
     */
    private void startSelectItem(Bundle params) {
        // Submits the billing-support check before fetching the item page. If submit throws
        // PaymentException, the page task never starts and the activity finishes with that error.
        try {
            // Billing API へのリクエストを実行
            billingService.new CheckBillingSupportedRequest().submit();
            // アイテム選択ページの取得
            PointInfoTask pointInfoTask = new PointInfoTask();
            // params is null for the google_checkout link, and holds has_warning_not_selected=1
            // for a select_item link without an id.
            pointInfoTask.execute(params);
        } catch (PaymentException ex) {
            reportError(ex);
        }
    }

    //
    // 以下AsyncTaskの実装
    //

    /**
     * ページのHTMLを API 経由で取得してロードします。
     */
    public final class PageLoadTask extends AsyncTask<PageRequest, Object, String> {
        /**
         * Set by loadPageHtml on a caught failure, and read by onPostExecute when no HTML came
         * back.
         */
        private PaymentException error;

        @Override
        protected final String doInBackground(PageRequest... params) {
            return loadPageHtml(params);
        }

        @Override
        protected final void onPostExecute(String result) {
            String html = result;
            // A null result means the fetch failed. Unlike the other two tasks, this one finishes
            // the activity at once instead of showing the error dialog.
            if (null == html) {
                PaymentActivity.this.reportError(this.error);
            } else {
                WebView webview =
                        PaymentActivity.this.configureWebView((WebView) findViewById(R.id.webview));
                // Relative links in the fetched HTML resolve against PaymentConsts.BASE_URL, and
                // navigation goes through the shared PaymentWebViewClient set just above.
                webview.loadDataWithBaseURL(PaymentConsts.BASE_URL, html, "text/html", "UTF-8",
                        null);
            }
        }

        /**
         * ロードするページHTMLを API を経由して取得します。
         *
         * @param requestParams リクエストパラメータ
         * @return ロードするページHTMLのソース
         */
        private String loadPageHtml(PageRequest... requestParams) {
            String html = null;
            // Only the first PageRequest is used.
            PageRequest params = requestParams[0];
            ApiClient client = null;
            try {
                client = ApiClientFactory.create(getApplicationContext());
                PaymentApi api = new PaymentApi(client);

                // The item JSON always has product_id; current_point and warning_text are added
                // only when non-null. For example, a request with currentPoint 120 and no warning
                // text gives product_id plus current_point 120.
                JSONObject item = new JSONObject();
                item.put("product_id", params.productId);
                if (params.currentPoint != null) {
                    item.put("current_point", params.currentPoint);
                }
                if (params.warningText != null) {
                    item.put("warning_text", params.warningText);
                }

                html = api.fetchPage(PaymentApi.buildPageRequest(params.pageName, item));
            } catch (MixiApiServerException e) {
                // Each caught exception maps to a PaymentException. Network failures get code 1;
                // server, response, request, conflict, JSON and encoding failures get code 2; an
                // invalid refresh token gets code 5 with the re-login message.
                this.error = new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiResponseException e) {
                this.error = new PaymentException(2, "mixiApiResponseException", e);
            } catch (MixiApiNetworkException e) {
                this.error = new PaymentException(1, "mixiNetworkException", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                this.error = new PaymentException(5, "mixiInvalidTokenException", getText(
                        R.string.client_authenticator_message_need_relogin).toString());
            } catch (JSONException e) {
                this.error = new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiRequestException e) {
                this.error = new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiServerEntityConflictException e) {
                this.error = new PaymentException(2, "mixiServerException", e);
            } catch (UnsupportedEncodingException e) {
                this.error = new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiAccountNotFoundException e) {
                // A missing account leaves error unset and finishes the activity directly through
                // reportError with code 99.
                Log.e(TAG, "account not found", e);
                PaymentActivity.this.reportError(new PaymentException(99, "mixiAccountException",
                        "something is wrong in user account."));
            } finally {
                // The client is closed on every path, including the one that returns HTML.
                if (null != client) {
                    client.close();
                }
            }
            return html;
        }
    }

    /**
     * API を経由して購入確認ページをロードします。
     */
    private final class PurchaseTask extends AsyncTask<PaymentRequest, Object, PaymentPage> {
        /**
         * Set by purchaseItem on a caught failure, and shown by onPostExecute when no page came
         * back.
         */
        private PaymentException error;

        @Override
        protected final PaymentPage doInBackground(PaymentRequest... params) {
            return purchaseItem(params);
        }

        @Override
        protected final void onPostExecute(PaymentPage result) {
            PaymentPage purchaseResult = result;
            // A null page means purchaseItem failed; the error dialog is shown instead of
            // finishing the activity.
            if (null == purchaseResult) {
                PaymentActivity.this.showError(error);
            } else {
                WebView webview =
                        PaymentActivity.this.configureWebView((WebView) findViewById(R.id.webview));
                View contentView = findViewById(R.id.webview);
                // The page draws itself into the freshly configured WebView before the progress is
                // hidden.
                purchaseResult.show(webview);
                PaymentActivity.this.hideProgress(contentView, webview);
            }
        }

        /**
         * 支払い情報を API に登録し、 表示するページを取得します。
         *
         * @param requestParams リクエストパラメータ
         * @return 表示するページ
         */
        private PaymentPage purchaseItem(PaymentRequest... requestParams) {
            // Runs its API steps in order on one client: register the payment, read the point
            // balance, then fetch the purchase detail. When points fall short, it also fetches the
            // payment method page.
            PaymentRequest request = requestParams[0];
            ApiClient client = null;
            try {
                client = ApiClientFactory.create(getApplicationContext());
                PaymentApi api = new PaymentApi(client);

                // 支払い情報を送信するリクエストを投げます。
                FormEncodingBuilder form = new FormEncodingBuilder();
                // Every key in PAYMENT_PARAM_KEYS is copied from the request. Fixed device and
                // type fields follow, and the item goes in as a JSON string with id, name and
                // price.
                for (String key : PaymentApi.PAYMENT_PARAM_KEYS) {
                    form.add(key, request.getString(key));
                }
                form.add("device", "android");
                form.add("type", "point");
                JSONObject paymentInfo = new JSONObject();
                paymentInfo.put("id", request.getString("item_id"));
                paymentInfo.put("name", request.getString("item_name"));
                paymentInfo.put("price", request.getInt("item_price"));
                form.add("item", paymentInfo.toString());
                RequestBody body = form.build();
                // The returned registration supplies the paymentId used later for the
                // purchase-detail fetch.
                final PaymentRegistration purchaseResult =
                        api.requester.post(PaymentApi.PAYMENT_URL, body,
                                new PaymentRegistrationParser(api), true);

                // この支払いに必要なポイント数と、現在持っているポイント数を比較します。
                int requiredPoint = request.getInt("item_price");
                // The point URL gets with_limit_detection=GoogleCheckout appended to its query.
                String pointInfoUrl =
                        Uri.parse(PaymentApi.POINT_URL).buildUpon()
                                .appendQueryParameter("with_limit_detection", "GoogleCheckout")
                                .build().toString();
                // Stored on the activity so that PointInfoTask can later build the item selection
                // page from the same balance.
                pointInfo =
                        api.requester.get(pointInfoUrl,
                                new PointInfoParser(api), true);
                final PaymentPage result;
                // Checkout is chosen when the balance covers the price, or when the extras hold
                // is_test set to true; a missing is_test counts as false. With a price of 500, a
                // balance of 600 leads to CheckoutPage, while a balance of 300 leads to the
                // shortage branch unless is_test is true.
                if (pointInfo.currentPoint >= requiredPoint
                        || (request.extras.containsKey("is_test") ? request.extras.getBoolean("is_test")
                                : false)) {
                    PaymentApi.PurchaseDetail reply =
                            api.fetchPurchaseDetail(purchaseResult.paymentId);
                    result = new CheckoutPage(reply);
                } else {
                    // ポイントが足りない場合は、支払い方法の選択ページを取得します。
                    PointInfo info = pointInfo;
                    // The select_method page receives the current and required points, plus
                    // product_list and limit_reason only when the point info has them.
                    JSONObject item = new JSONObject();
                    item.put("current_point", info.currentPoint);
                    item.put("required_point", requiredPoint);
                    if (info.productList != null) {
                        item.put("product_list", info.productList);
                    }
                    if (info.limitReason != null) {
                        item.put("limit_reason", info.limitReason);
                    }
                    String html =
                            api.fetchPage(PaymentApi.buildPageRequest("select_method",
                                    item));
                    PaymentApi.PurchaseDetail reply =
                            api.fetchPurchaseDetail(purchaseResult.paymentId);
                    // The shortage page gets both the method-selection HTML and the purchase
                    // detail of the payment registered above.
                    result = new PointShortagePage(html, reply);
                }
                return result;
            } catch (MixiApiServerException e) {
                error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiResponseException e) {
                error =
                        new PaymentException(2, "mixiApiResponseException", e);
            } catch (MixiApiNetworkException e) {
                error =
                        new PaymentException(1, "mixiNetworkException", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                error =
                        new PaymentException(5, "mixiInvalidTokenException",
                                getText(R.string.client_authenticator_message_need_relogin)
                                        .toString());
            } catch (JSONException e) {
                error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiRequestException e) {
                error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiServerEntityConflictException e) {
                error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (UnsupportedEncodingException e) {
                error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "account not found", e);
                PaymentActivity.this.reportError(new PaymentException(99, "mixiAccountException",
                        "something is wrong in user account."));
            } finally {
                if (null != client) {
                    client.close();
                }
            }
            // Reached only after a caught exception.
            return null;
        }
    }

    /**
     * アイテム選択ページを取得して表示します。
     */
    private final class PointInfoTask extends AsyncTask<Bundle, Object, PaymentPage> {
        /**
         * Set by requestPointInfo on a caught failure, and shown by onPostExecute when no page
         * came back.
         */
        private PaymentException error;

        @Override
        protected final PaymentPage doInBackground(Bundle... params) {
            return requestPointInfo(params);
        }

        @Override
        protected final void onPostExecute(PaymentPage result) {
            PaymentPage pageResult = result;
            if (null == pageResult) {
                // On failure the error dialog is shown and the activity stays open.
                PaymentActivity.this.showError(this.error);
            } else {
                WebView webview =
                        PaymentActivity.this.configureWebView((WebView) findViewById(R.id.webview));
                pageResult.show(webview);
            }
        }

        /**
         * 現在のポイント情報をもとに、アイテム選択ページを API 経由で取得します。
         *
         * @param requestParams リクエストパラメータ
         * @return 表示するページ
         */
        private PaymentPage requestPointInfo(
                Bundle... requestParams) {
            // Copes with a null or empty argument array as well as a null bundle, such as the one
            // passed for the google_checkout link; in those cases null reaches
            // fetchItemSelectPage.
            Bundle params = (requestParams != null && requestParams.length > 0) ? requestParams[0]
                    : null;
            ApiClient client = null;
            try {
                client = ApiClientFactory.create(getApplicationContext());
                PaymentApi api = new PaymentApi(client);
                // Builds from the pointInfo stored by PurchaseTask, so it relies on that task
                // having reached its point lookup.
                return new ItemSelectPage(api.fetchItemSelectPage(
                        PaymentActivity.this.pointInfo, params));

            } catch (MixiApiServerException e) {
                this.error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiResponseException e) {
                this.error =
                        new PaymentException(2, "mixiApiResponseException", e);
            } catch (MixiApiNetworkException e) {
                this.error =
                        new PaymentException(1, "mixiNetworkException", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                this.error =
                        new PaymentException(5, "mixiInvalidTokenException",
                                getText(R.string.client_authenticator_message_need_relogin)
                                        .toString());
            } catch (JSONException e) {
                this.error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiRequestException e) {
                this.error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiServerEntityConflictException e) {
                this.error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (UnsupportedEncodingException e) {
                this.error =
                        new PaymentException(2, "mixiServerException", e);
            } catch (MixiApiAccountNotFoundException e) {
                Log.e(TAG, "account not found", e);
                PaymentActivity.this.reportError(new PaymentException(99, "mixiAccountException",
                        "something is wrong in user account."));
            } finally {
                if (null != client) {
                    client.close();
                }
            }
            return null;
        }
    }

    //
    // 以下WebViewClientの実装
    //

    private final class PaymentWebViewClient extends WebViewClient {
        /**
         * 決済用のページとみなすURIのPathのリスト
         */
        private String[] purchasePaths = {"/begin_purchase_appli_item_by_point_android.pl",
                "/begin_purchase_point_android.pl", "/choose_point_course_android.pl",
                "/confirm_password_android.pl", "/list_service.pl",
                "/purchase_appli_item_by_point_android.pl", "/purchase_point_android.pl",
                "/issue_ticket.pl"};

        /**
         * ページ表示完了時の挙動を指定します。 ProgressFrameの隠蔽のみを行います。
         *
         * @param webView 表示を終了するWebView
         * @param url 表示を終了したURL
         */
        @Override
        public final void onPageFinished(WebView webView, String url) {
            // Hides the progress frame after each finished page load, including pages loaded in
            // place for payment paths.
            PaymentActivity.this.hideProgress(findViewById(R.id.progress), webView);
            super.onPageFinished(webView, url);
        }

        /**
         * ページのURL推移による動作を指定します。
         *
         * mixi-payment スキームの URL は支払いフローの遷移として処理し、 決済用ホストの URL は
         * パスに応じて WebView 内で読み込むかを決めます。 それ以外は OS 経由で開きます。
         *
         * @param webView 遷移元の WebView
         * @param url 遷移先のURL
         * @return WebView での読み込みを横取りした場合は true
         */
        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Only the mixi-payment scheme and the two payment hosts are handled specially. Every
            // other URL, and any mixi-payment host not listed below, opens through an ACTION_VIEW
            // intent instead of loading in the WebView.
            Uri uri = Uri.parse(url);
            if ("mixi-payment".equals(uri.getScheme())) {
                if (uri.getHost().equals("cancel")) {
                    // キャンセルとして結果を返し、アクティビティを終了します。
                    PaymentActivity.this.showProgress(webView);
                    PaymentActivity.this.setResult(RESULT_CANCELED);
                    PaymentActivity.this.finish();
                    return true;
                } else if ("success".equals(uri.getHost())) {
                    // 成功として結果を返し、アクティビティを終了します。
                    PaymentActivity.this.showProgress(webView);
                    // An empty Intent is the only data returned on success.
                    PaymentActivity.this.setResult(RESULT_OK, new Intent());
                    PaymentActivity.this.finish();
                    return true;
                } else if ("return".equals(uri.getHost())) {
                    // 支払いフローをやり直します。
                    PaymentActivity.this.showProgress(webView);
                    // Starts a new PurchaseTask, which registers the payment again and rebuilds
                    // the checkout or shortage page.
                    PaymentActivity.this.startPurchaseFlow();
                    return true;
                } else if ("fail".equals(uri.getHost())) {
                    // 失敗として結果を返し、アクティビティを終了します。
                    PaymentActivity.this.showProgress(webView);
                    // Same result as cancel, RESULT_CANCELED without data, so the caller cannot
                    // tell the two apart by the result alone.
                    PaymentActivity.this.setResult(RESULT_CANCELED);
                    PaymentActivity.this.finish();
                    return true;
                } else if ("google_checkout".equals(uri.getHost())) {
                    PaymentActivity.this.showProgress(webView);
                    // Null params ask for the item selection page without the warning.
                    PaymentActivity.this.startSelectItem(null);
                    return true;
                } else if ("select_item".equals(uri.getHost())) {
                    PaymentActivity.this.itemId = uri.getQueryParameter("id");
                    if (PaymentActivity.this.itemId == null) {
                        // アイテム未選択の警告付きで選択ページを再取得します。
                        Bundle params = new Bundle();
                        // Marks the refetched item page to carry the not-selected warning.
                        params.putString("has_warning_not_selected", "1");
                        PaymentActivity.this.showProgress(webView);
                        PaymentActivity.this.startSelectItem(params);
                        return true;
                    } else {
                        PaymentActivity.this.showProgress(webView);

                        String id = itemId;
                        // The client_id comes from the payment request and is passed to billing as
                        // a JSON string holding only client_id, which becomes the purchase
                        // request's extra parameter.
                        String clientId = request.getString("client_id");
                        try {
                            JSONObject extraMixiParams = new JSONObject();
                            extraMixiParams.put("client_id", clientId);
                            PaymentActivity.this.billingService.new RequestPurchaseRequest(id, extraMixiParams.toString()).submit();
                        } catch (JSONException e) {
                            // A JSON failure is reported with code 2 and finishes the activity; a
                            // PaymentException from submit finishes it with its own code.
                            PaymentActivity.this.reportError(new PaymentException(2,
                                    "mixiApiResponseException", e));
                        } catch (PaymentException e) {
                            PaymentActivity.this.reportError(e);
                        }
                        // The link is consumed whether or not the purchase request was submitted.
                        return true;
                    }
                }
            } else {
                // PAYMENT_HOST and MIXI_HOST get the same path check.
                if (PaymentConsts.PAYMENT_HOST.equals(uri.getHost())) {
                    return handlePaymentUri(webView, uri);
                } else if (PaymentConsts.MIXI_HOST.equals(uri.getHost())) {
                    return handlePaymentUri(webView, uri);
                }
            }
            // 解釈できない URL は OS 経由で遷移させる。
            PaymentActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }

        /**
         * 決済用のパスであれば WebView 内で読み込み、 それ以外は OS 経由で開きます。
         *
         * @param webView 遷移元の WebView
         * @param uri 遷移先のURI
         * @return WebView での読み込みを横取りした場合は true
         */
        private boolean handlePaymentUri(WebView webView, Uri uri) {
            // Matching compares the exact path only, so query strings do not affect it. For
            // example, /purchase_point_android.pl?x=1 matches, while /purchase_point_android.pl/
            // does not.
            String path = uri.getPath();
            for (String purchasePath : this.purchasePaths) {
                if (purchasePath.equals(path)) {
                    PaymentActivity.this.showProgress(webView);
                    // The base WebViewClient returns false here, so the WebView loads the page
                    // itself, with the progress frame shown until onPageFinished.
                    return super.shouldOverrideUrlLoading(webView, uri.toString());
                }
            }
            // リスト外のページは外部のアクティビティで開きます
            PaymentActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        }
    }
}
