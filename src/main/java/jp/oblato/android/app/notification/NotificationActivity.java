/*
 * Notification screen with tab buttons: onCreate picks the first type from saved state, then the
 * launch intent, then the first enum value. selectTab stores the type, updates tab highlighting
 * and swaps the matching fragment into the container, and tapping the current tab asks its
 * fragment to reload instead. After a type change, showFeedbackGuide shows or hides a banner about
 * that type's notification settings, and onPreferenceGuidanceClick opens the matching settings
 * screen.
 */
package jp.oblato.android.app.notification;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.Serializable;

import javax.inject.Inject;

import app.reminder.ReminderActionListener;
import app.tracking.NotificationTracker;
import jp.oblato.android.R;
import jp.oblato.android.app.notification.entity.NotificationViewSwitcherType;
import jp.oblato.android.app.preference.NotificationPreferenceActivity;
import jp.oblato.android.app.preference.NotificationPreferenceTypeActivity;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.notification.NotificationPreferenceType;
import jp.oblato.android.push.PushNotifyLogService;
import notification.AppBarOffsetListener;

/**
 * 通知画面。{@link NotificationViewSwitcherType} の種類ごとにタブを並べ、選んだ種類の Fragment を表示する。
 * 表示する種類は起動インテントの "switcherTarget" で指定でき、無ければ先頭の種類になる。
 */
public class NotificationActivity extends BaseActivity implements ReminderActionListener {

    /** 表示中の種類を保存するキー */
    private static final String STATE_SELECTED_TYPE = "selectedType";

    @Inject
    private ToolbarHelper mApplicationToolBarHelper;

    /** 表示中の種類 */
    private NotificationViewSwitcherType mSelectedType;

