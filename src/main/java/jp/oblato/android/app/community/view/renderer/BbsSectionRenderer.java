/*
 * Renders one card per board section, such as topics, events, polls, announcements or voices, with
 * a title, an optional "more" action and a nested vertical list of entries. bindSection reads the
 * board type and community id from the section's first entry to choose the title and the list page
 * the action opens. It then installs a fresh BbsListAdapter on the inner RecyclerView.
 * onPostBindItem swaps the adapter's collection when the section object differs. Each row shows a
 * type icon, an updated marker, its title or body, the last comment time and counts. Tapping a row
 * routes a BbsLinkInfo built from that entry.
 */
package jp.oblato.android.app.community.view.renderer;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.util.DateStringHelper;
import jp.oblato.android.util.MixiTextUtils;
import jp.oblato.android.util.LinkOpener;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.BbsType;

public class BbsSectionRenderer extends AdapterItem<BbsInfo.Collection> {

    /**
     * Formats each row's last-comment time; it is injected, so it is only usable after injection
     * has run on this renderer.
     */
    @Inject
    private DateStringHelper mDateStringHelper;

    @Override
    protected int getLayoutResId() {
        return R.layout.view_community_ichiran_card;
    }

    @Override
    protected ItemViewHolder createHolder(View view) {
        BbsSectionViewHolder holder = new BbsSectionViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.card_title);
        holder.action = (TextView) view.findViewById(R.id.load_more);
        holder.list = (RecyclerView) view.findViewById(R.id.inner_list);
        return holder;
    }

    @Override
    protected void onBindItem(int position, ItemViewHolder viewHolder, BbsInfo.Collection section) {
        bindSection(viewHolder, section);
    }

    @Override
    protected void onPostBindItem(int position, ItemViewHolder viewHolder, BbsInfo.Collection section) {
        BbsSectionViewHolder holder = (BbsSectionViewHolder) viewHolder;
        BbsListAdapter adapter = holder.adapter;
        if (adapter.collection != section) {
            adapter.collection = section;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared builder for the four list links: the same base page with query parameters
     * id=communityId and type set to the caller's board kind string.
     */
    private void openList(String communityId, String type) {
        Uri.Builder builder = Uri.parse("https://oblato.jp/list_bbs.pl").buildUpon();
        builder.appendQueryParameter("id", communityId);
        builder.appendQueryParameter("type", type);
        LinkOpener.openUrl(getActivity(), builder.build());
    }

    /**
     * Static wrappers fix the type value per board kind ("bbs", "enquete", "announcement",
     * "event") so the click lambdas in bindSection stay one-liners.
     */
    public static void openBbsList(BbsSectionRenderer sectionRenderer, String communityId) {
        sectionRenderer.openList(communityId, "bbs");
    }

    public static void openEnqueteList(BbsSectionRenderer sectionRenderer, String communityId) {
        sectionRenderer.openList(communityId, "enquete");
    }

    public static void openAnnouncementList(BbsSectionRenderer sectionRenderer, String communityId) {
        sectionRenderer.openList(communityId, "announcement");
    }

    public static void openEventList(BbsSectionRenderer sectionRenderer, String communityId) {
        sectionRenderer.openList(communityId, "event");
    }

    /**
     * Section-level holder; adapter is filled in by bindSection and then read by onPostBindItem,
     * so it is null until the first bind.
     */
    private static final class BbsSectionViewHolder extends ItemViewHolder {
        TextView title;
        TextView action;
        RecyclerView list;
        BbsListAdapter adapter;

        public BbsSectionViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Requires a section with at least one entry, because the type and community id are taken from
     * get(0) and an empty list throws there. All entries are assumed to share the first entry's
     * type for the title.
     */
    protected void bindSection(ItemViewHolder viewHolder, BbsInfo.Collection model) {
        BbsSectionViewHolder holder = (BbsSectionViewHolder) viewHolder;
        BbsType type = model.getContent().get(0).getBbsType();
        String communityId = model.getContent().get(0).getCommunityId();
        switch (type) {
            case TOPIC:
                holder.title.setText(R.string.topic);
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(v -> openBbsList(this, communityId));
                break;
            case EVENT:
                holder.title.setText(R.string.event);
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(v -> openEventList(this, communityId));
                break;
            case ENQUETE:
                holder.title.setText(R.string.enquete);
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(v -> openEnqueteList(this, communityId));
                break;
            case ANNOUNCEMENT:
                holder.title.setText(R.string.announcement_from_management);
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setOnClickListener(v -> openAnnouncementList(this, communityId));
                break;
            // Voice sections and unrecognised types hide the action, so no list page is offered
            // for them. GONE also clears a button left visible by a recycled card.
            case COMMUNITY_VOICE:
                holder.title.setText(R.string.voice);
                holder.action.setVisibility(View.GONE);
                break;
            default:
                // The title is cleared explicitly so a recycled card does not keep the previous
                // section's label.
                holder.title.setText("");
                holder.action.setVisibility(View.GONE);
                break;
        }
        holder.list.setHasFixedSize(true);
        RecyclerView recyclerView = holder.list;
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer feed.
        recyclerView.setNestedScrollingEnabled(false);
        // A new LinearLayoutManager is created on every bind, replacing the previous one on a
        // recycled holder.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Guards against stacking another divider each time a recycled holder is bound again,
        // which would thicken the lines.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // Stores the new adapter on the holder as well as installing it, so onPostBindItem can
        // later compare and swap its collection.
        recyclerView.setAdapter(holder.adapter = new BbsListAdapter(model));
    }

    /**
     * Inner (non-static) adapter so it can use the outer renderer's date helper and context. It
     * reads the current collection field at bind and click time, so a swapped collection is picked
     * up after notifyDataSetChanged.
     */
    final class BbsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        BbsInfo.Collection collection;

        BbsListAdapter(BbsInfo.Collection collection) {
            this.collection = collection;
        }

        @Override
        public final int getItemCount() {
            // The collection must be non-null; getItemCount dereferences it directly.
            return collection.getContent().size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
            View view = LayoutInflater.from(group.getContext()).inflate(R.layout.view_community_ichiran_row, group, false);
            final BbsItemViewHolder holder = new BbsItemViewHolder(view);
            holder.icon = (ImageView) view.findViewById(R.id.Icon);
            holder.updatedIcon = (ImageView) view.findViewById(R.id.UpIcon);
            holder.bodyText = (TextView) view.findViewById(R.id.Title);
            holder.dateText = (TextView) view.findViewById(R.id.LastCommentTime);
            holder.feedbackCount = (TextView) view.findViewById(R.id.FavoriteCount);
            holder.commentCount = (TextView) view.findViewById(R.id.CommentCount);
            // The click handler is attached once per created row and looks up the entry by adapter
            // position at click time, so it follows recycling and data changes.
            view.setOnClickListener(v -> {
                final int position = holder.getAdapterPosition();
                // NO_POSITION means the row has been removed or is waiting for a layout pass;
                // ignoring the tap avoids indexing with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                final BbsInfo bbsInfo = collection.getContent().get(position);
                // Ids are passed to BbsLinkInfo as strings; String.valueOf converts them whatever
                // their declared type.
                BbsLinkInfo link = new BbsLinkInfo(bbsInfo.getBbsType(), String.valueOf(bbsInfo.getCommunityId()),
                    String.valueOf(bbsInfo.getBbsId()));
                link.setCommentCount(String.valueOf(bbsInfo.getCommentCount()));
                link.setFrom("native.app.home.bbs.subscribed.entries");
                // Only event links are marked to focus the top of the target page; other board
                // types use BbsLinkInfo's default.
                if (bbsInfo.getBbsType() == BbsType.EVENT) {
                    link.markFocusTop();
                }
                CommunityUrlRouter.openBbsLink(BbsSectionRenderer.this.getContext(), link);
            });
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            BbsItemViewHolder holder = (BbsItemViewHolder) viewHolder;
            BbsInfo bbsInfo = collection.getContent().get(index);
            switch (bbsInfo.getBbsType()) {
                case TOPIC:
                    holder.icon.setImageResource(R.drawable.ic_bbs_topic);
                    break;
                case EVENT:
                    holder.icon.setImageResource(R.drawable.ic_bbs_event);
                    break;
                case ENQUETE:
                    holder.icon.setImageResource(R.drawable.ic_bbs_enquete);
                    break;
                case ANNOUNCEMENT:
                    holder.icon.setImageResource(R.drawable.ic_bbs_announcement);
                    break;
                case COMMUNITY_VOICE:
                    holder.icon.setImageResource(R.drawable.ic_bbs_voice);
                    break;
                default:
                    holder.icon.setImageDrawable(null);
                    break;
            }
            holder.updatedIcon.setVisibility(bbsInfo.getShouldShowUpdatedIcon() ? View.VISIBLE : View.GONE);
            // Voice entries show their body text, while every other type shows its title; both
            // pass through fromSanitizedHtml before display.
            if (bbsInfo.getBbsType() == BbsType.COMMUNITY_VOICE) {
                holder.bodyText.setText(MixiTextUtils.fromSanitizedHtml(bbsInfo.getBbsBody()));
            } else {
                holder.bodyText.setText(MixiTextUtils.fromSanitizedHtml(bbsInfo.getBbsTitle()));
            }

            // The API timestamp is in seconds and Date needs milliseconds. For example, 90 seconds
            // becomes 90,000 ms before formatting.
            String lastCommentDate = mDateStringHelper.formatDate(new Date(TimeUnit.SECONDS.toMillis(bbsInfo.getLastCommentTimestamp())));
            holder.dateText.setText(lastCommentDate);

            // A missing feedback object and a zero count are treated alike: the count view is
            // hidden rather than showing "0".
            if (bbsInfo.getFeedback() != null && bbsInfo.getFeedback().getCount() > 0) {
                holder.feedbackCount.setVisibility(View.VISIBLE);
                holder.feedbackCount.setText(String.valueOf(bbsInfo.getFeedback().getCount()));
            } else {
                holder.feedbackCount.setVisibility(View.GONE);
            }

            if (bbsInfo.getCommentCount() > 0) {
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentCount.setText(String.valueOf(bbsInfo.getCommentCount()));
            } else {
                holder.commentCount.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Row holder whose views are looked up once in onCreateViewHolder and written on every
     * onBindViewHolder.
     */
    static final class BbsItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView updatedIcon;
        TextView bodyText;
        TextView dateText;
        TextView feedbackCount;
        TextView commentCount;

        public BbsItemViewHolder(View view) {
            super(view);
        }
    }
}
