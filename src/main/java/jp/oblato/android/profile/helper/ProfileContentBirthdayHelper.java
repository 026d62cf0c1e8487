/*
 * Builds the birthday section of a profile screen and decides whether the birthday banner applies.
 * bindBirthdayView inflates the section into a root view once and picks a
 * ContentsBirthdayVisibility entry from the link status text and whether the birthday is today. It
 * then makes a view visible only when both the caller's per-view choice and that entry allow it,
 * and attaches a click listener to the views it shows. shouldShowBirthdayBanner reads the same
 * enum data on its own, returning true only for a non-self relationship on the birthday itself.
 */
package jp.oblato.android.profile.helper;

import android.text.Html;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.oblato.android.commons.lang.ArrayUtils;
import jp.oblato.R;
import jp.oblato.android.analysis.tracer.Tracer;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.util.BirthdayMessageFormatter;
import jp.oblato.api.client.ApiStringUtils;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.entity.MixiPerson;
import jp.oblato.entity.birthday.BirthdayChecker;

/**
 * プロフィールの誕生日レイアウトクラス.
 */
public class ProfileContentBirthdayHelper extends BaseHelper {

    /** ログ出力用タグ. */
    private static final String TAG = ProfileContentBirthdayHelper.class.getSimpleName();

    /**
     * 誕生日エリアのトレーサーイベントを送信します.
     * @param event イベント名
     */
    static void sendTracerEvent(String event) {
        // Every event from this section is sent under the category android.profile.birthday.
        Tracer.instance.sendEvent("android.profile.birthday", event);
    }

    /**
     * プロフィール誕生日バナーを表示するかどうかを返します.
     * @param birthday 対象の人の誕生日
     * @param mixiLinkStatus 対象の人とのMixiLinkStatus
     * @return バナーを表示するかどうか
     */
    public static boolean shouldShowBirthdayBanner(final MixiPerson.Birthday birthday, final MixiLinkStatus mixiLinkStatus) {
        // A null birthday or link status means no banner rather than an exception.
        if (birthday == null || mixiLinkStatus == null) {
            return false;
        }
        new BirthdayChecker();
        if (!BirthdayChecker.isBirthdayToday(birthday)) {
            return false;
        }
        // True only when the link type's text is friend, friend_of_friend or other, so self gives
        // false even on the birthday.
        return ArrayUtils.contains(ContentsBirthdayVisibility.NOT_SELF_OF_TODAY_BIRTHDAY.mLinkStatusList,
                mixiLinkStatus.type.toString());
    }

