/*
 * Holds the profile screen's content as two item lists plus paging state, and maps adapter
 * positions onto them. Primary items are counted whenever there are any; secondary items are
 * counted and returned only while page is 0. One extra trailing slot past the counted items is
 * reserved for the footer, and getItem reports that slot as null. getCount, getItem and
 * indexOf(FOOTER) share this layout, so a change to one must be matched in the others. The whole
 * state, direction included, survives parceling because writeToParcel and the Parcel constructor
 * use the same field order.
 */
package jp.oblato.android.profile.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import jp.oblato.android.profile.renderer.ProfileRendererType;
import jp.oblato.api.entity.collection.MixiDirection;

public class ProfileContentList implements Parcelable {

    public static final Parcelable.Creator<ProfileContentList> CREATOR = new Parcelable.Creator<ProfileContentList>() {

        @Override
        public ProfileContentList createFromParcel(Parcel source) {
            return new ProfileContentList(source);
        }

        @Override
        public ProfileContentList[] newArray(int size) {
            return new ProfileContentList[size];
        }
    };

    /**
     * Getters hand out these live lists, so callers can change them directly; the fields are
     * final, so references held by callers stay valid across clear.
     */
    private final ArrayList<ProfileContentItem> primaryItems = new ArrayList<>();
    private final ArrayList<ProfileContentItem> secondaryItems = new ArrayList<>();
    private MixiDirection direction;
    /**
     * Starts at 1 and clear resets it to 1; only the value 0 makes secondary items visible in
     * getCount, getItem and indexOf.
     */
    private int page = 1;
    private boolean hasMore;

    public ProfileContentList() {
    }

    /**
     * Returns to the initial state: both lists are emptied in place, page goes back to 1, hasMore
     * to false and direction to null.
     */
    public final void clear() {
        primaryItems.clear();
        secondaryItems.clear();
        page = 1;
        hasMore = false;
        direction = null;
    }

    public final ArrayList<ProfileContentItem> getPrimaryItems() {
        return primaryItems;
    }

    /**
     * Resolves a position against primary items first, then secondary items. Example: with 3
     * primary items, 2 secondary items and page 0, position 4 returns secondary item 1, and
     * position 5 (the footer slot) returns null. With any other page, positions from 3 on return
     * null.
     */
    public final ProfileContentItem getItem(int position) {
        if (position < primaryItems.size()) {
            return primaryItems.get(position);
        } else if (page == 0 && position < primaryItems.size() + secondaryItems.size()) {
            return secondaryItems.get(position - primaryItems.size());
        }
        return null;
    }

    public final MixiDirection getDirection() {
        return direction;
    }

    /**
     * FOOTER gets the slot after the last counted item, which equals getCount() - 1, or -1 when
     * there are no primary items. Any other type is searched from the end of the primary list
     * only, so the last match wins and secondary items are never found.
     */
    public final int indexOf(ProfileRendererType rendererType) {
        if (rendererType == ProfileRendererType.FOOTER) {
            if (primaryItems.size() == 0) {
                return -1;
            }
            if (page == 0) {
                return primaryItems.size() + secondaryItems.size();
            }
            return primaryItems.size();
        }
        for (int i = primaryItems.size() - 1; i >= 0; --i) {
            if (primaryItems.get(i).getRendererType() == rendererType) {
                return i;
            }
        }
        return -1;
    }

    public final ArrayList<ProfileContentItem> getSecondaryItems() {
        return secondaryItems;
    }

    public final int getPage() {
        return page;
    }

    /**
     * An empty primary list means nothing is shown, not even the footer; otherwise one footer slot
     * is added. Example: 3 primary and 2 secondary items give 6 with page 0 and 4 with any other
     * page.
     */
    public final int getCount() {
        if (primaryItems.size() == 0) {
            return 0;
        }
        if (page == 0) {
            return primaryItems.size() + secondaryItems.size() + 1;
        }
        return primaryItems.size() + 1;
    }

    public final boolean getHasMore() {
        return hasMore;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    public final void setDirection(MixiDirection direction) {
        this.direction = direction;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeList(primaryItems);
        dest.writeList(secondaryItems);
        dest.writeInt(page);
        dest.writeInt(hasMore ? 1 : 0);
        dest.writeParcelable(direction, flags);
    }

    protected ProfileContentList(Parcel in) {
        in.readList(primaryItems, ProfileContentItem.class.getClassLoader());
        in.readList(secondaryItems, ProfileContentItem.class.getClassLoader());
        page = in.readInt();
        // Any positive int restores true, matching the 1 written for true.
        hasMore = in.readInt() > 0;
        direction = in.readParcelable(MixiDirection.class.getClassLoader());
    }
}
