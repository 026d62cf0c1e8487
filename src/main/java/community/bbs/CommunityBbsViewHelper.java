/*
 * Builds the views for a community and for a bulletin-board post, and routes their taps. Each
 * static jump method first logs a tap under "community_header_menu" and then opens one of four
 * targets: the edit web page, the delete web page, the community screen or the post detail screen.
 * The helper is passed in as an explicit argument, and the click lambdas pass this. createBbsView
 * fills in the post date and body, cuts the body to three lines after layout, and shows the edit
 * and delete buttons only when the post allows them. The injected fields are dereferenced
 * directly, so they must be set before any method runs.
 */
package community.bbs;


import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;


import app.photoalbum.feed.DispatchClickListener;

import app.emoji.HtmlEmojiParser;

import java.util.Date;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.community.BbsDetailActivity;
import jp.oblato.android.app.community.bbs.ViewBbsInfoManager;
import jp.oblato.android.app.community.bbs.ViewBbsManager;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.common.tracker.AnalyticsTracker;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;


public class CommunityBbsViewHelper extends ContextHelper {


    @Inject
    private ImageViewLoader mImageLoader;
    @Inject
    private DateStringHelper mDateStringHelper;
    /**
     * Two holders of the current post and community; jumpToBbsDetail reads this one first and uses
     * mBbsInfoManager only when it has no post.
     */
    @Inject
    private ViewBbsManager mInfoManager;
    @Inject
    private ViewBbsInfoManager mBbsInfoManager;
    @Inject
    private AnalyticsTracker mAnalysisHelper;

    /**
     * Builds the edit page Uri with the post's community id and post id as query parameters, and
     * opens it through LinkOpener with the activity.
     */
    public static void jumpToEditBbs(CommunityBbsViewHelper commBbsViewHelper, BbsInfo bbsInfo) {
        commBbsViewHelper.mAnalysisHelper.logTapEvent("community_header_menu", "jump_to_edit_bbs");

        Uri.Builder uriBuilder =
                Uri.parse("https://oblato.jp/edit_bbs.pl")
                        .buildUpon()
                        .appendQueryParameter("comm_id", bbsInfo.getCommunityId())
                        .appendQueryParameter("id", bbsInfo.getBbsId())
                        .appendQueryParameter("from", "community_header_menu");
        LinkOpener.openUrl(commBbsViewHelper.getActivity(), uriBuilder.build());
    }

    /**
     * Starts the community screen for the given community, passing the calling activity's local
     * class name as the third argument.
     */
    public static void jumpToCommunity(CommunityBbsViewHelper commBbsViewHelper, CommunityInfo communityInfo) {
        commBbsViewHelper.mAnalysisHelper.logTapEvent("community_header_menu", "jump_to_view_community");
        Intent intent = ViewCommunityActivity.createIntent(
                commBbsViewHelper.getContext2(), communityInfo.getIdentity().getId(),
                commBbsViewHelper.getActivity().getLocalClassName());
        commBbsViewHelper.getActivity().startActivity(intent);
    }

    public static void jumpToBbsDetail(CommunityBbsViewHelper commBbsViewHelper) {
        commBbsViewHelper.mAnalysisHelper.logTapEvent("community_header_menu", "jump_to_bbs_detail");
        final Intent intent =
                new Intent(
                        commBbsViewHelper.getContext2(),
                        BbsDetailActivity.class);
        // The detail screen receives the BBS and community info held by the screen's manager, not the
        // info passed to other methods: ViewBbsActivity fills ViewBbsManager, BbsActivity
        // ViewBbsInfoManager.
        final boolean infoManager = commBbsViewHelper.mInfoManager.getBbsInfo() == null;
        // Both extras come from the same manager, chosen once by the infoManager flag, so a post
        // from one manager is never paired with a community from the other.
        intent.putExtra(
                "jp.oblato.android.app.community.BbsDetailActivity.EXTRA_BBS_INFO",
                infoManager ? commBbsViewHelper.mBbsInfoManager.bbsInfo
                        : commBbsViewHelper.mInfoManager.getBbsInfo());
        intent.putExtra(
                "jp.oblato.android.app.community.BbsDetailActivity.EXTRA_COMMUNITY_INFO",
                infoManager ? commBbsViewHelper.mBbsInfoManager.communityInfo
                        : commBbsViewHelper.mInfoManager.getCommunityInfo());
        commBbsViewHelper.getActivity().startActivity(intent);
    }

