package jp.oblato.android.app.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import jp.oblato.R;
import jp.oblato.api.entity.MixiMemberRecommendation;
import view.ViewSwitchers;

/**
 * Grid whose last cell is a ViewSwitcher holding a normal item and a view-all page. The page is
 * shown when there are more recommendations than cells.
 */
public class MemberRecommendationGridWithViewAll extends MemberRecommendationGrid {
    public static final int DEFAULT_VIEW_ALL_INDEX = View.VISIBLE;

    /**
     * @param context Context.
     * @param attrs Attributes for view, usually from XML layout.
     */
    public MemberRecommendationGridWithViewAll(Context context, AttributeSet attrs) {
        // The superclass constructor builds the grid and calls createItemView, so fields of this
        // subclass would not be set yet at that point.
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.oblato.android.app.recommend.MemberRecommendationGrid#createItemView
     * (int, int, android.view.LayoutInflater, android.view.ViewGroup)
     */
    @Override
    protected final View createItemView(int rowIndex, int colIndex, LayoutInflater inflater, ViewGroup parent)
    {
        // Check if this is the last grid cell
        if (rowIndex == getNumRows() - 1 && colIndex == getNumColumns() - 1) {
            // Create view for view all + friend item layout
            ViewSwitcher switcher = new ViewSwitcher(parent.getContext());

            // The fixed ID lets bindRecommendations find this switcher later.
            switcher.setId(R.id.memberRecommendationFriendVerticalSwitcher);

            // Inflate friend item view
            View itemView = super.createItemView(rowIndex, colIndex, inflater, parent);

            if (null != itemView) {
                itemView.setId(R.id.memberRecommendationFriendVertical);
                // The switcher takes the item's layout params so it sits in the row like an
                // ordinary cell. The item is still tracked through super.createItemView and is
                // bound normally.
                switcher.setLayoutParams(itemView.getLayoutParams());
                switcher.addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }

            // Inflate view all page view
            View secondPage = inflater.inflate(R.layout.member_recommendation_grid_item_view_all, parent, false);

            if (null != secondPage) {
                // Open the full recommendation list on click
                secondPage.setOnClickListener(new ViewAllClickListener());
                switcher.addView(secondPage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }

            return switcher;
        }

        return super.createItemView(rowIndex, colIndex, inflater, parent);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.oblato.android.app.recommend.MemberRecommendationGrid#bindRecommendations
     * (jp.oblato.api.entity.MixiMemberRecommendation[])
     */
    @Override
    protected final void bindRecommendations(MixiMemberRecommendation[] recommendations)
    {
        super.bindRecommendations(recommendations);

        int numColumns = getNumColumns();
        int numRows = getNumRows();

        // limit is the index of the first recommendation beyond the cells. Example: a 1 x 2 grid
        // requests 3, and a non-null third entry shows view all.
        int limit = numRows * numColumns;
        ViewSwitcher switcher = (ViewSwitcher)this.findViewById(R.id.memberRecommendationFriendVerticalSwitcher);

        // Show view all if the next item contains a valid value
        if (null != switcher && recommendations.length > limit && null != recommendations[limit]) {
            // Show view all item
            ViewSwitchers.showChild(switcher, R.id.memberRecommendationGridItemViewAll);
        } else if (null != switcher) {
            // Otherwise show the normal recommendation item
            ViewSwitchers.showChild(switcher, R.id.memberRecommendationFriendVertical);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jp.oblato.android.app.recommend.MemberRecommendationGrid#getNumRecommendationsToRetrieve
     * ()
     */
    @Override
    protected int getNumRecommendationsToRetrieve()
    {
        // One extra item is requested only to learn whether view all should be shown.
        return super.getNumRecommendationsToRetrieve() + 1;
    }
}
