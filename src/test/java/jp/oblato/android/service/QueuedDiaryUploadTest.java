/*
 * Builds a diary post item with a title, a body, the "friends" setting, a null fourth argument and
 * no photos. It wraps the item with the upload service's own intent factory and runs the service's
 * handler directly on the test thread. The server's diary dump must then contain both the title
 * and the body.
 */
package jp.oblato.android.service;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.oblato.android.app.compose.ComposeActivity;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import jp.oblato.android.uploader.entity.DiaryUploadPhoto;
import server.ApiServer;
import server.SignedInServer;

/**
 * A diary queued as the diary compose page queues it is posted by the upload service and stored by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class QueuedDiaryUploadTest {

    @Rule
    public final SignedInServer server = SignedInServer.signedIn();

    @Test
    public void queuedDiaryIsStoredByTheServer() {
        DiaryPostItem post = new DiaryPostItem("Sunday walk", "Along the river.", "friends", null,
                new ArrayList<DiaryUploadPhoto>());
        Intent intent = QueuedUploaderService.createIntent(RuntimeEnvironment.getApplication(), post,
                ComposeActivity.class);
        QueuedUploaderService service = Robolectric.buildService(QueuedUploaderService.class, intent).create().get();

        // Calling onHandleIntent directly runs the upload synchronously, so the server dump below
        // already reflects it without any looper idling.
        service.onHandleIntent(intent);

        String diaries = ApiServer.dump("diary");
        assertTrue(diaries, diaries.contains("Sunday walk"));
        assertTrue(diaries, diaries.contains("Along the river."));
    }
}
