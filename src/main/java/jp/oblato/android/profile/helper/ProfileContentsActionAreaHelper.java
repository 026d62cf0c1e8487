/*
 * Sets up the profile's action buttons according to the viewer's relationship to the person. The
 * ContentVisibilityByLinkStatus enum maps each LinkStatus to the button ids allowed for it and
 * decides how the message button opens. setupActionButtons combines that set with a fixed
 * availability table, where only the wall depends on hasMessageBoard, and gives each found button
 * a listener. The launch methods the listeners can call read the inherited BaseHelper context
 * through super, not the injected field of the same name.
 */
package jp.oblato.android.profile.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.FriendRequestActivity;
import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.app.MessageComposeActivity;
import jp.oblato.android.app.message.ui.MessageThreadActivity;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiLinkStatus.LinkStatus;
import jp.oblato.entity.MixiPerson;

/**
 * プロフィール詳細画面の「ACTION AREA」を提供します
 */
public class ProfileContentsActionAreaHelper extends BaseHelper {

    @SuppressWarnings("unused")
    private static final String TAG = ProfileContentsActionAreaHelper.class.getSimpleName();

    /**
     * Each constant pairs one LinkStatus with the ids it may show; fromLinkStatus looks constants
     * up by that status.
     */
    public enum ContentVisibilityByLinkStatus {
        /** 自分自身のページを表示 */
        SELF(MixiLinkStatus.LinkStatus.self, new int[] {
                R.id.profile_edit, R.id.profile_message, R.id.profile_wall }) {
            // SELF overrides messaging to open the thread list with no person extra instead of a
            // compose screen.
            @Override
            public final void openMessageCompose(Context context, MixiPerson person) {
                // 自分自身の場合はメッセージ一覧を開く
                Intent intent = new Intent(context, MessageThreadActivity.class);
                context.startActivity(intent);
            }
        },
        /** 知り合いのページを表示 */
        FRIEND(MixiLinkStatus.LinkStatus.friend, new int[] {
                R.id.profile_introduction, R.id.profile_message, R.id.profile_wall }),
        /** 友人の知り合いのページを表示 */
        FRIEND_OF_FRIEND(MixiLinkStatus.LinkStatus.friend_of_friend, new int[] {
                R.id.profile_add_friend, R.id.profile_message, R.id.profile_wall }),
        /** それ以外の（マイミクでもなければ友人の知り合いでもない）を表示 */
        OTHER(MixiLinkStatus.LinkStatus.other, new int[] {
                R.id.profile_add_friend, R.id.profile_message, R.id.profile_wall }),
        ;

        /** 見せるコンテンツのUI上のIDのリスト */
        private final int[] mVisibleResourceIds;

        final LinkStatus mLinkStatus;

        ContentVisibilityByLinkStatus(LinkStatus linkStatus, int[] visibleResourceIds) {
            mVisibleResourceIds = visibleResourceIds;
            mLinkStatus = linkStatus;
        }

        /**
         * A linear search over all constants; a null status, or one matched by no constant, throws
         * IllegalArgumentException.
         */
        public static ContentVisibilityByLinkStatus fromLinkStatus(LinkStatus linkStatus) {
            if(linkStatus == null) {
                throw new IllegalArgumentException("relationship should not be null");
            }
            for(ContentVisibilityByLinkStatus content : ContentVisibilityByLinkStatus.values()) {
                if(linkStatus.equals(content.mLinkStatus)) {
                    return content;
                }
            }
            throw new IllegalArgumentException("Unknown relationship " + linkStatus);
        }

        /**
         * 指定したView IDが表示対象に含まれるかを返します.
         */
        boolean isVisibleResource(int resourceId) {
            // Linear scan of the id list; e.g. FRIEND asked about profile_add_friend returns
            // false, since its list holds only introduction, message and wall.
            boolean visible = false;
            for(int contentsAreaId : mVisibleResourceIds) {
                if(contentsAreaId == resourceId) {
                    visible = true;
                    break;
                }
            }
            return visible;
        }

