/*
 * Builds a rows-by-columns grid of member recommendation cells from a layout and fills them with
 * data. The constructor inflates the rows and cells once and keeps a weak reference to each cell
 * in row-major order. bindRecommendations later walks those references in the same order to fill
 * or hide cells. setRecommendations stores a copy of the data, binds it, and flips the root
 * switcher between the grid and a message view. loadRecommendations starts a background loader
 * that reports back through a caller-supplied callback, and each cell (the nested item class)
 * renders one recommendation and opens a profile screen when tapped.
 */
package jp.oblato.android.app.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;


import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.BiConsumer;

import app.immutable.ImmutableHashMap;
import jp.oblato.R;
import jp.oblato.android.profile.MixiProfileActivity;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.client.ApiTextUtil;
import jp.oblato.api.entity.FriendNetworkType;
import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import view.ViewSwitchers;

public class MemberRecommendationGrid extends FrameLayout {

    /**
     * Copy of the last non-empty array passed to setRecommendations, or null until then; the
     * loader reads it through getRecommendations to decide whether to show the loading message. A
     * later null or empty call leaves it unchanged.
     */
    private MixiMemberRecommendation[] recommendations;

    // Grid size
    private int numRows = 1;
    private int numColumns = 2;

    // Weak references to the grid's item views
    private final ArrayList<WeakReference<MemberRecommendationGridItem>> itemRefs = new ArrayList<WeakReference<MemberRecommendationGridItem>>();

