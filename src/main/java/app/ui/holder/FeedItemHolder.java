/*
 * Gives every feed card holder one set of view references, filled once per item view in the
 * constructor so binding code can reuse them instead of looking views up again. Each reference
 * comes from a lookup by resource id on the item view. Any id that the inflated layout does not
 * contain leaves its field null, so code that binds a card must expect null for views its layout
 * lacks.
 */
package app.ui.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feed.view.AdapterItem;
import jp.oblato.android.R;
import jp.oblato.compatibility.android.widget.TextViewCompat;

/**
 * Base feed view holder holding common view references
 * shared across all feed item types.
 * ViewHolder ต้นแบบ — bind view ครั้งเดียว ใช้ทั้ง 5 ประเภท
 */
public class FeedItemHolder extends AdapterItem.ItemViewHolder {

    /**
     * Filled from the feed_header_divider id, which is a different view from headerDivider below
     * (header_divider).
     */
    public View dividerView;
    public TextViewCompat titleView;
    public ImageView avatarView;
    public FrameLayout contentFrame;
    public ImageButton menuButton;
    public ImageView photoView;
    public TextViewCompat nameView;
    public TextViewCompat dateView;
    public TextViewCompat bodyView;
    public TextViewCompat countView;
    public RelativeLayout actionLayout;
    public TextView timeView;
    public TextView subtitleView;
    public ImageView iconView;
    public View headerDivider;
    public View footerDivider;
    public View bottomDivider;
    public ViewGroup extraContainer;

    /**
     * Each lookup result is assigned straight to a typed field, so a view whose class does not
     * match its field's type fails with a ClassCastException while the holder is being built.
     */
    public FeedItemHolder(View itemView) {
        super(itemView);
        dividerView = itemView.findViewById(R.id.feed_header_divider);
        titleView = itemView.findViewById(R.id.title);
        avatarView = itemView.findViewById(R.id.avatar);
        contentFrame = itemView.findViewById(R.id.content_frame);
        menuButton = itemView.findViewById(R.id.menu_button);
        photoView = itemView.findViewById(R.id.photo);
        nameView = itemView.findViewById(R.id.name);
        dateView = itemView.findViewById(R.id.date);
        bodyView = itemView.findViewById(R.id.body);
        countView = itemView.findViewById(R.id.count);
        actionLayout = itemView.findViewById(R.id.action_layout);
        timeView = itemView.findViewById(R.id.time);
        subtitleView = itemView.findViewById(R.id.subtitle);
        headerDivider = itemView.findViewById(R.id.header_divider);
        footerDivider = itemView.findViewById(R.id.footer_divider);
        bottomDivider = itemView.findViewById(R.id.bottom_divider);
        final TextView iconDescription = itemView.findViewById(R.id.like_icon_description);
        // Filled from the like_icon id, not from a generic icon id.
        iconView = itemView.findViewById(R.id.like_icon);
        extraContainer = itemView.findViewById(R.id.extra_container);
    }
}
