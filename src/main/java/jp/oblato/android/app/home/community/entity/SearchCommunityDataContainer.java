/*
 * Holds a community search result, meaning a total count plus its community entries and lookup
 * responses, and lets it pass between Android components as a Parcelable. writeToParcel writes the
 * count and then the two lists, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order into new ArrayLists, so the two sides must stay in step.
 */
package jp.oblato.android.app.home.community.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.entity.community.MixiTypeCommunityEntryV2;
import jp.oblato.api.entity.community.MixiTypeLookupResponseV2;

public class SearchCommunityDataContainer implements Parcelable {
    /**
     * Supplied separately from the lists, so nothing here ties it to communities.size().
     */
    private final int totalCount;
    private final List<MixiTypeCommunityEntryV2> communities;
    private final List<MixiTypeLookupResponseV2> lookupResponses;

    public SearchCommunityDataContainer(int totalCount,
                                        List<MixiTypeCommunityEntryV2> communities,
                                        List<MixiTypeLookupResponseV2> lookupResponses) {
        this.totalCount = totalCount;
        // Both lists are stored as passed and returned as-is by the getters, so the caller and
        // this object share the same list instances.
        this.communities = communities;
        this.lookupResponses = lookupResponses;
    }

    public final List<MixiTypeCommunityEntryV2> getCommunities() {
        return communities;
    }

    public final List<MixiTypeLookupResponseV2> getLookupResponses() {
        return lookupResponses;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(totalCount);
        // Must stay between the count and lookupResponses, because the Parcel constructor reads in
        // exactly this order.
        dest.writeList(communities);
        dest.writeList(lookupResponses);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<SearchCommunityDataContainer> CREATOR =
            new Creator<SearchCommunityDataContainer>() {

                @Override
                public SearchCommunityDataContainer createFromParcel(final Parcel source) {
                    return new SearchCommunityDataContainer(source);
                }

                @Override
                public SearchCommunityDataContainer[] newArray(final int size) {
                    return new SearchCommunityDataContainer[size];
                }
            };

    /**
     * Always produces non-null ArrayLists. The element classes' loaders let Parcel rebuild the
     * entries and lookup responses.
     */
    SearchCommunityDataContainer(final Parcel source) {
        totalCount = source.readInt();
        communities = new ArrayList<MixiTypeCommunityEntryV2>();
        source.readList(communities, MixiTypeCommunityEntryV2.class.getClassLoader());
        lookupResponses = new ArrayList<MixiTypeLookupResponseV2>();
        source.readList(lookupResponses, MixiTypeLookupResponseV2.class.getClassLoader());
    }
}
