/*
 * Fills the profile's personality area: three content kinds (communities, introductions and
 * albums), each with a cell, a header shown when it has content and one shown when it is empty.
 * bindPersonalityArea counts each kind's list, builds every thumbnail ImageView up front through
 * buildThumbnailViews and createThumbnail, then walks the PersonalContents constants in
 * declaration order. For each kind it asks the enum which header view to show and whether the cell
 * is clickable, appends square thumbnails when there is content, and attaches a web-link or Intent
 * listener chosen from the count and link status. Both SparseArrays are keyed by enum ordinal, so
 * the counts, thumbnail lists and constants line up only while those keys stay ordinals. The image
 * loader comes from setter injection and must be set before binding, since every thumbnail uses
 * it.
 */
package jp.oblato.android.profile.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.MixiSession;
import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.app.PersonIntroductionActivity;
import jp.oblato.android.common.helper.BaseHelper;
import jp.oblato.android.util.ImageLoader;
import jp.oblato.android.util.ViewUtils;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiLinkStatus.LinkStatus;
import jp.oblato.api.entity.MixiProfileAlbum;
import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.api.entity.MixiProfileJoinedCommunity;
import jp.oblato.entity.MixiPerson;

public class ProfileContentsPersonalityAreaHelper extends BaseHelper {

    @SuppressWarnings("unused")
    private static final String TAG = ProfileContentsPersonalityAreaHelper.class.getSimpleName();

    /**
     * Hides BaseHelper's mContext; thumbnails and the window service lookup use this injected one.
     */
    @Inject
    public Context mContext;
    @Inject
    MixiPersonActivity mTracerHelper;
    /**
     * Set only by setImageViewUrlLoader; createThumbnail needs it.
     */
    private ImageLoader imageViewUrlLoader;

    @Inject
    void setImageViewUrlLoader(Application application) {
        // The Application must be a MixiSession; the Handler binds to the looper of the injecting
        // thread.
        imageViewUrlLoader = new ImageLoader(new Handler(), ((MixiSession) application).getImageCache());
    }

    /** プロフィールの種類 */
    private enum PersonalContents {
        /** コミュニティ */
        COMMUNITY(
                R.id.profile_contents_personality_area_community_cell,
                R.id.profile_contents_personality_area_community_thumbnails,
                R.id.profile_contents_personality_area_no_joined_community) {
            // Empty communities show the action-link view to the owner and the no-contents view to
            // anyone else; e.g. a self profile with 0 communities uses the community action link.
            @Override
            public final int getLayoutId(MixiLinkStatus rel, int contentCount) {
                int layoutId = mLayoutHeaderId;
                if(contentCount == 0) {
                    if(rel.status == LinkStatus.self) {
                        layoutId = R.id.profile_contents_personality_area_community_action_link;
                    } else {
                        layoutId = mLayoutHeaderIdOfNullContents;
                    }
                }
                return layoutId;
            }
            // Clickable when there are communities, or when the viewer is the owner, whose empty
            // cell still links somewhere.
            @Override
            public final boolean isClickable(MixiLinkStatus rel, int contentCount) {
                return (contentCount != 0) || (rel.status == LinkStatus.self);
            }
        },
        /** 紹介文 */
        INTRODUCTION(
                R.id.profile_contents_personality_area_introduction_cell,
                R.id.profile_contents_personality_area_introduction_thumbnails,
                R.id.profile_contents_personality_area_no_introduction) {
            // Empty introductions show an action-link view only to a friend; everyone else sees
            // the no-contents view.
            @Override
            public final int getLayoutId(MixiLinkStatus rel, int contentCount) {
                int layoutId = mLayoutHeaderId;
                if(contentCount == 0) {
                    if(rel.status == LinkStatus.friend) {
                        layoutId = R.id.profile_contents_personality_area_introdcution_action_link;
                    } else {
                        layoutId = mLayoutHeaderIdOfNullContents;
                    }
                }
                return layoutId;
            }
            // A friend can click an empty introduction cell, to write one.
            @Override
            public final boolean isClickable(MixiLinkStatus rel, int contentCount) {
                return (contentCount != 0) || (rel.status == LinkStatus.friend);
            }
        },
        /** アルバム */
        ALBUM(
                R.id.profile_contents_personality_area_album_cell,
                R.id.profile_contents_personality_area_album_thumbnails,
                R.id.profile_contents_personality_area_no_album),
        /**
         * ALBUM keeps the default rules: header by count, clickable only when non-empty.
         */
        ;

        /** クリック対象となるセルのView ID */
        private final int mCellLayoutId;
        /** コンテンツがある場合に表示するViewのID */
        final int mLayoutHeaderId;
        /** コンテンツがない場合に表示するViewのID */
        final int mLayoutHeaderIdOfNullContents;

