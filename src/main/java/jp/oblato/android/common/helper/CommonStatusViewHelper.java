/*
 * Shows one status view (icon, title, description and button) inside a container, and shows error
 * Snackbars. attachToGroup or attachToLayout must run first to set the container. showStatus
 * reuses the view found by statusViewId or inflates a new one, then records its inputs in
 * SaveState so saveState and restoreState can show the same status after recreation. hide removes
 * the view and clears that record. showExceptionStatus and showErrorSnackbar map the same
 * exception types to a status or a Snackbar. A button action of 2 starts sign-in; any other action
 * goes to the listener.
 */
package jp.oblato.android.common.helper;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import jp.oblato.android.R;
import jp.oblato.android.authenticator.AccountAuthHelper;
import jp.oblato.android.util.MixiApiExceptionUtils;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * エラーときなど状態に応じたViewを1箇所で管理するヘルパー。
 */
public class CommonStatusViewHelper extends ContextHelper {
    /**
     * Key for the parcelled SaveState in the instance bundle.
     */
    private static final String SAVE_STATE = "jp.oblato.android.common.helper.CommonStatusViewHelper.SAVE_STATE";

    /**
     * The layout and the ID of its root must match, so that findViewById finds a view inflated
     * from this layout; useAlternateLayout switches both together.
     */
    private int layoutResId = R.layout.status_view;
    private int statusViewId = R.id.status;
    /**
     * 0 means no BELOW rule is added; only attachToLayout sets an anchor.
     */
    private int anchorId;
    private ViewGroup container;
    /**
     * The same params object is applied to every inflated view, so rules added to it stay on it.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Null means no status is showing, so null is what gets saved.
     */
    private SaveState saveState;
    private ActionListener listener;

    /**
     * ステータス表示のボタン操作を受け取るリスナー
     */
    public static interface ActionListener {
        /**
         * ボタンがタップされたときに呼ばれる
         */
        void onAction(int action);
    }

    /**
     * Viewを画面のツリーに追加する。
     * 
     * @param savedInstanceState
     *            復元用パラメータ
     * @param group
     *            ビューが追加される親
     * @param actionListener
     *            アクションリスナーがあれば
     */
    public final void attachToGroup(Bundle savedInstanceState, ViewGroup group, ActionListener actionListener) {
        container = group;
        listener = actionListener;
        // Restored only after the container is set, because re-showing a status looks up and adds
        // the view in the container.
        restoreState(savedInstanceState);
    }

    /**
     * Viewを画面のツリーに追加する。
     * 
     * @param savedInstanceState
     *            復元用パラメータ
     * @param rootLayout
     *            ビューが追加される親
     * @param actionListener
     *            アクションリスナーがあれば
     */
    public final void attachToLayout(Bundle savedInstanceState, RelativeLayout rootLayout, ActionListener actionListener) {
        container = rootLayout;
        // Only a null layout is rejected here; the parameter type already guarantees a
        // RelativeLayout.
        if (container == null) {
            throw new IllegalStateException("RootView must be RelativeLayout");
        }
        // With this anchor, showStatus places the view below the statusAnchor view.
        anchorId = R.id.statusAnchor;
        listener = actionListener;
        restoreState(savedInstanceState);
    }

    /**
     * ステータスビューを取り除く。
     */
    public final void hide() {
        View view = container.findViewById(statusViewId);
        if (view != null) {
            container.removeView(view);
        }
        // Clearing the record means a later saveState stores null and nothing is shown again after
        // recreation.
        saveState = null;
    }

    /**
     * {@link #hide()} と同じ。
     */
    public final void removeStatusView() {
        hide();
    }

