/*
 * Controls the compose panel of the community screen. A main button toggles an overlay and four
 * item rows (voice, topic, enquete, event), and each row starts a compose activity for the bound
 * community. bindViews must run first: it finds the views, attaches the listeners and restores the
 * open flag from saved state. bindCommunity then shows or hides the main button and applies the
 * open or closed state without animation. isPanelOpen is set by showPanel and closePanel, restored
 * in bindViews and written out by saveInstanceState.
 */
package jp.oblato.android.app.community.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import javax.inject.Inject;

import app.compare.ObjectUtils;
import jp.oblato.android.app.community.ComposeCommuVoiceActivity;
import jp.oblato.android.app.community.ComposeEnqueteActivity;
import jp.oblato.android.app.community.ComposeEventActivity;
import jp.oblato.android.app.community.ComposeTopicActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.person.MixiPersonCompat;
import app.myself.MyselfProvider;
import jp.oblato.android.R;

/**
 * コミュニティへの投稿作成パネルの処理を扱うヘルパ.
 */
class ComposePanelHelper extends ContextHelper {
    /** 投稿作成パネルを開いているかどうかを保存するキー. */
    private static final String SAVE_INSTANCE_IS_PANEL_OPENED = "jp.oblato.android.app.community.view.ViewCommunityComposePanelHelper.SAVE_INSTANCE_IS_PANEL_OPENED";

    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * Shown while the panel is open and hidden on close. Its clicks go to an OwnerClickListener
     * built with this helper.
     */
    private View overlayView;

    /**
     * Kept in step with what is on screen: true after showPanel, false after closePanel.
     */
    private boolean isPanelOpen;

    private Animation showAnimation;

    private Animation hideAnimation;

    private FloatingActionButton mainFab;

    private View voiceItemView;

    private FloatingActionButton voiceFab;

    private TextView voiceLabel;

    private View topicItemView;

    private FloatingActionButton topicFab;

    private TextView topicLabel;

    private View enqueteItemView;

    private FloatingActionButton enqueteFab;

    private TextView enqueteLabel;

    private View eventItemView;

    private FloatingActionButton eventFab;

    private TextView eventLabel;

    /**
     * Last community passed to bindCommunity, possibly null. The four row listeners read its id,
     * so a row must not be clicked before a non-null community is bound.
     */
    private MixiTypeCommunityEntryV2 community;

    void saveInstanceState(final Bundle outState) {
        // Read back in bindViews, so the open state survives recreation.
        outState.putBoolean(SAVE_INSTANCE_IS_PANEL_OPENED, isPanelOpen);
    }

    void bindCommunity(final MixiTypeCommunityEntryV2 community) {
        this.community = community;

        // コミュニティに対するフィード作成有無を表示する
        if (community != null && (community.getIsTopicCreatable() || community.getIsCommunityVoiceCreatable())) {
            mainFab.setVisibility(View.VISIBLE);
            mainFab.setOnClickListener(new EntryClickListener(this, community));
        } else {
            mainFab.setVisibility(View.GONE);
        }

        // 開かれた状態かどうかを表示する
        if (isPanelOpen) {
            // Re-applies the restored or current state without animation.
            showPanel(community, false);
        } else {
            closePanel(false);
        }
    }

    /**
     * Closes with animation and returns true only when the panel was open. Otherwise it does
     * nothing and returns false.
     */
    public boolean closePanelIfOpen() {
        if (isPanelOpen) {
            closePanel(true);
            return true;
        }
        return false;
    }

