/*
 * Mutable holder for one community entry, which stays null until setEntry is called.
 */
package jp.oblato.api.entity.community;

import proguard.annotation.KeepClassMembers;

@KeepClassMembers
public class EntryHolder {
    private MixiTypeCommunityEntryV2 mEntry;

    public MixiTypeCommunityEntryV2 getEntry() {
        return mEntry;
    }

    public void setEntry(MixiTypeCommunityEntryV2 entry) {
        mEntry = entry;
    }
}