    /**
     * リレーションシップと日付判断結果に応じて誕生日レイアウトの View visibility をセットし、root に追加します.
     * @param root root
     * @param person target profile user
     * @param mixiLinkStatus 対象の人とのリンク状態
     * @param isMyProfile isMyProfile
     * @param birthdayChecker BirthdayChecker
     */
    public final void bindBirthdayView(
            final ViewGroup root,
            final MixiPerson person,
            final MixiLinkStatus mixiLinkStatus,
            final boolean isMyProfile,
            final BirthdayChecker birthdayChecker) {
        // A view with the ID profile_birthday_root already inside root is taken to mean the
        // section was added, so repeated calls add it at most once; a null root is ignored the
        // same way.
        if (root == null || root.findViewById(R.id.profile_birthday_root) != null) {
            // already added
            return;
        }

        // 誕生日画面
        LayoutInflater li = LayoutInflater.from(mContext);
        // Inflated with attachToRoot false so root supplies layout params while the view is added
        // explicitly at the end, after it is fully set up.
        View birthdayLayout = li.inflate(R.layout.profile_content_birthday, root, false);

        // person and mixiLinkStatus must be non-null past this point, and fromRelationship throws
        // IllegalArgumentException for any link type outside self, friend, friend_of_friend and
        // other.
        boolean isBirthdayToday = BirthdayChecker.isBirthdayToday(person.getBirthday());
        ContentsBirthdayVisibility contentsVisibility = ContentsBirthdayVisibility
                .fromRelationship(mixiLinkStatus.type.toString(), isBirthdayToday);

        if (birthdayLayout != null) {
            // タイトル文言
            TextView titleText = (TextView) birthdayLayout.findViewById(R.id.birthday_celebrated_text);
            if (titleText != null) {
                // The display name is HTML-escaped before being placed in the message, so
                // Html.fromHtml shows markup characters in the name as text instead of treating
                // them as tags.
                titleText.setText(Html.fromHtml(BirthdayMessageFormatter
                        .format(person.getBirthday(), ApiStringUtils.escapeHtml(person.getDisplayName()))));
            }
        }
        // バナー背景
        if (birthdayLayout != null) {
            View banner = birthdayLayout.findViewById(R.id.birthday_banner);
            if (banner != null) {
                // The background depends only on the chosen entry: back_my_birthday for self,
                // back_birthday for others on the day, back_birthday_tomorrow for others on any
                // other day.
                banner.setBackgroundResource(contentsVisibility.mBannerBackGroundResourceId);
            }
        }

        SparseBooleanArray showViews = new SparseBooleanArray();
        showViews.put(R.id.birthday_banner, true);
        showViews.put(R.id.birthday_celebrated_text, true);

        // The wall button is wanted on one's own profile and the message button on anyone else's;
        // the gift button is never wanted, so it never becomes visible even where the entry lists
        // it.
        showViews.put(R.id.birthday_wall_button, isMyProfile);
        showViews.put(R.id.birthday_message_button, !isMyProfile);
        showViews.put(R.id.birthday_gift_button, false);

        // ビューごとのリスナ.
        SparseArray<View.OnClickListener> onClickListenerViews = new SparseArray<View.OnClickListener>();

        // The banner and title get no listener; a null entry means the view is made visible
        // without a click handler.
        onClickListenerViews.put(R.id.birthday_banner, null);
        onClickListenerViews.put(R.id.birthday_celebrated_text, null);
        onClickListenerViews.put(R.id.birthday_wall_button, new WallButtonClickListener(this));
        onClickListenerViews.put(R.id.birthday_message_button, new MessageButtonClickListener(this, person));
        onClickListenerViews.put(R.id.birthday_gift_button, new GiftButtonClickListener(this, person));

        // Example: another member's profile on their birthday selects NOT_SELF_OF_TODAY_BIRTHDAY,
        // and with wall false, message true and gift false this loop shows the banner, title and
        // message button; one's own profile on another day selects SELF_OF_TOMORROW_BIRTHDAY,
        // whose empty list leaves every view untouched.
        for (int i = 0, size = showViews.size(); i < size; i++) {
            int id = showViews.keyAt(i);
            boolean showView = showViews.get(id);
            View.OnClickListener listener = onClickListenerViews.get(id);
            if (birthdayLayout != null) {
                View birthdayView = birthdayLayout.findViewById(id);
                if (birthdayView != null && showView && contentsVisibility.containsResourceId(id)) {
                    // Views are only ever switched to VISIBLE here; a view not chosen keeps the
                    // visibility the layout gave it.
                    birthdayView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        birthdayView.setOnClickListener(listener);
                    }
                }
            }
        }
        root.addView(birthdayLayout);
    }

    /** 表示状態の切り替えに使う状態毎の識別子. */
    private enum ContentsBirthdayVisibility {
        /** 自分、本日が誕生日. */
        SELF_OF_TODAY_BIRTHDAY(new String[] { "self" },
                true,
                new int[] {
                        R.id.birthday_banner,
                        R.id.birthday_celebrated_text,
                        R.id.birthday_wall_button
                },
                R.drawable.back_my_birthday),
        /** 自分、本日が誕生日ではない. */
        SELF_OF_TOMORROW_BIRTHDAY(new String[] { "self" },
                false,
                new int[] {},
                R.drawable.back_my_birthday),
        /** 自分以外、本日が誕生日. */
        NOT_SELF_OF_TODAY_BIRTHDAY(new String[] { "friend", "friend_of_friend", "other" },
                true,
                new int[] {
                        R.id.birthday_banner,
                        R.id.birthday_celebrated_text,
                        R.id.birthday_wall_button,
                        R.id.birthday_message_button,
                        R.id.birthday_gift_button,
                },
                R.drawable.back_birthday),
        /** 自分以外、本日が誕生日ではない. */
        NOT_SELF_OF_TOMORROW_BIRTHDAY (new String[] { "friend", "friend_of_friend", "other" },
                false,
                new int[] {
                        R.id.birthday_banner,
                        R.id.birthday_celebrated_text,
                },
                R.drawable.back_birthday_tomorrow);

        /** 関係リスト. */
        private final String[] mLinkStatusList;
        /** 本日が誕生日か. */
        private final boolean mIsBirthdayToday;
        /** バナー背景のリソースID. */
        final int mBannerBackGroundResourceId;
        /** 表示するビューのリソースID. */
        final int[] mVisibleResourceIds;

        /**
         * @param linkStatusList リンク状態リスト
         * @param isBirthdayToday 本日が誕生日ならtrue
         * @param visibleResourceIds 表示するリソースID
         * @param bannerBackGroundResourceId バナー背景のリソースID
         */
        private ContentsBirthdayVisibility(String[] linkStatusList,
                                           boolean isBirthdayToday,
                                           int[] visibleResourceIds,
                                           int bannerBackGroundResourceId) {
            mLinkStatusList = linkStatusList;
            mIsBirthdayToday = isBirthdayToday;
            mVisibleResourceIds = visibleResourceIds;
            mBannerBackGroundResourceId = bannerBackGroundResourceId;
        }
        /** @return LinkStatusと誕生日かどうかから一意に選択します, 該当するものがない場合は例外. */
        public static final ContentsBirthdayVisibility fromRelationship(final String linkStatus,
                                                                        final boolean isBirthdayToday) {
            final ContentsBirthdayVisibility[] values;
            // A null status is rejected here; a status that is in no list falls through to the
            // exception at the end.
            if (linkStatus == null) {
                throw new IllegalArgumentException("relationship should not be null");
            }
            values = values();
            // The first constant whose birthday flag matches and whose list contains the status
            // wins; self and the other three statuses sit in separate lists, so each status and
            // flag pair matches exactly one constant, for example friend with false gives
            // NOT_SELF_OF_TOMORROW_BIRTHDAY.
            for (final ContentsBirthdayVisibility visibility : values) {
                if (visibility.mIsBirthdayToday != isBirthdayToday) {
                    continue;
                }
                if (ArrayUtils.contains(visibility.mLinkStatusList, linkStatus)) {
                    return visibility;
                }
            }
            throw new IllegalArgumentException("Unknown relationship " + linkStatus);
        }
        /** @return 指定したリソースIDが表示対象ならtrue. */
        public final boolean containsResourceId(final int id) {
            // Linear scan over at most five IDs; the empty list of SELF_OF_TOMORROW_BIRTHDAY makes
            // it return false for every ID.
            boolean c = false;
            final int[] ids = mVisibleResourceIds;
            final int length = ids.length;
            for (int i = 0; i < length; i++) {
                if (ids[i] == id) {
                    c = true;
                    break;
                }
            }
            return c;
        }
    }
}
