/*
 * Draws the profile card showing introductions other members wrote about this person. The holder's
 * views are looked up once in createHolder. bindIntroductions uses the introduction list and the
 * viewer's link status (self, friend or other) to decide which of the title, list link, compose
 * button and up to two introduction rows are visible. onBindItem always binds and stamps the
 * holder with the item's unique id, while onPostBindItem rebinds only when that stamp differs. The
 * static handlers open the introduction list or compose screens.
 */
package jp.oblato.android.profile.renderer;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.feed.view.AdapterItem;
import app.profile.tracing.LinkStatusTracer;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.IntroductionComposeActivity;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.profile.entity.ProfileContentItem;
import jp.oblato.android.profile.entity.ProfileIntroductionItem;
import jp.oblato.android.profile.helper.ProfileContentManager;
import jp.oblato.android.profile.introduction.IntroductionActivity;
import jp.oblato.android.util.ExpandableTextUtils;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.MixiLinkStatus;
import jp.oblato.api.entity.MixiProfileIntroduction;
import jp.oblato.entity.MixiPerson;

/**
 * プロフィールページ:自己紹介タブ描画クラス.
 */
public class ProfileIntroductionRenderer extends ProfileContentRenderer {

    @Inject
    private ProfileContentManager mProfileContentManager;

    @Override
    protected final int getLayoutResId() {
        return R.layout.person_profile_row_introduction;
    }

    @Override
    protected final AdapterItem.ItemViewHolder createHolder(final View itemView) {
        IntroductionViewHolder holder = new IntroductionViewHolder(itemView);
        // -1 marks a holder that has not been bound yet, so onPostBindItem binds it unless the
        // item's id is also -1.
        holder.contentVersion = -1;
        holder.titleText = itemView.findViewById(R.id.introduction_nothing);
        holder.emptyText = itemView.findViewById(R.id.button_view_more);
        holder.emptyLayout = itemView.findViewById(R.id.border_line);
        holder.actionText = itemView.findViewById(R.id.button_post_introduction);
        holder.firstItemLayout = itemView.findViewById(R.id.border_line_1);
        // Each of the two introduction slots gets its own item holder over its sub-view.
        holder.firstItemHolder
                = new IntroductionItemHolder(itemView.findViewById(R.id.introduction_comment1));
        holder.secondItemLayout = itemView.findViewById(R.id.border_line_2);
        holder.secondItemHolder
                = new IntroductionItemHolder(itemView.findViewById(R.id.introduction_comment2));
        return holder;
    }

    @Override
    protected final void onBindItem(final int position, final AdapterItem.ItemViewHolder holder, final
    Object data) {
        final ProfileContentItem item = (ProfileContentItem) data;
        IntroductionViewHolder introductionViewHolder = (IntroductionViewHolder) holder;
        ProfileIntroductionItem intro = (ProfileIntroductionItem) item;
        // The version is recorded before binding, so a later onPostBindItem for the same item sees
        // a match and skips a second bind.
        introductionViewHolder.contentVersion = intro.getUniqueId();
        bindIntroductions(introductionViewHolder, intro);
    }

    @Override
    protected final void onPostBindItem(final int position, final AdapterItem.ItemViewHolder holder, final
    Object data) {
        final ProfileContentItem item = (ProfileContentItem) data;
        IntroductionViewHolder introductionViewHolder = (IntroductionViewHolder) holder;
        ProfileIntroductionItem intro = (ProfileIntroductionItem) item;
        // Rebinds only when the holder shows a different item, for example version 5 on the holder
        // and id 7 on the item.
        if (introductionViewHolder.contentVersion != intro.getUniqueId()) {
            bindIntroductions(introductionViewHolder, intro);
        }
    }