    /**
     * 表示中に破棄されたことに対応するために、表示中か否かを再現します。
     * 
     * @param savedInstanceState
     *            復元用パラメータ
     */
    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A missing entry gives null, and nothing is shown.
        saveState = savedInstanceState.getParcelable(SAVE_STATE);
        if (saveState != null) {
            // Re-showing replaces saveState with a new record holding the same values.
            showStatus(saveState.icon, saveState.title, saveState.message, saveState.buttonText,
                    saveState.highlighted, saveState.actionCode);
        }
    }

    /**
     * 表示中に破棄されたことに対応するために、表示中か否かを保持します。
     * 
     * @param outState
     *            保存用パラメータ
     */
    public final void saveState(Bundle outState) {
        outState.putParcelable(SAVE_STATE, saveState);
    }

    /**
     * 別のレイアウトを使って表示するように切り替える。
     */
    public final void useAlternateLayout() {
        // Call this before the first status is shown. Once a view from the default layout is in
        // the container, the lookup would search for the alternate ID, miss the existing view and
        // add a second one.
        layoutResId = R.layout.status_view_alternate;
        statusViewId = R.id.statusAlternate;
    }

    /**
     * メインのビュー（画像、メッセージ、単体のボタン）のレイアウトパラメータを設定する。
     * 
     * @param params
     *            レイアウトパラメータ
     */
    public final void setLayoutParams(RelativeLayout.LayoutParams params) {
        // The passed object is used as is, so an anchor rule may later be added to it.
        layoutParams = params;
    }

    /**
     * リスナーを設定するユーティリティ。
     */
    public final void setListener(ActionListener actionListener) {
        listener = actionListener;
    }

    /**
     * 通常とは違うコンテナにViewを挿入する場合に使う。
     */
    public final void setContainer(ViewGroup group) {
        container = group;
    }

    /**
     * 既定のアイコンでメッセージを表示する
     */
    public final void showGenericMessage() {
        showMessageWithIcon(R.drawable.ic_svg_msg_empty);
    }

    /**
     * 指定したアイコンでメッセージを表示する
     */
    public final void showMessageWithIcon(int icon) {
        // Shows only a title, with no description or button, so action 0 cannot be triggered.
        showStatus(icon, getContext2().getString(R.string.error_message_empty), null, null, false, 0);
    }

    /**
     * Snackbarを表示する。
     */
    public final void showError(Exception e, View.OnClickListener retryListener) {
        // Snackbars go to the container, so attach must have run first.
        showErrorSnackbar(getContext2(), container, e, retryListener);
    }

    /**
     * ステータスビューを表示する。
     */
    public final View showStatus(int icon, CharSequence title, CharSequence description, CharSequence buttonText,
            boolean highlight, int action) {
        // Reusing the existing view keeps repeated calls from stacking several status views.
        View view = container.findViewById(statusViewId);
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext2());
            view = inflater.inflate(layoutResId, container, false);
            // BELOW is added only when the container is a RelativeLayout and an anchor is set.
            if (container instanceof RelativeLayout && anchorId != 0) {
                layoutParams.addRule(RelativeLayout.BELOW, anchorId);
            }
            view.setLayoutParams(layoutParams);
            container.addView(view);
        }
        // The inputs are recorded before the views are bound, so a later saveState can rebuild the
        // same status.
        SaveState state = saveState = new SaveState();
        state.icon = icon;
        state.title = title;
        state.message = description;
        state.buttonText = buttonText;
        state.highlighted = highlight;
        state.actionCode = action;
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(icon);
        TextView titleView = ((TextView) view.findViewById(R.id.title));
        // Null and empty both count as empty, which hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        TextView descriptionView = ((TextView) view.findViewById(R.id.description));
        descriptionView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        descriptionView.setText(description);
        Button button = ((Button) view.findViewById(R.id.button));
        // Without button text the button is hidden, so its action cannot be triggered.
        button.setVisibility(TextUtils.isEmpty(buttonText) ? View.GONE : View.VISIBLE);
        button.setText(buttonText);
        if (highlight) {
            button.setBackgroundResource(R.drawable.button_rou_blue);
            button.setTextColor(ContextCompat.getColor(getContext2(), R.color.text_white));
        } else {
            button.setBackgroundResource(R.drawable.button_rou_bg);
            button.setTextColor(ContextCompat.getColor(getContext2(), R.color.gray));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            button.setOnClickListener(new ButtonClickListener(action));
        } else {
            button.setOnClickListener(new ButtonClickListener(action));
        }
        return view;
    }

    /**
     * 既定のアイコンでステータスビューを表示する。
     */
    public final void showStatusWithCode(int actionCode, String title, String message, String buttonText) {
        showStatus(R.drawable.ic_svg_msg_empty, title, message, buttonText, false, actionCode);
    }

    /**
     * The listener is an inner class that reads the field at click time, so setListener called
     * after a show still takes effect.
     */
    private final class ButtonClickListener implements View.OnClickListener {
        private final int action;

        ButtonClickListener(int action) {
            this.action = action;
        }

        @Override
        public final void onClick(View v) {
            // アクション 2 は再認証
            if (action == 2) {
                // Action 2 starts sign-in and is not forwarded to the listener. getActivity casts
                // the context, so the context must be an Activity.
                AccountAuthHelper.authenticateWithTarget(getActivity(), true, null, null);
            } else if (listener != null) {
                listener.onAction(action);
            }
        }
    }

    /**
     * Static, so it can be used without a helper instance. Each message joins a title string and a
     * message string with no separator.
     */
    public static void showErrorSnackbar(Context context, ViewGroup container, Exception e,
            View.OnClickListener retryListener) {
        if (e instanceof MixiApiAccountNotFoundException) {
            // A deleted account and an expired session get no retry action.
            Snackbar.make(container, R.string.error_account_deleted,
                    Snackbar.LENGTH_LONG).show();
        } else if (e instanceof MixiApiInvalidRefreshTokenException) {
            Snackbar.make(container, R.string.error_session_expired,
                    Snackbar.LENGTH_LONG).show();
        } else if (e instanceof MixiApiNetworkException) {
            // The network, response, maintenance and fallback branches each add a retry action
            // only when a listener is given.
            Snackbar snackbar = Snackbar.make(container, context.getString(R.string.error_network_title)
                    + context.getString(R.string.error_network_retry),
                    Snackbar.LENGTH_LONG);
            if (retryListener != null) {
                snackbar.setAction(R.string.retry, retryListener);
            }
            snackbar.show();
        } else if (e instanceof MixiApiResponseException) {
            Snackbar snackbar = Snackbar.make(container, context.getString(R.string.error_generic_title)
                    + MixiApiExceptionUtils.getErrorMessage(context, (MixiApiResponseException) e),
                    Snackbar.LENGTH_LONG);
            if (retryListener != null) {
                snackbar.setAction(R.string.retry, retryListener);
            }
            snackbar.show();
        } else if (e instanceof MixiApiServerException && isMaintenanceError(e)) {
            // A server exception that is not maintenance falls through to the generic
            // unknown-error message.
            Snackbar snackbar = Snackbar.make(container, context.getString(R.string.error_maintenance_title)
                    + context.getString(R.string.error_maintenance_message),
                    Snackbar.LENGTH_LONG);
            if (retryListener != null) {
                snackbar.setAction(R.string.retry, retryListener);
            }
            snackbar.show();
        } else {
            // Any other exception, including null, lands here.
            Snackbar snackbar = Snackbar.make(container, context.getString(R.string.error_unknown_title)
                    + context.getString(R.string.error_unknown_message),
                    Snackbar.LENGTH_LONG);
            if (retryListener != null) {
                snackbar.setAction(R.string.retry, retryListener);
            }
            snackbar.show();
        }
    }

    /**
     * エラーに応じたステータスの表示。
     * 
     * @param errorException
     *            例外
     */
    public final void showExceptionStatus(Exception errorException) {
        // Account and session errors use action 2, so the login button starts sign-in.
        if (errorException instanceof MixiApiAccountNotFoundException) {
            showStatusWithCode(2, getContext2().getString(R.string.error_account_deleted),
                    null,
                    getContext2().getString(R.string.auth_login));
        } else if (errorException instanceof MixiApiInvalidRefreshTokenException) {
            showStatusWithCode(2, getContext2().getString(R.string.error_session_expired),
                    null,
                    getContext2().getString(R.string.auth_login));
        } else if (errorException instanceof MixiApiNetworkException) {
            // Action 1 goes to the listener from the retry button.
            showStatusWithCode(1, getContext2().getString(R.string.error_network_title),
                    getContext2().getString(R.string.error_network_retry),
                    getContext2().getString(R.string.retry));
        } else if (errorException instanceof MixiApiResponseException) {
            // Action 0 with null button text hides the button, so this status has no tap action.
            showStatusWithCode(0,
                    getContext2().getString(R.string.error_generic_title),
                    MixiApiExceptionUtils.getErrorMessage(getContext2(),
                            (MixiApiResponseException) errorException),
                            null);
        } else if (errorException instanceof MixiApiServerException && isMaintenanceError(errorException)) {
            // Maintenance uses its own icon, not the default one that showStatusWithCode applies.
            showStatus(R.drawable.ic_svg_msg_maintenance_error,
                    getContext2().getString(R.string.error_maintenance_title),
                    getContext2().getString(R.string.error_maintenance_message),
                    getContext2().getString(R.string.retry),
                    false,
                    1);
        } else {
            // Any other exception, including null, falls back to an unknown error with a retry
            // button.
            showStatusWithCode(1, getContext2().getString(R.string.error_unknown_title),
                    getContext2().getString(R.string.error_unknown_message),
                    getContext2().getString(R.string.retry));
        }
    }

    /**
     * メンテナンス中を示すサーバーエラーか否かを判断する。
     */
    public static boolean isMaintenanceError(Exception errorException) {
        // True only for status 500 with an X-Mixi-Status header whose value contains
        // "maintenance". For example, status 503 gives false whatever the header says, and status
        // 500 with no headers also gives false.
        return errorException instanceof MixiApiServerException
                && ((MixiApiServerException) errorException).getStatusCode() == 500
                && ((MixiApiServerException) errorException).getHeaders() != null
                && ((MixiApiServerException) errorException).getHeaders().get("X-Mixi-Status") != null
                && ((MixiApiServerException) errorException)
                .getHeaders().get("X-Mixi-Status").contains("maintenance");
    }

    /**
     * Parcelable record of showStatus arguments; writeToParcel and createFromParcel must handle
     * fields in the same order.
     */
    private static class SaveState implements Parcelable {
        int icon;
        CharSequence title;
        CharSequence message;
        CharSequence buttonText;
        boolean highlighted;
        int actionCode;

        public SaveState() {
        }

        public static final Parcelable.Creator<SaveState> CREATOR = new Parcelable.Creator<SaveState>() {
            @Override
            public SaveState createFromParcel(Parcel src) {
                SaveState state = new SaveState();
                state.icon = src.readInt();
                // TextUtils reads back CharSequences written by TextUtils.writeToParcel, including
                // null.
                state.title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(src);
                state.message = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(src);
                state.buttonText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(src);
                // Decodes the 1 or 0 written for highlighted.
                state.highlighted = src.readInt() > 0;
                state.actionCode = src.readInt();
                return state;
            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };

        @Override
        public int describeContents() {
            // Holds no file descriptors, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(icon);
            TextUtils.writeToParcel(title, dest, flags);
            TextUtils.writeToParcel(message, dest, flags);
            TextUtils.writeToParcel(buttonText, dest, flags);
            dest.writeInt(highlighted ? 1 : 0);
            dest.writeInt(actionCode);
        }
    }
}
