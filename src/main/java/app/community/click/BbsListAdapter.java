/*
 * Backs a two-level expandable list of bulletin board entries: group keys give the order and
 * labels of the groups, and each key maps to the list of entries shown as its children. Both
 * collections are held by reference, so the caller and addChildren share them. A child row shows
 * either a board title, which opens the board through the community URL router, or a plain link
 * label, which opens its URI through an ActionClickListener of kind 0 that calls back into
 * openListLink. The first two groups get distinct icons.
 */
package app.community.click;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.emoji.HtmlEmojiParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import jp.oblato.android.R;
import jp.oblato.android.app.community.entity.BbsListEntity;
import jp.oblato.android.app.community.util.BbsLinkInfo;
import jp.oblato.android.app.community.util.CommunityUrlRouter;
import jp.oblato.android.util.WebIntentUtils;
import jp.oblato.api.entity.community.BbsInfo;

public final class BbsListAdapter extends BaseExpandableListAdapter
{
    /**
     * Serves as the context for inflating rows and formatting text, and as the host passed on when
     * a board or link is opened.
     */
    private final FragmentActivity activity;
    /**
     * Children per group key; a key missing here yields zero children. Display order follows
     * groupKeys, not this map's insertion order.
     */
    private final LinkedHashMap<String, ArrayList<BbsListEntity>> childrenByGroup;
    private final ArrayList<String> groupKeys;
    private final HtmlEmojiParser titleFormatter;

    public BbsListAdapter(final FragmentActivity activity, final ArrayList<String> groupKeys, final LinkedHashMap<String, ArrayList<BbsListEntity>> childrenByGroup) {
        this.activity = activity;
        this.groupKeys = groupKeys;
        this.childrenByGroup = childrenByGroup;
        this.titleFormatter = new HtmlEmojiParser(activity);
    }

    /**
     * Builds link info from the board's type, community id and board id, adds the comment count as
     * a string (a count of 12 becomes "12"), and hands it to the router with the adapter's
     * activity.
     */
    public static void openBbsInfo(final BbsListAdapter adapter, final BbsInfo bbsInfo) {
        final BbsLinkInfo bbsLinkInfo = new BbsLinkInfo(bbsInfo.getBbsType(), bbsInfo.getCommunityId(), bbsInfo.getBbsId());
        bbsLinkInfo.setCommentCount(String.valueOf(bbsInfo.getCommentCount()));
        CommunityUrlRouter.openBbsLink(adapter.activity, bbsLinkInfo);
    }

    /**
     * Static so that ActionClickListener can call it with the adapter as its target; the null
     * third argument is passed straight through.
     */
    public static void openListLink(final BbsListAdapter adapter, final BbsListEntity.ListLink listLink) {
        WebIntentUtils.openUrl(adapter.activity, listLink.getUri(), null);
    }

    /**
     * Prepends the new entries only when the group already exists and holds at most one entry, so
     * that existing entry ends up last. For example, a group holding one entry plus two added ones
     * becomes three entries with the old one at index 2. Unknown keys and groups with two or more
     * entries are left unchanged, and no refresh is sent.
     */
    public void addChildren(final String s, final ArrayList<BbsListEntity> list) {
        final ArrayList<BbsListEntity> child = childrenByGroup.get(s);
        if (child != null && child.size() <= 1) {
            child.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the group key or its list is null; a child position beyond the list throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Object getChild(final int n, final int n2) {
        final String s = groupKeys.get(n);
        BbsListEntity mixiRssItem = null;
        if (s != null) {
            final ArrayList<BbsListEntity> obj = childrenByGroup.get(s);
            if (obj != null) {
                mixiRssItem = obj.get(n2);
            }
        }
        return mixiRssItem;
    }

    @Override
    public long getChildId(final int n, final int n2) {
        // Ids are positions within the group, just as getGroupId uses the group position.
        return n2;
    }

    @Override
    public View getChildView(final int n, final int n2, final boolean b, View inflate, final ViewGroup viewGroup) {
        // Reuses the recycled row when one is given, inflating the child layout only when there is
        // none.
        if (inflate == null) {
            inflate = LayoutInflater.from((Context)activity).inflate(R.layout.community_header_menu_child_item, viewGroup, false);
        }
        final TextView textView = (TextView)inflate.findViewById(R.id.title);
        final String s = groupKeys.get(n);
        BbsListEntity bbsListEntity = null;
        if (s != null) {
            final ArrayList<BbsListEntity> list = childrenByGroup.get(s);
            if (list != null) {
                bbsListEntity = list.get(n2);
            }
        }
        // A board entry takes precedence over a list link when both are present. Each branch sets
        // both the text and the click listener, replacing what a reused row held.
        if (bbsListEntity.hasBbsInfo()) {
            final BbsInfo bbsInfo = bbsListEntity.getBbsInfo();
            textView.setText((CharSequence)titleFormatter.toSpanned(bbsInfo.getBbsTitle(), false));
            inflate.setOnClickListener(v -> openBbsInfo(this, bbsInfo));
        }
        else if (bbsListEntity.hasListLink()) {
            final BbsListEntity.ListLink listLink = bbsListEntity.getListLink();
            textView.setText((CharSequence)listLink.getLabel());
            // Kind 0 makes ActionClickListener call openListLink with this adapter and the link.
            inflate.setOnClickListener((View.OnClickListener)new ActionClickListener(0, this, listLink));
        }
        return inflate;
    }

    @Override
    public int getChildrenCount(final int n) {
        final String s = groupKeys.get(n);
        int size = 0;
        // A null key counts as an empty group rather than an error.
        if (s == null) {
            return 0;
        }
        final ArrayList<BbsListEntity> list = childrenByGroup.get(s);
        if (list != null) {
            size = list.size();
        }
        return size;
    }

    @Override
    public Object getGroup(final int n) {
        return groupKeys.get(n);
    }

    @Override
    public int getGroupCount() {
        return groupKeys.size();
    }

    @Override
    public long getGroupId(final int n) {
        return n;
    }

    @Override
    public View getGroupView(final int n, final boolean b, View inflate, final ViewGroup viewGroup) {
        final String s = groupKeys.get(n);
        final Context context = (Context)this.activity;
        if (inflate == null) {
            inflate = LayoutInflater.from(context).inflate(R.layout.community_header_menu_group_item, viewGroup, false);
        }
        final ImageView imageView = (ImageView)inflate.findViewById(R.id.icon);
        // Position 0 shows the topic icon and position 1 the event icon; later groups keep
        // whatever icon the layout or reused view already has. The group key is then formatted
        // into the group-name string resource.
        if (n != 0) {
            if (n == 1) {
                imageView.setImageResource(R.drawable.bbs_group_event_icon);
            }
        }
        else {
            imageView.setImageResource(R.drawable.bbs_group_topic_icon);
        }
        ((TextView)inflate.findViewById(R.id.GroupName)).setText((CharSequence)context.getString(R.string.community_header_menu_list_parent, new Object[] { s }));
        return inflate;
    }

    @Override
    public boolean hasStableIds() {
        // Tells the list view it can track rows by the positional ids from getGroupId and
        // getChildId.
        return true;
    }

    @Override
    public boolean isChildSelectable(final int n, final int n2) {
        return true;
    }
}