    void bindViews(final Bundle savedInstanceState) {
        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_expanding_show);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fab_expanding_hide);
        // Every view lookup goes through the activity, so this must run after the activity's
        // layout is set and before bindCommunity touches mainFab.
        mainFab = getActivity().findViewById(R.id.viewCommunity_modeSwitch_fab);

        // ボイス作成ビューを設定
        voiceItemView = getActivity().findViewById(R.id.viewCommunity_fabVoice_layout);
        // Both the whole row and its fab open the same compose screen.
        voiceItemView.setOnClickListener(voiceClickListener);
        voiceFab = getActivity().findViewById(R.id.viewCommunity_fabVoice_fab);
        voiceFab.setOnClickListener(voiceClickListener);
        voiceLabel = getActivity().findViewById(R.id.viewCommunity_fabVoice_label);

        // トピック作成ビューを設定
        topicItemView = getActivity().findViewById(R.id.viewCommunity_fabTopic_layout);
        topicItemView.setOnClickListener(topicClickListener);
        topicFab = getActivity().findViewById(R.id.viewCommunity_fabTopic_fab);
        topicFab.setOnClickListener(topicClickListener);
        topicLabel = getActivity().findViewById(R.id.viewCommunity_fabTopic_label);

        // アンケート作成ビューを設定
        enqueteItemView = getActivity().findViewById(R.id.viewCommunity_fabEnquete_layout);
        enqueteItemView.setOnClickListener(enqueteClickListener);
        enqueteFab = getActivity().findViewById(R.id.viewCommunity_fabEnquete_fab);
        enqueteFab.setOnClickListener(enqueteClickListener);
        enqueteLabel = getActivity().findViewById(R.id.viewCommunity_fabEnquete_label);

        // イベント作成ビューを設定
        eventItemView = getActivity().findViewById(R.id.viewCommunity_fabEvent_layout);
        eventItemView.setOnClickListener(eventClickListener);
        eventFab = getActivity().findViewById(R.id.viewCommunity_fabEvent_fab);
        eventFab.setOnClickListener(eventClickListener);
        eventLabel = getActivity().findViewById(R.id.viewCommunity_fabEvent_label);

        // モーダルを設定
        overlayView = getActivity().findViewById(R.id.viewCommunity_modeSwitch_overlay);
        overlayView.setOnClickListener(new OwnerClickListener(this));

        // On first creation there is no Bundle, so isPanelOpen keeps its default of false.
        if (savedInstanceState != null) {
            isPanelOpen = savedInstanceState.getBoolean(SAVE_INSTANCE_IS_PANEL_OPENED);
        }
    }

    private void showPanel(final MixiTypeCommunityEntryV2 community, final boolean showAnimated) {
        // UI上の状態を変更
        isPanelOpen = true;
        overlayView.setVisibility(View.VISIBLE);
        // Swaps the main button to a close icon. closePanel restores the plus icon.
        mainFab.setImageDrawable(VectorDrawableCompat.create(getActivity().getResources(), R.drawable.ic_close_black_24dp,
                getActivity().getTheme()));
        // コミュニティのフィード権限に従って表示の有無を更新
        if (community != null && community.getIsTopicCreatable()) {
            topicItemView.setVisibility(View.VISIBLE);
            enqueteItemView.setVisibility(View.VISIBLE);
            eventItemView.setVisibility(View.VISIBLE);
        } else {
            topicItemView.setVisibility(View.GONE);
            enqueteItemView.setVisibility(View.GONE);
            eventItemView.setVisibility(View.GONE);
        }
        if (community != null && community.getIsCommunityVoiceCreatable()) {
            voiceItemView.setVisibility(View.VISIBLE);
        } else {
            voiceItemView.setVisibility(View.GONE);
        }

        // This step must come after the visibility updates, because the show helpers skip any row
        // left GONE above.
        if (showAnimated) {
            // パネルを開くアニメーションを再生させる
            showItemAnimated(voiceItemView, voiceLabel, voiceFab);
            showItemAnimated(topicItemView, topicLabel, topicFab);
            showItemAnimated(enqueteItemView, enqueteLabel, enqueteFab);
            showItemAnimated(eventItemView, eventLabel, eventFab);
        } else {
            showItemInstantly(voiceItemView, voiceLabel, voiceFab);
            showItemInstantly(topicItemView, topicLabel, topicFab);
            showItemInstantly(enqueteItemView, enqueteLabel, enqueteFab);
            showItemInstantly(eventItemView, eventLabel, eventFab);
        }
    }

    /**
     * {@code view} が示す項目を表示する.
     *
     * @param view        アニメーション対象の {@link View}.
     * @param descView    アニメーション対象の {@link View} の説明テキスト部分の {@link View}.
     * @param fabButton   アニメーション対象の {@link FloatingActionButton}.
     */
    private void showItemAnimated(final View view, final View descView, final FloatingActionButton fabButton) {
        // 最初に表示状態のときだけ表示を行う
        if (view.getVisibility() == View.VISIBLE) {
            descView.setVisibility(View.VISIBLE);
            fabButton.setVisibility(View.VISIBLE);

            fabButton.startAnimation(showAnimation);
            view.setClickable(true);
            fabButton.setClickable(true);
        }
    }

    private static void showItemInstantly(final View view, final View descView, final FloatingActionButton fabButton) {
        // 最初に表示状態のときだけ表示を行う
        if (view.getVisibility() == View.VISIBLE) {
            descView.setVisibility(View.VISIBLE);
            fabButton.setVisibility(View.VISIBLE);

            view.setClickable(true);
            fabButton.setClickable(true);
        }
    }

    /**
     * パネルをアニメーション付きで閉じる.
     *
     * @param helper 対象となる {@link ComposePanelHelper}.
     */
    public static void closePanelAnimated(final ComposePanelHelper helper) {
        helper.closePanel(true);
    }

    /**
     * ボイス作成を選択したときのリスナ.
     */
    private final View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(getActivity(), ComposeCommuVoiceActivity.class);
            // Uses the community stored by bindCommunity, not one passed to showPanel.
            intent.putExtra("COMMUNITY_ID", community.getCommunityId());
            getActivity().startActivity(intent);
            closePanelAfterSelection(ComposePanelHelper.this);
        }
    };

    /**
     * トピック作成を選択したときのリスナ.
     */
    private final View.OnClickListener topicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(getActivity(), ComposeTopicActivity.class);
            intent.putExtra("COMMUNITY_ID", community.getCommunityId());

            /* トピック新規作成時の通知設定初期値を、管理者/副管理者の場合のみtrueとして設定 */
            final boolean enableNotification;
            // Admins always get notification on. Other users get it only when a sub-admin id
            // equals their own profile id, compared null-safely. Example: if the sub-admins have
            // ids A and B and the user's id is B, the value is true.
            if (community.getIsAdmin()) {
                enableNotification = true;
            } else {
                final MixiPersonCompat myselfPersonCompat = mMyselfHelper.getProfile();
                boolean matched = false;
                for (MixiPersonCompat subAdmin : community.getSubadmins()) {
                    if (ObjectUtils.equalsNullSafe(subAdmin.getId(), myselfPersonCompat.getId())) {
                        matched = true;
                        break;
                    }
                }
                enableNotification = matched;
            }
            intent.putExtra("ENABLE_NOTIFICATION", enableNotification);

            // The activity is started first, and the panel then closes with animation.
            getActivity().startActivity(intent);
            closePanelAfterSelection(ComposePanelHelper.this);
        }
    };

    /**
     * アンケート作成を選択したときのリスナ.
     */
    private final View.OnClickListener enqueteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(getActivity(), ComposeEnqueteActivity.class);
            intent.putExtra("COMMUNITY_ID", community.getCommunityId());
            getActivity().startActivity(intent);
            closePanelAfterSelection(ComposePanelHelper.this);
        }
    };

    /**
     * イベント作成を選択したときのリスナ.
     */
    private final View.OnClickListener eventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(getActivity(), ComposeEventActivity.class);
            intent.putExtra("COMMUNITY_ID", community.getCommunityId());
            getActivity().startActivity(intent);
            closePanelAfterSelection(ComposePanelHelper.this);
        }
    };

    /**
     * Always animates, since it runs after a user tap.
     */
    private static void closePanelAfterSelection(final ComposePanelHelper helper) {
        helper.closePanel(true);
    }

    /**
     * The label is hidden at once, but the fab is kept VISIBLE so hideAnimation can play. The row
     * stays VISIBLE and stops taking clicks.
     */
    private void hideItemAnimated(final View view, final View descView,
            final FloatingActionButton fabButton) {
        // 最初に表示状態のときだけ隠す
        if (view.getVisibility() == View.VISIBLE) {
            descView.setVisibility(View.GONE);
            fabButton.setVisibility(View.VISIBLE);
            fabButton.startAnimation(hideAnimation);
            view.setClickable(false);
            fabButton.setClickable(false);
        }
    }

    /**
     * Unlike the animated version, the fab is also set GONE. The row container keeps its
     * visibility, and showPanel recomputes it on the next open.
     */
    private static void hideItemInstantly(final View v, final View p, final FloatingActionButton fabButton) {
        // 最初に表示状態のときだけ隠す
        if (v.getVisibility() == View.VISIBLE) {
            p.setVisibility(View.GONE);
            fabButton.setVisibility(View.GONE);
            v.setClickable(false);
            fabButton.setClickable(false);
        }
    }

    private void closePanel(final boolean animate) {
        // UI上の状態を変更
        isPanelOpen = false;
        overlayView.setVisibility(View.GONE);
        // The icon reset happens whether or not the close is animated.
        mainFab.setImageResource(R.drawable.ic_plus_black_24dp);

        if (animate) {
            hideItemAnimated(voiceItemView, voiceLabel, voiceFab);
            hideItemAnimated(topicItemView, topicLabel, topicFab);
            hideItemAnimated(enqueteItemView, enqueteLabel, enqueteFab);
            hideItemAnimated(eventItemView, eventLabel, eventFab);
        } else {
            hideItemInstantly(voiceItemView, voiceLabel, voiceFab);
            hideItemInstantly(topicItemView, topicLabel, topicFab);
            hideItemInstantly(enqueteItemView, enqueteLabel, enqueteFab);
            hideItemInstantly(eventItemView, eventLabel, eventFab);
        }
    }

    /**
     * Toggles the panel. When opening, the permissions come from communityEntry rather than the
     * stored community. When already open, it closes with animation.
     */
    public static void updatePanelState(final ComposePanelHelper helper, final MixiTypeCommunityEntryV2 communityEntry) {
        if (helper.isPanelOpen) {
            closePanelAnimated(helper);
        } else {
            helper.showPanel(communityEntry, true);
        }
    }
}