        private PersonalContents(int cellLayoutId, int layoutHeaderId, int layoutHeaderIdOfNullContents) {
            mCellLayoutId = cellLayoutId;
            mLayoutHeaderId = layoutHeaderId;
            mLayoutHeaderIdOfNullContents = layoutHeaderIdOfNullContents;
        }

        /**
         * 使用するヘッダーのレイアウトIDを返却します.
         *
         * @param linkStatus 自身との関係
         * @param contentCount 該当項目のコンテンツ数
         * @return コンテンツ数によるヘッダーのレイアウトID
         */
        public int getLayoutId(MixiLinkStatus linkStatus, int contentCount) {
            // Default for kinds without an override: 0 items pick the empty-content view, any
            // other count the header view.
            return (contentCount == 0) ? mLayoutHeaderIdOfNullContents : mLayoutHeaderId;
        }

        public boolean isClickable(MixiLinkStatus rel, int contentCount) {
            return contentCount != 0;
        }
    };

    public static boolean hasPersonalityArea(View contentsArea) {
        return (contentsArea != null) && (contentsArea.findViewById(R.id.profile_contents_personality_area) != null);
    }
    /**
     * パーソナリティ領域を表示します.
     *
     * @param rootView 表示領域のRootView
     * @param linkStatus 自身との関係
     * @param joinedCommunities 参加しているコミュニティコンテンツ
     * @param introductions 紹介文コンテンツ
     * @param profileAlbums アルバムコンテンツ
     */
    public final void bindPersonalityArea(ViewGroup rootView, MixiPerson person, MixiLinkStatus linkStatus, List<MixiProfileJoinedCommunity> joinedCommunities
            , List<MixiProfileIntroduction> introductions, List<MixiProfileAlbum> profileAlbums) {

        // Counts keyed by enum ordinal; all three lists must be non-null, since size() is called
        // on each.
        SparseIntArray contentsInfo  = new SparseIntArray();
        contentsInfo.put(PersonalContents.COMMUNITY.ordinal(), joinedCommunities.size());
        contentsInfo.put(PersonalContents.INTRODUCTION.ordinal(), introductions.size());
        contentsInfo.put(PersonalContents.ALBUM.ordinal(), profileAlbums.size());

        // Thumbnails for every kind are created, and their loads started, before any view is
        // looked up.
        SparseArray<List<ImageView>> thumbnailsInfo = buildThumbnailViews(joinedCommunities, introductions, profileAlbums);

        for(PersonalContents value : PersonalContents.values()) {
            // Cellレイアウトを取得
            LinearLayout layout = (LinearLayout) rootView.findViewById(value.mCellLayoutId);

            int contentCount = contentsInfo.get(value.ordinal());
            // The id chosen by the enum must exist under rootView, or setVisibility below throws.
            // Only the chosen view is made visible; the other is left as the layout set it.
            LinearLayout contentView = ((LinearLayout) rootView.findViewById(value.getLayoutId(linkStatus, contentCount)));

            contentView.setVisibility(View.VISIBLE);
            // With a count above 0 every enum picks mLayoutHeaderId, so thumbnails always land in
            // the content header.
            if(contentCount > 0) {
                List<ImageView> thumbnailsList = thumbnailsInfo.get(value.ordinal());
                // サムネイルの表示
                for(ImageView thumbnail : thumbnailsList) {
                    Context context = mContext;
                    // The same size is used for width and height, so each thumbnail is a square
                    // cell.
                    int thumbnailWidth = (int) ViewUtils.calculateThumbnailSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                    int thumbnailHeight = (int) ViewUtils.calculateThumbnailSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(thumbnailWidth, thumbnailHeight);
                    contentView.addView(thumbnail, layoutParams);
                }
            }
            {
                // 個別リンク
                View.OnClickListener clickListener = new FragmentLoadingActionClickListener(this);
                if(value.ordinal() == PersonalContents.COMMUNITY.ordinal()) {
                    // An owner with no communities gets the search page, with no link status and
                    // so no placeholder; with communities, the list page gets the status and the
                    // "id" placeholder.
                    if((contentCount == 0) && (linkStatus.status == LinkStatus.self)) {
                        String baseUrl = "http://sns.example/search_community.pl";
                        clickListener = createLinkListener(baseUrl, null, person);
                    } else if(contentCount != 0) {
                        String baseUrl = "http://sns.example/list_community.pl";
                        clickListener = createLinkListener(baseUrl, linkStatus, person);
                    }
                } else if(value.ordinal() == PersonalContents.INTRODUCTION.ordinal()) {
                    // A friend with no introductions goes to the compose screen without link
                    // status; anyone with introductions to show goes to the introduction list.
                    if((contentCount == 0) && (linkStatus.status == LinkStatus.friend)) {
                        clickListener = createIntentListener(IntroductionComposeActivity.class, "user", null, person);
                    } else if(contentCount != 0) {
                        clickListener = createIntentListener(PersonIntroductionActivity.class, "user", linkStatus, person);
                    }
                } else if(value.ordinal() == PersonalContents.ALBUM.ordinal()) {
                    // Albums link out only when there are some; an empty album cell is not
                    // clickable, so it needs no link.
                    if(contentCount != 0) {
                        String baseUrl = "http://photo.sns.example/home.pl";
                        clickListener = createLinkListener(baseUrl, linkStatus, person);
                    }
                }
                // The listener is attached only when clickable; non-clickable cells get
                // setClickable(false) and no listener.
                boolean clickable = value.isClickable(linkStatus, contentCount);
                layout.setClickable(value.isClickable(linkStatus, contentCount));
                if(clickable) {
                    layout.setOnClickListener(clickListener);
                }
            }

        }

    }