    /** 通知設定への案内 */
    private View mPreferenceGuidance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        final Toolbar toolbar = findViewById(R.id.app_toolbar);
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);

        for (NotificationViewSwitcherType type : NotificationViewSwitcherType.values()) {
            // Every tab uses the same handler, which tells the tabs apart by the clicked view's
            // ID.
            findViewById(type.getViewSwitcherId()).setOnClickListener(v -> selectTabFromClick(this, v));
        }
        mPreferenceGuidance = findViewById(R.id.notification_preference_guidance);
        findViewById(R.id.notification_preference_guidance_button).setOnClickListener(this::onPreferenceGuidanceClick);
        findViewById(R.id.notification_preference_guidance_close).setOnClickListener(this::onClosePreferenceGuidanceClick);

        NotificationViewSwitcherType type = null;
        // Saved state takes priority over the intent, so a recreated activity keeps the tab the
        // user last chose.
        if (savedInstanceState != null) {
            type = (NotificationViewSwitcherType) savedInstanceState.getSerializable(STATE_SELECTED_TYPE);
        } else {
            final Intent intent = getIntent();
            final Serializable target = intent.getSerializableExtra("switcherTarget");
            // An extra of any other type, or no extra at all, leaves type null, and the code falls
            // back to the first enum value below.
            if (target instanceof NotificationViewSwitcherType) {
                type = (NotificationViewSwitcherType) target;
            }
            // 通知バーから開かれたときだけ記録される
            NotificationTracker.trackNotificationBarIntent(intent);
            // Tracking and open logging run only on a fresh start, so recreating the activity
            // after a configuration change does not log the open again.
            PushNotifyLogService.log(this, PushNotifyLogService.LogMethod.Open, intent);
        }
        if (type == null) {
            type = NotificationViewSwitcherType.values()[0];
        }
        selectTab(type);
        // 画面が出来てから、表示中の種類の通知が切られていれば案内を出す
        getWindow().getDecorView().post(() -> showFeedbackGuide(this));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED_TYPE, mSelectedType);
    }

    /**
     * タブのクリック。押されたボタンの ID の種類に切り替える。既に表示中なら再読み込みを求める。
     */
    public static void selectTabFromClick(NotificationActivity activity, View view) {
        final NotificationViewSwitcherType type = NotificationViewSwitcherType.fromViewSwitcherId(view.getId());
        // The reload request goes only to a container fragment that implements
        // AppBarOffsetListener, and the guide banner is not checked again on this path.
        if (type == activity.mSelectedType) {
            final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof AppBarOffsetListener) {
                ((AppBarOffsetListener) fragment).onReloadRequested();
            }
            return;
        }
        activity.selectTab(type);
        showFeedbackGuide(activity);
    }

    /**
     * 表示中の種類の通知が設定で切られているとき、通知設定への案内を表示する。
     */
    public static void showFeedbackGuide(NotificationActivity activity) {
        final NotificationPreferenceType preferenceType = activity.findPreferenceType();
        // The banner is hidden when the type has no settings key, when the key matches no
        // NotificationPreferenceType, or when that type's notifications are enabled.
        if (preferenceType == null || preferenceType.isNotificationEnabled(activity)) {
            activity.mPreferenceGuidance.setVisibility(View.GONE);
            return;
        }
        final TextView text = activity.findViewById(R.id.notification_preference_guidance_text);
        text.setText(preferenceType.getPreferenceScreenTitle());
        activity.mPreferenceGuidance.setVisibility(View.VISIBLE);
    }

    /**
     * 案内のクリック。表示中の種類の通知設定画面を開く。種類に設定画面が無ければ通知設定のトップを開く。
     */
    public void onPreferenceGuidanceClick(View v) {
        final int preferenceTarget = mSelectedType.getPreferenceTarget();
        final Intent intent;
        // For a nonzero target, getString turns the string resource ID into the key that is passed
        // as the extra.
        if (preferenceTarget == 0) {
            intent = new Intent(this, NotificationPreferenceActivity.class);
        } else {
            intent = new Intent(this, NotificationPreferenceTypeActivity.class);
            intent.putExtra("jp.oblato.android.app.preference.NotificationPreferenceTypeActivity.EXTRA_PREFERENCE_KEY",
                    getString(preferenceTarget));
        }
        startActivity(intent);
    }

    /**
     * 案内を閉じる。
     */
    public void onClosePreferenceGuidanceClick(View v) {
        mPreferenceGuidance.setVisibility(View.GONE);
    }

    /**
     * リマインダー一覧が変わったとき。リマインダーのタブの表示を選択状態に合わせ直す。
     */
    @Override
    public void onReminderAction() {
        // Only the selected state of the tabs is refreshed; the fragment on screen is left alone.
        updateTabs();
    }

    private NotificationPreferenceType findPreferenceType() {
        final int preferenceTarget = mSelectedType.getPreferenceTarget();
        if (preferenceTarget == 0) {
            return null;
        }
        // A linear scan that returns the first type whose screen key equals the target.
        for (NotificationPreferenceType type : NotificationPreferenceType.values()) {
            if (type.getPreferenceScreenKey() == preferenceTarget) {
                return type;
            }
        }
        return null;
    }

    private void selectTab(NotificationViewSwitcherType type) {
        // The type is stored before updateTabs, which decides highlighting by comparing each tab
        // with mSelectedType.
        mSelectedType = type;
        updateTabs();
        final Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        if (current instanceof AppBarOffsetListener
                && ((AppBarOffsetListener) current).getNotificationType() == type) {
            // 作り直された画面では Fragment が既に戻されている
            return;
        }
        final Fragment fragment;
        try {
            // The fragment class needs a no-argument constructor; a reflection failure is rethrown
            // as IllegalStateException.
            fragment = (Fragment) type.getFragmentClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the fragment of " + type, e);
        }
        // The new fragment replaces whatever the container held and is tagged with the enum name.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, type.name())
                .commit();
    }

    private void updateTabs() {
        for (NotificationViewSwitcherType type : NotificationViewSwitcherType.values()) {
            final View tab = findViewById(type.getViewSwitcherId());
            // Selected is true only for the current type and false for every other tab.
            tab.setSelected(type == mSelectedType);
            if (type == mSelectedType) {
                // 開いたタブが画面外にあれば、配置後にタブ列をそこまでスクロールする
                tab.post(() -> tab.requestRectangleOnScreen(new Rect(0, 0, tab.getWidth(), tab.getHeight()), true));
            }
        }
    }
}