    final void bindIntroductions(final IntroductionViewHolder holder,
                                 final ProfileIntroductionItem intro) {
        // A null or empty list viewed by the member themself hides the whole card and returns
        // before any other view is touched.
        if ((intro.getIntroductions() == null || (intro.getIntroductions().size() == 0))
                && intro.getLinkStatus().getLinkStatus() == MixiLinkStatus.LinkStatus.self) {
            //イントロがないマイミクではない自分ならカードそのものを隠す
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Set back to visible because a reused holder may have been hidden for self with no
        // introductions.
        holder.itemView.setVisibility(View.VISIBLE);
        // A null list counts as zero introductions, so friends and others still see the card with
        // no rows.
        final int introductionCount = intro.getIntroductions() == null ? 0 : intro.getIntroductions().size();

        if (introductionCount > 0) {
            // 紹介文タイトルなし
            holder.titleText.setVisibility(View.GONE);
            // 最初の行をタップするとすべてに遷移する
            holder.emptyText.setVisibility(View.VISIBLE);
            // The list link captures this renderer, so openIntroduction reads its manager at tap
            // time.
            holder.emptyText.setOnClickListener(v -> openIntroduction(this));
        } else {
            // マイミクの場合は非表示
            int visibility = intro.getLinkStatus().getLinkStatus() == MixiLinkStatus.LinkStatus.friend ? View.GONE : View.VISIBLE;
            holder.titleText.setVisibility(visibility);
            // 何もなければナビゲーション機能削除
            holder.emptyText.setVisibility(View.GONE);
            // The click listener is cleared too, so a reused holder does not keep a link from an
            // earlier item that had introductions.
            holder.emptyText.setOnClickListener(null);
        }

        // Only friends get the compose button and its layout; for others and for self the listener
        // is removed.
        final boolean isMixiFriend = intro.getLinkStatus().getLinkStatus() == MixiLinkStatus.LinkStatus.friend;

        final MixiPerson person = intro.getPerson();

        View.OnClickListener onClickListener = v -> openIntroductionCompose(this, person);

        holder.emptyLayout.setVisibility(isMixiFriend ? View.VISIBLE : View.GONE);
        holder.actionText.setVisibility(isMixiFriend ? View.VISIBLE : View.GONE);
        holder.actionText.setOnClickListener(isMixiFriend ? onClickListener : null);

        // Both rows are hidden first because the holder is reused. The checks below show one row
        // for one introduction and two for two or more, so with 5 introductions only the first two
        // appear.
        holder.firstItemLayout.setVisibility(View.GONE);
        holder.secondItemLayout.setVisibility(View.GONE);
        holder.firstItemHolder.itemView.setVisibility(View.GONE);
        holder.secondItemHolder.itemView.setVisibility(View.GONE);
        // 紹介文の描画
        if (introductionCount > 0) {
            holder.firstItemLayout.setVisibility(View.VISIBLE);
            holder.firstItemHolder.itemView.setVisibility(View.VISIBLE);
            bindIntroduction(holder.firstItemHolder, intro.getIntroductions().get(0));
        }
        if (introductionCount > 1) {
            holder.secondItemLayout.setVisibility(View.VISIBLE);
            holder.secondItemHolder.itemView.setVisibility(View.VISIBLE);
            bindIntroduction(holder.secondItemHolder, intro.getIntroductions().get(1));
        }
    }

    /**
     * 自己紹介部分を描画する.
     *  @param holder holder
     * @param intro  intro
     */
    private void bindIntroduction(final IntroductionItemHolder holder,
                                  final MixiProfileIntroduction intro) {
        final MixiPerson person = intro.getPerson();
        ImageViewLoader imageViewLoader = getImageLoader();
        // The avatar options use the alternative placeholder and fall back to the avatar
        // placeholder when the image fails to load.
        ImageViewLoader.DisplayOptions avatarOptions = imageViewLoader.new DisplayOptions();
        avatarOptions.useAltPlaceholder();
        avatarOptions.setErrorResId(R.drawable.avatar_placeholder);
        avatarOptions.load(holder.avatarImage, person.getProfileImage().getUrl());
        // Tapping the avatar opens the profile screen of the introduction's author, passing that
        // person's id as the member id extra.
        holder.avatarImage.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), MixiProfileActivity.class);
            intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", person.getId());
            v.getContext().startActivity(intent);
        });
        // The display name is parsed as sanitized HTML before it is set.
        final Spanned nameSpanned = MixiTextUtils.fromSanitizedHtml(person.getDisplayName());
        holder.nameText.setText(nameSpanned);
        // The relation line appears only when a relation exists and its name is non-empty,
        // formatted through the relation string resource.
        if (intro.getRelation() != null && !TextUtils.isEmpty(intro.getRelation().getName())) {
            holder.relationText.setVisibility(View.VISIBLE);
            holder.relationText.setText(getContext2()
                    .getString(R.string.person_profile_introduce_relation_format,
                            intro.getRelation().getName()));
        } else {
            holder.relationText.setVisibility(View.GONE);
        }
        // 本文
        ExpandableTextUtils.bindExpandableText(getNameFormatter(), intro.getIntroduction(),
                holder.introductionText, holder.introductionFooter);
    }

    /**
     * 自己紹介タブのViewHolder.
     */
    static final class IntroductionViewHolder extends AdapterItem.ItemViewHolder {

        /**
         * 紹介文タイトル.
         */
        TextView titleText;

        /**
         * 紹介文一覧へのリンク.
         */
        TextView emptyText;

        /**
         * +ボタンレイアウト.
         */
        View emptyLayout;

        /**
         * +ボタンテキスト.
         */
        TextView actionText;

        /**
         * 一つ目の紹介文.
         */
        View firstItemLayout;

        /**
         * 一つ目ホルダー.
         */
        IntroductionItemHolder firstItemHolder;

        /**
         * 二つ目の紹介文.
         */
        View secondItemLayout;

        /**
         * 二つ目ホルダー.
         */
        IntroductionItemHolder secondItemHolder;

        /**
         * Content Version.
         */
        int contentVersion;

        public IntroductionViewHolder(final View itemView) {
            super(itemView);
        }
    }

    /**
     * プロフィールページ:紹介文の内容.
     */
    static final class IntroductionItemHolder {

        /**
         * ビュー.
         */
        View itemView;

        /**
         * 画像
         */
        ImageView avatarImage;

        /**
         * 投稿者名.
         */
        TextView nameText;

        /**
         * 関係性.
         */
        TextView relationText;

        /**
         * 紹介文.
         */
        TextView introductionText;

        /**
         * 紹介文フッター.
         */
        TextView introductionFooter;

        public IntroductionItemHolder(final View itemView) {
            this.itemView = itemView;
            avatarImage = itemView.findViewById(R.id.introduction_profile_icon);
            nameText = itemView.findViewById(R.id.introduction_nickname);
            relationText = itemView.findViewById(R.id.introduction_relation);
            introductionText = itemView.findViewById(R.id.introduction_comment);
            introductionFooter = itemView.findViewById(R.id.introduction_view_more);
        }
    }

    //region out listener

    /**
     * マイミク紹介を開く.
     */
    public static void openIntroductionCompose(ProfileIntroductionRenderer r, MixiPerson mn) {
        // Starts the compose screen with ACTION_SENDTO; the person is attached as the user extra
        // only when it is not null.
        Intent composeIntent = new Intent(r.getContext2(), IntroductionComposeActivity.class);
        composeIntent.setAction(Intent.ACTION_SENDTO);
        if (mn != null) {
            composeIntent.putExtra("user", mn);
        }
        r.getContext2().startActivity(composeIntent);
    }

    /**
     * 紹介文一覧画面を開く.
     */
    public static void openIntroduction(ProfileIntroductionRenderer r) {
        Context context = r.getContext2();
        // The target person comes from the content manager, not from the bound item.
        MixiPerson entity = r.mProfileContentManager.getPerson();
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra("jp.oblato.android.profile.introduction.IntroductionActivity.TARGET", entity);
        // Opened through the renderer's transition helper and then traced with the introduction
        // keys for self, friend and other.
        r.startActivityWithTransition(intent);
        LinkStatusTracer.traceLinkStatus("android.profile.personalityarea", "tab_introduction_self", "tab_introduction_friend", "tab_introduction_other", r.mProfileContentManager.getLinkStatus());
    }
    //endregion
}