    /**
     * One ImageView per item, in list order, grouped by enum ordinal; empty input lists give empty
     * groups, not missing keys.
     */
    private SparseArray<List<ImageView>> buildThumbnailViews(List<MixiProfileJoinedCommunity> joinedCommunities
            , List<MixiProfileIntroduction> introductions, List<MixiProfileAlbum> profileAlbums) {
        // 各Viewの構築

        SparseArray<List<ImageView>> array = new SparseArray<>();
        List<ImageView> communityThumbnails = new ArrayList<>();
        for(MixiProfileJoinedCommunity communities : joinedCommunities) {
            // Communities use their large logo URL.
            ImageView thumbnail = createThumbnail(communities.getLargeLogo().getURL(), mContext);
            communityThumbnails.add(thumbnail);
        }
        array.put(PersonalContents.COMMUNITY.ordinal(), communityThumbnails);

        List<ImageView> introductionThumbnails = new ArrayList<>();
        for(MixiProfileIntroduction introduction : introductions) {
            // Introductions use the introducing person's thumbnail URL, converted with toString.
            ImageView thumbnail = createThumbnail(introduction.getPerson().getThumbnailUrl().toString(), mContext);
            introductionThumbnails.add(thumbnail);
        }
        array.put(PersonalContents.INTRODUCTION.ordinal(), introductionThumbnails);

        List<ImageView> albumThumbnails = new ArrayList<>();
        for(MixiProfileAlbum profileAlbum : profileAlbums) {
            // Albums use their own thumbnail URL.
            ImageView thumbnail = createThumbnail(profileAlbum.getThumbnailUrl(), mContext);
            albumThumbnails.add(thumbnail);
        }
        array.put(PersonalContents.ALBUM.ordinal(), albumThumbnails);

        return array;
    }

    /**
     * URLのリンク用ListenerObjectを生成します.
     * @param linkUrl リンクURL
     * @param linkStatus 接続状態
     * @return OnClickListenerオブジェクト
     */
    private View.OnClickListener createLinkListener(String linkUrl, MixiLinkStatus linkStatus, MixiPerson person) {
        // The placeholder name is chosen by exact match on the base address: the album home gives
        // "owner_id", the community list "id", and anything else, such as community search, null.
        String placeHolder = null;
        if(linkUrl.equals("http://photo.sns.example/home.pl")) {
            placeHolder = "owner_id";
        } else if(linkUrl.equals("http://sns.example/list_community.pl")) {
            placeHolder = "id";
        }
        return new LinkClickListener(this, linkStatus, linkUrl, placeHolder, person);
    }

    /**
     * Intentを起動する用ListenerObjectを生成します.
     * @param targetActivity 起動対象Activity
     * @param key Intentに設定するExtraのキー
     * @param linkStatus 接続状態
     * @return OnClickListenerオブジェクト
     */
    private View.OnClickListener createIntentListener(Class<?> targetActivity, String key, MixiLinkStatus linkStatus, MixiPerson person) {
        // Bundles the target Activity, extra key, link status and person into one listener;
        // linkStatus may be null, as in the compose case.
        return new IntentClickListener(this, linkStatus, targetActivity, key, person);
    }

    /**
     * サムネイル表示用のImageViewを作成します.
     * @param imageUrl サムネイルのImage URL
     * @param context Context
     * @return ImageView
     */
    private ImageView createThumbnail(String imageUrl, Context context) {
        // FIT_CENTER scales the image to fit the square cell while keeping its aspect ratio.
        ImageView imageView = new ImageView(context);

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Loading starts immediately, before the view is added to any layout.
        imageViewUrlLoader.loadImage(imageView, imageUrl, null);
        return imageView;
    }
}
