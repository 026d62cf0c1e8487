/*
 * Feeds a RecyclerView with a profile's introductions held by IntroductionManager, on top of
 * FooterAdapter, which is told at construction whether more items remain. Item count and binding
 * both read profileHelper.getIntroductions() live, so changes to the manager's list show only
 * after the adapter is notified. Each row shows the author's photo, name, optional relation and
 * formatted text, plus a menu icon for the profile owner or the author; the icon's click listener
 * carries the introduction, and showIntroductionDialog opens the menu dialog with the profile
 * person and that introduction as arguments.
 */
package profile.introduction;

import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.community.click.ActionClickListener;
import app.content.PageFactory;
import app.emoji.HtmlEmojiParser;
import app.footer.FooterAdapter;
import app.myself.MyselfProvider;
import app.photoalbum.feed.DispatchClickListener;

import jp.oblato.android.R;
import jp.oblato.android.common.widget.FocusableImageView;
import jp.oblato.android.profile.helper.IntroductionManager;
import jp.oblato.android.profile.introduction.IntroductionActivity;
import jp.oblato.android.profile.introduction.IntroductionMenuDialog;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.entity.MixiPerson;

public final class IntroductionAdapter extends FooterAdapter
{
    private final IntroductionManager profileHelper;
    private final ImageViewLoader imageLoader;
    private final HtmlEmojiParser textFormatter;
    private final FragmentManager fragmentManager;
    private final MyselfProvider viewerIdSource;

    public IntroductionAdapter(IntroductionManager profileHelper, ImageViewLoader imageLoader, HtmlEmojiParser textFormatter, RecyclerView recyclerView, IntroductionActivity activity, FragmentManager fragmentManager, MyselfProvider viewerIdSource) {
        // The footer's initial more-items state comes from the manager at construction time.
        super(recyclerView, activity, profileHelper.isHasMore());

        this.profileHelper = profileHelper;
        this.imageLoader = imageLoader;
        this.textFormatter = textFormatter;
        this.fragmentManager = fragmentManager;
        this.viewerIdSource = viewerIdSource;
    }

    @Override
    public final int getContentItemCount() {
        return profileHelper.getIntroductions().size();
    }

    @Override
    public final RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_profile_introduction, parent, false);

        // Views are looked up once per holder here, so binding only assigns content.
        IntroductionViewHolder viewHolder = new IntroductionViewHolder(view);

        viewHolder.photoView = (FocusableImageView) view.findViewById(R.id.introduction_photo);
        viewHolder.nameView = (TextView) view.findViewById(R.id.introduction_name);
        viewHolder.relationView = (TextView) view.findViewById(R.id.introduction_relation);
        viewHolder.introductionView = (TextView) view.findViewById(R.id.introduction_description);
        TextView dateView = (TextView) view.findViewById(R.id.introduction_date);
        viewHolder.actionIcon = (ImageView) view.findViewById(R.id.action_icon);

        return viewHolder;
    }

    @Override
    public final void bindContentViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        IntroductionViewHolder holder = (IntroductionViewHolder) viewHolder;
        final IntroductionManager profile = this.profileHelper;
        final MixiMemberIntroduction introduction = profile.getIntroductions().get(i);
        // The introduction's member is its author; that person's photo and name fill the row, not
        // the profile owner's.
        final MixiPerson person = introduction.getMember();

        ImageViewLoader.DisplayOptions options = imageLoader.new DisplayOptions();
        options.useAltPlaceholder();
        options.setErrorResId(R.drawable.image_default_user);
        options.load(holder.photoView,
                person.getProfileImage().getUrl());
        // Clicks on the photo go to ActionClickListener with code 13 and the author as payload.
        holder.photoView.setOnClickListener(new ActionClickListener(13, this, person));

        Spanned name = MixiTextUtils.fromSanitizedHtml(person.getDisplayName());
        holder.nameView.setText(name);

        String details = introduction.getDetails();
        // Details go through HtmlEmojiParser with false as second argument, while the name and
        // relation use sanitized HTML.
        Spanned description = textFormatter.toSpanned(details, false);
        holder.introductionView.setText(description);

        // A missing relation hides the view with GONE, not INVISIBLE, so the row collapses; the
        // view is also reset to VISIBLE when present, because recycled holders keep the state of
        // an earlier row.
        final MixiMemberIntroduction.Relation relation = introduction.getRelation();
        if (relation != null) {
            holder.relationView.setText(
                    MixiTextUtils.fromSanitizedHtml(introduction.getRelation().getName()));
            holder.relationView.setVisibility(View.VISIBLE);
        } else {
            holder.relationView.setVisibility(View.GONE);
        }
        // Despite the variable name, this is the profile owner's id from the manager; the viewer
        // side comes from viewerIdSource.
        String viewerId = profileHelper.getPerson().getId();
        final MyselfProvider userIdSource = viewerIdSource;
        // the menu icon is shown only when the viewer owns the profile or wrote the introduction
        if (PageFactory.matchesAccountId(userIdSource, viewerId)
                || PageFactory.matchesAccountId(userIdSource, introduction.getMember().getId())) {
            // Recycled holders need the GONE branch too, otherwise an icon set on an earlier row
            // would stay visible and clickable.
            ImageView iconView = holder.actionIcon;
            iconView.setOnClickListener(new DispatchClickListener(6, this, introduction));
            iconView.setVisibility(View.VISIBLE);
        } else {
            holder.actionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Static so a listener can call it with the adapter; it uses the adapter only for the
     * manager's person and the fragment manager.
     */
    public static void showIntroductionDialog(IntroductionAdapter introductionAdapter, MixiMemberIntroduction introduction)
    {
        MixiPersonCompat person = introductionAdapter.profileHelper.getPerson();
        IntroductionMenuDialog dialogFragment = new IntroductionMenuDialog();
        Bundle bundle = new Bundle();
        // The target argument is the profile person from the manager, not the introduction's
        // author.
        bundle.putParcelable("jp.oblato.android.profile.introduction.ARGS_TARGET", person);
        bundle.putParcelable("jp.oblato.android.profile.introduction.ARGS_INTRODUCTION", introduction);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(introductionAdapter.fragmentManager, "a");
    }
}