    /**
     * For a 2-by-2 grid, the grid layout ends up holding row, divider, row, and each row holds
     * cell, divider, cell. createItemView runs while this constructor executes, so an override
     * runs before the subclass constructor body and cannot rely on its own instance fields.
     */
    public MemberRecommendationGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read grid configuration from XML layout
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MemberRecommendationGrid);

            // Styleable index 1 is taken as the row count and index 0 as the column count, falling
            // back to 1 and 2 when unset.
            numRows = a.getInt(1, 1);
            numColumns = a.getInt(0, 2);

            a.recycle();
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Attaches the inflated layout to this view, so the later findViewById lookups for the
        // grid layout and the switchers search it.
        inflater.inflate(R.layout.member_recommendation_grid, this);

        // Create view for grid
        LinearLayout gridLayout = (LinearLayout)this.findViewById(R.id.memberRecommendationGridLayout);

        // Without the grid layout no cells are created, itemRefs stays empty, and later binding
        // has nothing to fill.
        if (null != gridLayout) {

            for (int rowIndex = 0; rowIndex < numRows; ++rowIndex) {

                if (rowIndex > 0) {

                    // Inflate row separator view
                    inflater.inflate(R.layout.member_recommendation_grid_row_divider, gridLayout);
                }

                // Create row view
                final ViewGroup rowLayout = (ViewGroup)inflater.inflate(R.layout.member_recommendation_grid_row,
                        this, false);

                for (int colIndex = 0; colIndex < numColumns; ++colIndex) {

                    if (colIndex > 0) {

                        // Inflate column separator
                        inflater.inflate(R.layout.member_recommendation_grid_column_divider, rowLayout);
                    }

                    // Create entry view
                    final View view = createItemView(rowIndex, colIndex, inflater, rowLayout);

                    if (null != view) {
                        rowLayout.addView(view);
                    }
                }

                // The row was inflated against this view only for layout params, without
                // attaching, and is added to the grid layout here, after its cells.
                if (null != rowLayout) {
                    gridLayout.addView(rowLayout);
                }
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy; null means nothing has been shown yet.
     */
    static MixiMemberRecommendation[] getRecommendations(MemberRecommendationGrid grid) {
        return grid.recommendations;
    }

    /**
     * A non-empty array is shown in the grid, and null or an empty array switches to the message
     * child. In both cases the progress switcher steps back one child.
     */
    public final void setRecommendations(MixiMemberRecommendation[] recommendations) {
        ViewSwitcher switcher = (ViewSwitcher)this.findViewById(R.id.member_recommendation_grid_root);

        if (null != recommendations && recommendations.length > 0) {
            // The array clone is shallow, so later changes to the caller's array slots do not
            // reach the stored and bound data, but the elements are shared.
            this.recommendations = recommendations.clone();
            bindRecommendations(this.recommendations);

            if (null != switcher) {
                ViewSwitchers.showChild(switcher, R.id.memberRecommendationGridLayout);
            }
        }
        else {
            if (null != switcher) {
                ViewSwitchers.showChild(switcher, R.id.memberRecommendationGridMessage);
            }
        }

        ViewSwitcher progressSwitcher = (ViewSwitcher)this.findViewById(R.id.memberRecommendationGridProgressSwitcher);
        if (null != progressSwitcher) {
            progressSwitcher.showPrevious();
        }
    }

    /**
     * Create item view for index.
     *
     * @param rowIndex Outer index.
     * @param colIndex Inner index.
     * @param inflater Inflater instance for convenience.
     * @param parent Parent view.
     * @return New item view
     */
    protected View createItemView(int rowIndex, int colIndex, LayoutInflater inflater, ViewGroup parent) {

        // Create recommendation entry view
        final MemberRecommendationGridItem entryView = (MemberRecommendationGridItem)
                inflater.inflate(R.layout.member_recommendation_grid_item, parent, false);

        // Store reference to grid view
        final WeakReference<MemberRecommendationGridItem> entryViewRef = new
                WeakReference<MemberRecommendationGridItem>(entryView);

        // Cells register in the order the constructor creates them, row by row, and
        // bindRecommendations assigns recommendations in this same order.
        itemRefs.add(entryViewRef);

        return entryView;
    }

    /**
     * Starts a loader task with the application context, passing the number to fetch, a cursor of
     * 0 and Boolean.TRUE as the task's three arguments. On completion the loader hands the grid
     * and the result to the callback, and the result is null if the API call failed. If no account
     * is available, the error is logged and the grid keeps its current state.
     */
    public final void loadRecommendations(BiConsumer<MemberRecommendationGrid, MixiMemberRecommendation[]> context) {
        MemberRecommendationGridLoader task;

        try {
            task = new MemberRecommendationGridLoader(this, getContext().getApplicationContext(), context);
            task.execute(getNumRecommendationsToRetrieve(), 0, Boolean.TRUE);
        } catch (final MixiApiAccountNotFoundException e) {
            Log.e(MemberRecommendationGrid.class.getName(),
                    "Error creating Recommend API client :\n" + e);
        }
    }

    /**
     * Null entries are skipped without consuming a cell, so holes close up: with 2 cells and input
     * [A, null, B], A fills the first cell and B the second. A cell whose weak reference was
     * cleared still uses up a recommendation. Cells left after the input runs out become invisible
     * but keep their space in the layout.
     */
    protected void bindRecommendations(MixiMemberRecommendation[] recommendations) {

        final Iterator<WeakReference<MemberRecommendationGridItem>> entryViewRefs = itemRefs.iterator();

        // Bind as many items as available
        int recIndex = 0;
        while (recIndex < recommendations.length && entryViewRefs.hasNext()) {

            // Skip holes
            if (null != recommendations[recIndex]) {

                // Bind item view
                final Reference<MemberRecommendationGridItem> ref = entryViewRefs.next();
                if (null != ref) {

                    MemberRecommendationGridItem entryView = ref.get();
                    if (null != entryView) {
                        entryView.setVisibility(View.VISIBLE);
                        entryView.bindRecommendation(recommendations[recIndex]);
                    }
                }
            }

            ++recIndex;
        }

        // Hide the rest
        while (entryViewRefs.hasNext()) {

            final Reference<MemberRecommendationGridItem> ref = entryViewRefs.next();
            if (null != ref) {

                View view = ref.get();
                if (null != view) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns a copy, so callers cannot alter the stored array.
     */
    public MixiMemberRecommendation[] getMemberRecommendations() {
        if (null == recommendations) {
            return null;
        }

        return recommendations.clone();
    }

    /**
     * Number of recommendations to request.
     *
     * @return One per grid cell.
     */
    protected int getNumRecommendationsToRetrieve() {
        // A 1-by-2 grid asks for 2; the view-all subclass adds one so it can tell whether a
        // further item exists.
        return getNumRows() * getNumColumns();
    }

    /**
     * Get number of columns in grid.
     *
     * @return Number of columns.
     */
    public final int getNumColumns() {
        return numColumns;
    }

    /**
     * Get number of rows in grid.
     *
     * @return Number of rows.
     */
    public final int getNumRows() {
        return numRows;
    }

    public static class MemberRecommendationGridItem extends RelativeLayout {

        public static final int DEFAULT_INDEX = View.VISIBLE;

        /**
         * Labels for friend networks types.
         */
        private static final ImmutableHashMap<FriendNetworkType, Integer> networkTypeLabels;

        static {
            // Only FRIENDS_OF_FRIENDS has a label, and bindRecommendation throws for any other
            // non-null network type.
            HashMap<FriendNetworkType, Integer> labels = new HashMap<FriendNetworkType, Integer>();
            labels.put(FriendNetworkType.FRIENDS_OF_FRIENDS, R.string.recommend_network_type_friends_of_friend);
            networkTypeLabels = new ImmutableHashMap<FriendNetworkType, Integer>(labels);
        }

        /**
         * @param context Context.
         * @param attrs Attributes for view, usually from XML layout.
         */
        public MemberRecommendationGridItem(Context context, AttributeSet attrs) {
            super(context, attrs);

            this.setFocusable(false);
            this.setClickable(false);
        }

        /**
         * Returns without changes when the member, display name or ID is missing, so the cell
         * keeps whatever an earlier bind set, including its click handler. Otherwise each optional
         * field without a value is cleared, so no earlier member's data remains.
         */
        public final void bindRecommendation(MixiMemberRecommendation recommendation) {

            final MixiMemberRecommendation.RecommendedMember memberInfo = recommendation.getUser();
            if (null == memberInfo) {
                return;
            }

            final String nickname = memberInfo.getDisplayName();
            final String userId = memberInfo.getId();

            // Both name and ID must be present to perform operation
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(userId)) {
                // Set to display user name
                TextView titleView = (TextView)this.findViewById(R.id.userName);

                if (null != titleView) {
                    titleView.setText(ApiTextUtil.normalize(nickname));
                }
                else {
                    Log.e(MemberRecommendationGrid.class.getName() + "." + MemberRecommendationGridItem.class.getSimpleName(), "Nickname view not found");
                }

                // Set thumbnail image
                final Uri imageUri = memberInfo.getImageUri();
                if (null != imageUri) {

                    final ImageView imageView = (ImageView)this.findViewById(R.id.user_image);
                    if (null != imageView) {
                        ImageViewLoader loader = new ImageViewLoader(this.getContext());
                        loader.load(imageView, imageUri.toString());
                    }
                }
                else {
                    final ImageView imageView = (ImageView)this.findViewById(R.id.user_image);
                    if (null != imageView) {
                        imageView.setImageDrawable(null);
                    }
                }

                // A count of 3, for example, is passed as the format argument of the common-friend
                // description string.
                int commonNumFriends = recommendation.getCommonFriendsCount();
                // Only positive counts are written into the view; otherwise it is cleared.
                if (commonNumFriends > 0) {

                    TextView commonFriendsNumView = (TextView)this.findViewById(R.id.numCommonFriends);

                    if (null != commonFriendsNumView) {
                        commonFriendsNumView.setText(getResources()
                                .getString(R.string.recommend_common_friend_desc_format, commonNumFriends));
                    }
                    else {
                        Log.e(MemberRecommendationGrid.class.getName()
                                + "." + MemberRecommendationGridItem.class.getSimpleName(), "Common friends number view not found");
                    }
                }
                else {
                    TextView commonFriendsNumView = (TextView)this.findViewById(R.id.numCommonFriends);
                    if (null != commonFriendsNumView) {
                        commonFriendsNumView.setText("");
                    }
                }

                FriendNetworkType networkType = recommendation.getNetworkType();
                if (null != networkType) {

                    TextView networkTypeView = (TextView)this.findViewById(R.id.networkType);
                    if (null != networkTypeView) {

                        // Select network type label to display
                        Integer networkTypeLabel = networkTypeLabels.get(networkType);
                        if (null != networkTypeLabel) {
                            networkTypeView.setText(networkTypeLabel.intValue());
                        }
                        else {
                            // The exception propagates out of the bind and out of
                            // bindRecommendations.
                            throw new IllegalArgumentException("Unsupported networkType detected");
                        }
                    }
                    else {
                        Log.e(MemberRecommendationGrid.class.getName()
                                + "." + MemberRecommendationGridItem.class.getSimpleName(), "Network type view not found");
                    }
                }
                else {
                    TextView networkTypeView = (TextView)this.findViewById(R.id.networkType);
                    if (null != networkTypeView) {
                        networkTypeView.setText("");
                    }
                }

                // Bind click listener
                this.setOnClickListener(v -> {
                    // The listener captures this bind's userId, and a later successful bind
                    // replaces it with the new member's ID.
                    final Intent intent = new Intent(v.getContext(), MixiProfileActivity.class);
                    intent.putExtra("jp.oblato.android.profile.MixiProfileActivity2.EXTRA_MEMBER_ID", userId);
                    v.getContext().startActivity(intent);
                });

                // Enabled only after a successful bind, reversing the constructor's settings.
                this.setClickable(true);
                this.setFocusable(true);
            }
        }
    }
}
