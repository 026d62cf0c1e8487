/*
 * Shows the join or cancel screen for one community event. It reads community and event info from
 * the launching intent, picks a join mode from the event's state, and hosts either a leave
 * fragment or a join fragment in the same container. Missing input, or an event that can be
 * neither joined nor left, closes the activity at once. When a child screen with request code 1000
 * or 1010 returns, the activity passes result 2000 up and closes.
 */
package jp.oblato.android.app.community;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.event.EventStatus;
import jp.oblato.android.app.community.event.JoinEventFragment;
import jp.oblato.android.app.community.event.LeaveEventFragment;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.android.common.helper.ToolbarHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.api.entity.community.EventInfo;

/**
 * イベント参加/キャンセル画面.
 */
public class JoinEventActivity extends BaseActivity {
    /**
     * イベントの参加モード.
     * 参加可能な場合はJOIN
     * コミュニティの参加承認とイベントの参加を同時に依頼する場合はJOIN_WITH_COMMUNITY
     * 参加済みの場合はLEAVE
     * 参加不可能な場合はNONE
     */
    public enum JoinMode {
        JOIN,
        JOIN_WITH_COMMUNITY,
        LEAVE,
        NONE,
    }

    public static final int DEFAULT_VALUE = 0;

    @Inject private ImageViewLoader mImageLoader;
    @Inject private ToolbarHelper mApplicationToolBarHelper;

    /**
     * Set by loadArguments before onCreate reads it, and true when the intent lacks the extra.
     */
    private boolean showLinkCommentList;
    private CommunityInfo communityInfo;
    private EventInfo eventInfo;
    /**
     * Only the fragment for the chosen mode is stored, so the other field stays null.
     */
    private JoinEventFragment joinFragment;
    private LeaveEventFragment leaveFragment;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isValidArguments;
        // A NullPointerException while reading the intent is reported to Crashlytics, and the
        // screen closes without setting any layout.
        try {
            isValidArguments = loadArguments(getIntent());
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            finish();
            return;
        }

        // A null intent or a missing info parcel lands here, and the layout is set only after this
        // check passes.
        if (!isValidArguments) {
            Log.e("JoinEventActivity", "invalid arguments or invalid layout");
            finish();
            return;
        }

        setContentView(R.layout.activity_join_event);

        CommunityInfo communityInfo = this.communityInfo;
        EventInfo eventInfo = this.eventInfo;

        // The checks run in order, so an event that is already joined yields LEAVE even if it is
        // also joinable. Example: not joined, not joinable, status OPEN, both owners present and a
        // PUBLIC participation rule give JOIN_WITH_COMMUNITY, and any one of those failing gives
        // NONE.
        final JoinMode mode;
        if (eventInfo.isJoined()) {
            mode = JoinMode.LEAVE;

        } else if (eventInfo.isJoinable()) {
            mode = JoinMode.JOIN;
        } else if (EventStatus.fromName(eventInfo.getEventStatus()) == EventStatus.OPEN
                && !communityInfo.isOwnerNull() && !eventInfo.isOwnerNull()
                && communityInfo.getStatus().getParticipationRule()
                == CommunityInfo.Status.ParticipationRule.PUBLIC) {

            mode = JoinMode.JOIN_WITH_COMMUNITY;
        } else {
            mode = JoinMode.NONE;
        }

        if (mode == JoinMode.NONE) {
            Log.e("JoinEventActivity", "invalid event - cannot join or cancel event");
            finish();
            return;
        }

        // The toolbar may be absent from the layout, so its title is set only when it is found.
        Toolbar toolbar = findViewById(R.id.tutorial_set_later);
        if ((mode == JoinMode.LEAVE)) {
            if (toolbar != null) {
                toolbar.setTitle(R.string.last_login_days_format);
            }
            // Looking up by tag first reuses a fragment that the fragment manager restored after
            // the activity was recreated, so a second copy is not added to the container.
            leaveFragment =
                    (LeaveEventFragment) getSupportFragmentManager().findFragmentByTag(
                            "fragmentTagLeaveEvent");
            if (leaveFragment == null) {
                Bundle args = new Bundle();
                args.putParcelable("communityInfo", communityInfo);
                args.putParcelable("eventInfo", eventInfo);
                args.putBoolean("showLinkCommentList", showLinkCommentList);
                LeaveEventFragment fragment = new LeaveEventFragment();
                fragment.setArguments(args);
                leaveFragment = fragment;
                FragmentTransaction transaction =
                        getSupportFragmentManager()
                                .beginTransaction();
                transaction.add(R.id.galleryText,
                        leaveFragment,
                        "fragmentTagLeaveEvent");
                transaction.commit();
            }
        } else {

            // Same tag lookup as the leave branch, so a restored join fragment is reused.
            joinFragment =
                    (JoinEventFragment) getSupportFragmentManager().findFragmentByTag(
                            "fragmentTagJoinEvent");
            if (joinFragment == null) {
                Bundle args = new Bundle();
                args.putParcelable("communityInfo", communityInfo);
                args.putParcelable("eventInfo", eventInfo);
                // The mode is stored as its enum name string, so JOIN and JOIN_WITH_COMMUNITY both
                // use this one fragment class.
                args.putString("joinMode", mode.name());
                args.putBoolean("showLinkCommentList", showLinkCommentList);
                JoinEventFragment fragment = new JoinEventFragment();
                fragment.setArguments(args);
                joinFragment = fragment;
                FragmentTransaction transaction =
                        getSupportFragmentManager()
                                .beginTransaction();
                transaction.add(R.id.galleryText,
                        joinFragment,
                        "fragmentTagJoinEvent");
                transaction.commit();
            }
        }
        // Runs for both modes, after the fragment has been added or found.
        mApplicationToolBarHelper.setupToolbar(toolbar, true, false);
    }

    /**
     * アクティビティの引数を読み込みします.
     * コミュニティとイベントの情報は必須
     */
    private boolean loadArguments(Intent intent) {
        // A null intent shows a short toast and reports failure, and the caller then finishes.
        if (intent == null) {
            Toast.makeText(this, R.string.voice_entry_detail_comment_delete_success, Toast.LENGTH_SHORT).show();
            return false;
        }
        communityInfo = intent.getParcelableExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_COMMUNITY_INFO");
        eventInfo = intent.getParcelableExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_EVENT_INFO");

        showLinkCommentList = intent.getBooleanExtra("jp.oblato.android.app.community.JoinEventActivity.EXTRA_SHOW_LINK_COMMENT_LIST", true);

        // True only when both parcels are present, since the flag always has a default.
        return communityInfo != null && eventInfo != null;
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The child's result code and data are not read, and only the request code decides whether
        // this screen closes.
        if (requestCode == 1000
                || requestCode == 1010) {
            // 結果を呼び出し元に返して終了する
            setResult(2000);
            finish();
        }
    }
}
