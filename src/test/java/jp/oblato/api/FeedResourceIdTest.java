/*
 * Checks how parse splits a feed resource key into type, owner and entry, that the id survives a
 * Parcel round trip, and which malformed keys parse rejects.
 */
package jp.oblato.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedResourceIdTest {

    @Test
    public void parsesKeyAndSurvivesParcel() {
        FeedResourceId id = FeedResourceId.parse("photo/12-34-5");
        assertEquals(ResourceType.PHOTO, id.getResourceType());
        assertEquals("12", id.getOwnerId());
        // Only the first hyphen after the slash separates owner from entry, so the entry may
        // itself contain hyphens: 12-34-5 gives owner 12 and entry 34-5.
        assertEquals("34-5", id.getEntryId());

        Parcel parcel = Parcel.obtain();
        id.writeToParcel(parcel, 0);
        // The read position is rewound to 0 after writing, or the CREATOR would start reading past
        // the written data.
        parcel.setDataPosition(0);
        FeedResourceId read = FeedResourceId.CREATOR.createFromParcel(parcel);
        assertEquals(id, read);
        // The key rebuilt from the parcelled id must match the original text exactly.
        assertEquals("photo/12-34-5", read.getResourceKey());
    }

    @Test
    public void rejectsKeyWithoutOwnerOrUnknownType() {
        assertThrows(ResourceIdFormatException.class, () -> FeedResourceId.parse("photo12"));
        assertThrows(ResourceIdFormatException.class, () -> FeedResourceId.parse("nosuchtype/1-2"));
    }
}