        /**
         * Default messaging for every constant except SELF: a SENDTO compose Intent that carries
         * the person only when non-null.
         */
        public void openMessageCompose(Context context, MixiPerson person) {
            Intent intent = new Intent(context, MessageComposeActivity.class);
            intent.setAction(Intent.ACTION_SENDTO);
            if(person != null) {
                intent.putExtra("person", person);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Hides BaseHelper's mContext; the activity launches below use super.mContext instead.
     */
    @Inject
    Context mContext;
    @Inject
    MixiPersonActivity mTracerHelper;

    MyselfHelper myselfHelper;

    void startFriendRequest(MixiPerson person) {
        // The person goes under the "recipientUser" extra only when non-null.
        Intent intent = new Intent(super.mContext, FriendRequestActivity.class);
        intent.setAction(Intent.ACTION_SENDTO);
        if(person != null) {
            intent.putExtra("recipientUser", person);
        }
        super.mContext.startActivity(intent);
    }

    void startIntroductionCompose(MixiPerson person) {
        // The person goes under the "user" extra only when non-null.
        Intent intent = new Intent(super.mContext, IntroductionComposeActivity.class);
        intent.setAction(Intent.ACTION_SENDTO);
        if(person != null) {
            intent.putExtra("user", person);
        }
        super.mContext.startActivity(intent);
    }

    public Activity getActivity() {
        // The inherited context must be an Activity, or the cast throws ClassCastException.
        return (Activity) super.mContext;
    }

    void openEditProfile(MixiPerson person) {
        // Hands the edit-profile address and the person to a ProfileWebPageLauncher, which opens
        // it with the inherited context.
        new ProfileWebPageLauncher("http://sns.example/edit_profile.pl").open(super.mContext, person);
    }

    @Inject
    void setMyselfHelper(MyselfHelper helper) {
        myselfHelper = helper;
    }


    /**
     * プロフィール詳細画面に表示する「ACTION AREA」のセットアップ
     *
     * @param detailContentsArea   プロフィール
     * @param relationship  自身との関係
     */
    public final void setupActionButtons(View detailContentsArea, MixiPerson person, ContentVisibilityByLinkStatus relationship, boolean hasMessageBoard) {

        // Keys are view ids; every button is available except the wall, which depends on
        // hasMessageBoard. SparseBooleanArray keeps keys sorted, so the loop visits buttons in id
        // order.
        SparseBooleanArray actionButtonAvailables = new SparseBooleanArray();
        actionButtonAvailables.put(R.id.profile_add_friend, true);
        actionButtonAvailables.put(R.id.profile_introduction, true);
        actionButtonAvailables.put(R.id.profile_edit, true);
        actionButtonAvailables.put(R.id.profile_message, true);
        actionButtonAvailables.put(R.id.profile_wall, hasMessageBoard);

        // A listener is built for all five buttons whether or not they end up visible.
        SparseArray<View.OnClickListener> actionButtonListeners = new SparseArray<>();
        actionButtonListeners.put(R.id.profile_add_friend, new AddFriendClickListener(this, person));
        actionButtonListeners.put(R.id.profile_introduction, new IntroductionClickListener(this, person));
        actionButtonListeners.put(R.id.profile_edit, new EditProfileClickListener(this, person));
        actionButtonListeners.put(R.id.profile_message, new MessageClickListener(this, relationship, person));
        actionButtonListeners.put(R.id.profile_wall, new WallClickListener(this, relationship));

        // E.g. FRIEND with hasMessageBoard false: introduction and message become VISIBLE, the
        // wall is unavailable, and add_friend and edit are not in FRIEND's list, so all three keep
        // the layout's visibility, yet every found button still gets its listener.
        for(int index = 0; index < actionButtonAvailables.size(); index++) {
            Integer id = actionButtonAvailables.keyAt(index);
            boolean visible = actionButtonAvailables.get(id);
            View.OnClickListener clickListener = actionButtonListeners.get(id);

            // With a null area or person, no button is touched at all.
            if((detailContentsArea != null) && (person != null)) {
                View view = detailContentsArea.findViewById(id);
                if(view != null) {

                    // カテゴリ別の表示と切り替える
                    if(visible && relationship.isVisibleResource(view.getId())) {
                        view.setVisibility(View.VISIBLE);
                    }
                    view.setOnClickListener(clickListener);
                }
            }
        }
    }

    public static boolean hasActionArea(View contentsArea) {
        return (contentsArea != null) && (contentsArea.findViewById(R.id.profile_contents_action_area) != null);
    }
}
