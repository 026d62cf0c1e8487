package jp.oblato.api.entity.person;

import java.util.List;

import jp.oblato.api.entity.MixiWallEntry;
import proguard.annotation.KeepClassMembers;

/**
 * The result of jp.oblato.wall.message.delete: the wall messages that were deleted.
 */
@KeepClassMembers
public class MixiWallDeletedEntriesResponse {

    private List<MixiWallEntry> deletedEntries;

    public List<MixiWallEntry> getDeletedEntries() {
        return deletedEntries;
    }
}
