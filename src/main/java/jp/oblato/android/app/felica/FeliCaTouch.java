/*
 * Drives a screen that fetches the user's friend request and lets it be sent onward. On creation,
 * a check task sets the sending flag and a fetch task loads a request with its URL and QR code.
 * The QR code is then shown and a timeout is armed for the request's lifetime. Starting the
 * activate task loops slide-in icons until its result shows a completion mark or an error, after
 * which the screen closes. Panels in one layout are swapped by showPanel, and one Handler carries
 * every delayed step so onDestroy can drop them together.
 */
package jp.oblato.android.app.felica;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import async.AsyncTaskHelper;
import codec.Base64Decoder;
import app.felica.FelicaActivateTask;
import app.felica.FelicaCheckTask;
import app.sync.DeprecatedAsyncTask;

import java.io.IOException;

import javax.inject.Inject;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.R;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.api.client.FriendRequestClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFriendRequest;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class FeliCaTouch extends BaseActivity implements DeprecatedAsyncTask.Callback2 {

    public static final int DEFAULT_MODE = 0;
    /**
     * Fires when the friend request expires: stops a running send, shows a timeout message on the
     * send panel, then closes the screen 3 s later.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            if (AsyncTaskHelper.isRunning(sendTask)) {
                sendTask.cancel(true);
            }
            setProgressVisible(false);
            setStatusText(FeliCaTouch.this, "タイムアウトしました");
            switchPanel(FeliCaTouch.this, R.id.felica_panel_send);
            scheduleDismiss(FeliCaTouch.this);
        }
    };
    /**
     * Result of the check task: a true result clears sending and false sets it. If sending turns
     * on while the requesting panel is showing, that panel is replaced by the dialog panel.
     */
    private final DeprecatedAsyncTask.Callback2<Boolean> sendCallback = new DeprecatedAsyncTask.Callback2() {
        @Override
        public final void onResult(Object obj) {
            sending = !((Boolean) obj);
            if (sending && currentViewId == R.id.felica_panel_requesting) {
                switchPanel(FeliCaTouch.this, R.id.felica_panel_dialog);
            }
        }
    };
    @Inject
    private ToolbarHelper mApplicationToolBarHelper;
    private FelicaActivateTask sendTask;
    private Handler handler;
    /**
     * -1 means no panel has been shown yet, so showPanel has nothing to hide.
     */
    private int currentViewId = -1;
    private boolean sending = false;
    /**
     * Set by showFriendRequest; onSwitchMode reads its URL, and the buttons that call it are wired
     * only on the requesting panel, which appears only after this is set.
     */
    private MixiFriendRequest friendRequest = null;

    public void onCancel(View v) {
        onBackPressed();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_felica_touch);
        Toolbar toolbar = (Toolbar) findViewById(R.id.applicationToolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
        this.handler = new Handler();
        // The tasks only start without the mock API server; with it the dialog is shown instead.
        boolean skipInit = true;
        try {
            // Loading the class by name only tests whether it is on the classpath; finding it
            // keeps skipInit true.
            Class.forName("jp.oblato.mock.server.MockApiServer");
        } catch (ClassNotFoundException e) {
            skipInit = false;
            if (!sending) {
                new FelicaCheckTask(this, this.sendCallback).execute(new Void[0]);
            }
            new FriendRequestFetchTask().execute(new Void[0]);
        }
        if (skipInit) {
            showPanel(R.id.felica_panel_send);
            showDialog(1);
        }
    }

    @Override
    protected final void onDestroy() {
        if (AsyncTaskHelper.isRunning(this.sendTask)) {
            this.sendTask.cancel(true);
        }
        this.sendTask = null;
        // Drops every pending timeout, animation repeat and delayed finish so none runs on a
        // destroyed activity.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void handleStatus(Object[] param) {
        TextView statusTextView = (TextView) findViewById(R.id.felica_status_text);
        // param must really be a String[] with at least one element, or the cast or index throws.
        String status = ((String[]) param)[0];
        // Numeric statuses are codes, not text: 1 moves to the pass panel and starts the icon
        // animation, and every other number is ignored. Any other string is shown as is.
        if (TextUtils.isDigitsOnly(status)) {
            if (Integer.parseInt(status) == 1) {
                showPanel(R.id.felica_panel_pass_felica_touch);
                startIntroAnimation();
                return;
            }
            return;
        }
        statusTextView.setText(status);
    }

    public final void showFriendRequest(MixiFriendRequest mixiFriendRequest) {

        this.friendRequest = mixiFriendRequest;
        ImageView imageView = (ImageView) findViewById(R.id.felica_qrcode);
        Bitmap bitmap = null;
        MixiFriendRequest.JsonImage qrCode = mixiFriendRequest.getQrCode();
        // Only base64-encoded images are decoded; other encodings or a decode IOException leave
        // bitmap null, which clears the image view.
        if (qrCode != null && qrCode.getEncoding().equals("base64")) {
            try {
                byte[] decode = Base64Decoder.decode(qrCode.getData());
                bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            } catch (IOException e) {
            }
        }
        imageView.setImageBitmap(bitmap);
        // sending decides which panel follows: the dialog panel when it is set, otherwise the
        // requesting panel with its mode buttons.
        if (this.sending) {
            showPanel(R.id.felica_panel_dialog);
        } else {
            showPanel(R.id.felica_panel_requesting);
        }

        // getExpiresIn is in seconds; multiplying by 1000L does the math in long, so 300 gives
        // 300000 ms without int overflow.
        handler.postDelayed(this.timeoutRunnable, this.friendRequest.getExpiresIn() * 1000L);
    }

    public final void setProgressVisible(boolean visible) {
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden spinner keeps its layout space.
        findViewById(R.id.felica_progress).setVisibility(visible ? 0 : 4);
    }

    /**
     * Fades out the current panel, fades in the new one and wires that panel's buttons. Any view
     * id can be passed, as onSwitchMode does with the progress view.
     */
    private void showPanel(int panel) {
        if (this.currentViewId != -1) {
            View prev = findViewById(this.currentViewId);
            prev.setVisibility(View.GONE);
            prev.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
        }
        this.currentViewId = panel;
        View v = findViewById(panel);
        v.setVisibility(View.VISIBLE);
        v.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        if (panel == R.id.felica_panel_send) {
            findViewById(R.id.felica_notify_send).setOnClickListener(this::onCancel);
        } else if (panel == R.id.felica_panel_requesting) {
            findViewById(R.id.felica_send_r1).setOnClickListener(this::onSwitchMode);
            findViewById(R.id.felica_send_r2).setOnClickListener(this::onSwitchMode);
            findViewById(R.id.felica_prepare_send).setOnClickListener(this::onCancel);
        } else if (panel == R.id.felica_panel_pass_felica_touch) {
            findViewById(R.id.felica_cancel_intro).setOnClickListener(this::onCancel);
        } else if (panel == R.id.felica_panel_dialog) {
            findViewById(R.id.felica_cancel).setOnClickListener(this::onCancel);
        }
        findViewById(panel).requestFocus();
    }

    private void startIntroAnimation() {
        ImageView left = (ImageView) findViewById(R.id.felica_icon_left);
        left.setVisibility(View.VISIBLE);
        ImageView right = (ImageView) findViewById(R.id.felica_icon_right);
        right.setVisibility(View.VISIBLE);
        findViewById(R.id.felica_complete).setVisibility(View.GONE);
        float duration = 1000;
        // Each icon slides in from 100 px outside its resting spot over 1000 ms, the left one from
        // the left and the right one from the right.
        Animation anim = new TranslateAnimation(-100, 0, 0, 0);
        anim.setDuration((long) duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        left.startAnimation(anim);
        anim = new TranslateAnimation(100, 0, 0, 0);
        anim.setDuration((long) duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        right.startAnimation(anim);
        // Re-checks after 3 s; the loop continues only while the send task is running, so it stops
        // once the send finishes or is cancelled.
        this.handler.postDelayed(() -> startAnimationIfIdle(this), 3000);
    }

    public static void startAnimationIfIdle(FeliCaTouch activity) {
        if (AsyncTaskHelper.isRunning(activity.sendTask)) {
            activity.startIntroAnimation();
        }
    }

    @Override
    public final void onResult(Object obj) {
        // Callback for the activate task: true hides and stops both icons and shows the completion
        // mark, while false shows a failure message on the send panel.
        if (((Boolean) obj)) {
            ImageView left = (ImageView) findViewById(R.id.felica_icon_left);
            ImageView right = (ImageView) findViewById(R.id.felica_icon_right);
            left.setVisibility(View.GONE);
            left.clearAnimation();
            right.setVisibility(View.GONE);
            right.clearAnimation();
            findViewById(R.id.felica_complete).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.felica_status_text)).setText("送信できませんでした");
            showPanel(R.id.felica_panel_send);
        }
        // Either way the screen closes 3 s later.
        this.handler.postDelayed(this::finish, 3000);
    }

    public void onSwitchMode(View v) {
        int id = v.getId();
        // r2 goes straight to the dialog panel; r1 starts the activate task with the friend
        // request's URL and makes the progress view the current panel.
        if (id == R.id.felica_send_r2) {
            showPanel(R.id.felica_panel_dialog);
        } else if (id == R.id.felica_send_r1) {
            this.sendTask = new FelicaActivateTask(this, this, this);
            this.sendTask.execute(new String[]{this.friendRequest.getUrl()});
            showPanel(R.id.felica_progress);
            setProgressVisible(true);
        }
    }

    @Override
    protected final Dialog onCreateDialog(int id) {
        if (id == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.samsung_not_support_dialog_title);
            builder.setMessage(R.string.samsung_not_support_dialog_message);
            // Not cancelable, so back cannot dismiss it; the positive button is the only way out,
            // and it finishes the activity.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.samsung_not_support_dialog_button_shop, (dialog, which) -> finish());
            return builder.create();
        }
        return super.onCreateDialog(id);
    }

    /**
     * Fetches the friend request off the main thread, showing the send panel with a preparing
     * message and spinner until the result lands.
     */
    public final class FriendRequestFetchTask extends AsyncTaskV2 {

        @Override
        protected final Object doInBackground(Object[] params) {
            MixiApiException e;
            try {
                MixiApiClient apiClient = MixiApiClientFactory.createDefault(FeliCaTouch.this);
                try (FriendRequestClient friendRequestClient = new FriendRequestClient(apiClient)) {
                    // Asks only for the url and qrCode fields; try-with-resources closes the
                    // client even when the fetch throws.
                    return friendRequestClient.fetchFriendRequest(new String[]{"url", "qrCode"});
                }
            } catch (MixiApiNetworkException e2) {
                e = e2;
            } catch (MixiApiServerException e3) {
                e = e3;
            } catch (MixiApiRequestException e4) {
                Log.e("FeliCaTouch", "response error", e4);
            } catch (MixiApiResponseException e5) {
                Log.e("FeliCaTouch", "response error", e5);
            } catch (MixiApiInvalidRefreshTokenException e6) {
                e = e6;
            } catch (MixiApiAccountNotFoundException e7) {
                e = e7;
            }
            // Every handled API failure ends here with null, which onPostExecute turns into an
            // error message.
            return null;
        }

        @Override
        protected final void onPreExecute() {
            FeliCaTouch.this.showPanel(R.id.felica_panel_send);
            FeliCaTouch.setStatusText(FeliCaTouch.this, "準備中です...");
            FeliCaTouch.this.setProgressVisible(true);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            // The task can outlive the activity, so results after destruction are dropped instead
            // of touching its views.
            if (FeliCaTouch.this.isDestroyed()) {
                return;
            }
            MixiFriendRequest mixiFriendRequest = (MixiFriendRequest) obj;
            if (mixiFriendRequest == null) {
                FeliCaTouch.setStatusText(FeliCaTouch.this, "処理中にエラーが発生しました");
            } else {
                FeliCaTouch.this.showFriendRequest(mixiFriendRequest);
            }
            FeliCaTouch.this.setProgressVisible(false);
        }
    }

    /**
     * Static helpers give the inner callbacks and runnables access to the activity's private
     * members and state.
     */
    static void switchPanel(FeliCaTouch activity, int panelId) {
        activity.showPanel(panelId);
    }

    static void setStatusText(FeliCaTouch activity, String text) {
        ((TextView) activity.findViewById(R.id.felica_status_text)).setText(text);
    }

    static void scheduleDismiss(FeliCaTouch activity) {
        activity.handler.postDelayed(activity::finish, 3000L);
    }

    static FelicaActivateTask getSendTask(FeliCaTouch activity) {
        return activity.sendTask;
    }

    static boolean isSending(FeliCaTouch activity) {
        return activity.sending;
    }

    static int getCurrentViewId(FeliCaTouch activity) {
        return activity.currentViewId;
    }

    static void setSending(FeliCaTouch activity, boolean sending) {
        activity.sending = sending;
    }
}