    /**
     * Same Uri shape as jumpToEditBbs but aimed at the delete page; the tap is logged before the
     * page opens.
     */
    public static void jumpToDeleteBbs(CommunityBbsViewHelper commBbsViewHelper, BbsInfo bbsInfo) {
        commBbsViewHelper.mAnalysisHelper.logTapEvent("community_header_menu", "jump_to_delete_bbs");

        Uri.Builder builder = Uri.parse("https://oblato.jp/delete_bbs.pl")
                .buildUpon()
                .appendQueryParameter("comm_id", bbsInfo.getCommunityId())
                .appendQueryParameter("id", bbsInfo.getBbsId())
                .appendQueryParameter("from", "community_header_menu");
        LinkOpener.openUrl(commBbsViewHelper.getActivity(), builder.build());
    }

    /**
     * The raw text is set first so the TextView can lay it out and report a line count. The
     * wrapper listener then runs TruncateOnLayoutListener once, on the first global layout only.
     */
    private void setTextTruncated(TextView txt, final String content) {
        HtmlEmojiParser parser = new HtmlEmojiParser(getContext2());
        txt.setText(content);
        final ViewTreeObserver.OnGlobalLayoutListener truncate =
                new TruncateOnLayoutListener(this, txt, parser);
        txt.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed before truncate runs because its setText can cause another
                        // layout pass; without this the listener would fire again on the already
                        // formatted text.
                        txt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        truncate.onGlobalLayout();
                    }
                });
    }

    /**
     * Inflated with attachToRoot false, so the caller adds the view to its parent; a tap anywhere
     * on it opens the community screen.
     */
    public final View createCommunityView(ViewGroup parent, CommunityInfo communityInfo) {

        View communityLayout = LayoutInflater.from(getContext2()).inflate(
                R.layout.view_community, parent, false);

        // アイコン
        ImageView icon = (ImageView) communityLayout.findViewById(R.id.commIcon);
        // DisplayOptions is an inner class bound to mImageLoader; it loads the community's large
        // logo URL into the icon.
        mImageLoader.new DisplayOptions()
                .load(icon, communityInfo.getLargeLogo().getUrl());

        // そのコミュニティのトップへジャンプ
        communityLayout.setOnClickListener(v -> jumpToCommunity(this, communityInfo));
        return communityLayout;
    }

    public final View createBbsView(ExpandableListView parent, BbsInfo bbsInfo) {

        View bbsLayout = LayoutInflater.from(getContext2()).inflate(
                R.layout.view_community_bbs, parent, false);

        // 本体
        View bbsContent = bbsLayout.findViewById(R.id.commity_bbs_content);
        // 投稿日時
        TextView postDate = (TextView) bbsContent.findViewById(R.id.postDate);
        // The timestamp is in seconds and is multiplied by 1000L as a long, so 1,500,000,000
        // becomes 1,500,000,000,000 ms without int overflow.
        postDate.setText(mDateStringHelper
                        .format(new Date(bbsInfo.getCreateTimestamp() * 1000L)));
        // 投稿の中身
        final TextView postMessage = (TextView) bbsContent
                .findViewById(R.id.textMessage);
        setTextTruncated(postMessage, bbsInfo.getBbsBody());
        // クリック
        bbsContent.setOnClickListener(v -> jumpToBbsDetail(this));

        View cmBtnEdit = bbsLayout.findViewById(R.id.bbs_edit_btn);
        // GONE rather than INVISIBLE, so a post without edit rights leaves no empty space where
        // the button would be.
        if (bbsInfo.isUpdatable()) {
            // 編集ボタン
            cmBtnEdit.setOnClickListener(v -> jumpToEditBbs(this, bbsInfo));
            cmBtnEdit.setVisibility(View.VISIBLE);

        } else {
            cmBtnEdit.setVisibility(View.GONE);
        }
        View cmBtnDelete = bbsLayout.findViewById(R.id.bbs_del_btn);
        // Same visibility rule as the edit button, keyed on isDeletable.
        if (bbsInfo.isDeletable()) {
            // 削除ボタン
            cmBtnDelete.setOnClickListener(new DispatchClickListener(5, this, bbsInfo));
            cmBtnDelete.setVisibility(View.VISIBLE);
        } else {
            cmBtnDelete.setVisibility(View.GONE);
        }
        return bbsLayout;
    }
}
