/*
 * Tests the profile background image content provider through the application's ContentResolver
 * after Robolectric registers it under its authority. One test inserts rows for two members, reads
 * one member back, then signs the account out and expects an empty table. The other checks the
 * MIME types the provider reports for the collection URI and for a single-row URI. Each test
 * registers the provider itself before it resolves anything.
 */
package jp.oblato.android.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.MixiSession;

/**
 * The store of profile background image addresses keeps one per member: a newer address replaces the member's
 * older one, and signing out leaves none.
 */
@RunWith(RobolectricTestRunner.class)
public class MixiProfileBackgroundimageProviderTest {

    /**
     * Builds one insert row from a member key, a timestamp and an image address; the replacement
     * rule is keyed on member_id, so two rows with the same memberId stand for an older and a
     * newer image of one member.
     */
    private static ContentValues image(long memberId, String uri, long updatedAt) {
        ContentValues values = new ContentValues();
        values.put("member_id", memberId);
        values.put("updated_at", updatedAt);
        values.put("image_uri", uri);
        return values;
    }

    @Test
    public void newerImageReplacesTheMembersOlderOne() {
        // Registers the provider under the authority that CONTENT_URI uses, so the resolver's
        // inserts and queries below reach it.
        Robolectric.setupContentProvider(MixiProfileBackgroundimageProvider.class,
                "jp.oblato.android.provider.mixiprofilebackgroundimageprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Member 5 gets two addresses, with updated_at 1 and then 2, and member 7 gets one; the
        // query below expects a single row for member 5 holding the newer address, which shows the
        // older row was replaced rather than kept beside it.
        resolver.insert(MixiProfileBackgroundimageProvider.CONTENT_URI, image(5, "http://img.example/old.jpg", 1));
        resolver.insert(MixiProfileBackgroundimageProvider.CONTENT_URI, image(5, "http://img.example/new.jpg", 2));
        resolver.insert(MixiProfileBackgroundimageProvider.CONTENT_URI, image(7, "http://img.example/other.jpg", 1));

        // The selection argument "5" picks the member whose two inserts collide; member 7's row
        // must not be counted.
        try (Cursor c = resolver.query(MixiProfileBackgroundimageProvider.CONTENT_URI, new String[]{"image_uri"},
                "member_id=?", new String[]{"5"}, null)) {
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("http://img.example/new.jpg", c.getString(0));
        }

        // signing out clears the store with the rest of the account's data
        ((MixiSession) RuntimeEnvironment.getApplication()).removeAccountSync();
        // A null projection and selection ask for every row of every member, so a count of zero
        // means both members' rows are gone.
        try (Cursor c = resolver.query(MixiProfileBackgroundimageProvider.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void typesTellTheCollectionFromOneRow() {
        Robolectric.setupContentProvider(MixiProfileBackgroundimageProvider.class,
                "jp.oblato.android.provider.mixiprofilebackgroundimageprovider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The dir type is expected for the bare collection URI, and the item type once an id, here
        // 5, is appended.
        assertEquals("vnd.android.cursor.dir/vnd.mixi.profilebackgroundimage",
                resolver.getType(MixiProfileBackgroundimageProvider.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/vnd.mixi.profilebackgroundimage",
                resolver.getType(ContentUris.withAppendedId(MixiProfileBackgroundimageProvider.CONTENT_URI, 5)));
    }
}
