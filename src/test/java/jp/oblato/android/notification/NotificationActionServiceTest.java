package jp.oblato.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notification.RecommendNotifier;
import jp.oblato.android.app.voice.VoiceEntryDetailActivity;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.ResourceType;

/**
 * The reply button of a recommended voice's notification: the notification goes and the voice opens with its
 * comment panel.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionServiceTest {

    @Test
    public void replyButtonOpensTheVoiceWithItsComments() {
        Application app = RuntimeEnvironment.getApplication();
        RecommendNotifier.RecommendState state = new RecommendNotifier.RecommendState();
        state.canComment = true;
        state.commentCount = 3;
        state.resourceId = new FeedResourceId(ResourceType.VOICE, "12", "34");
        MixiNotification.NotificationParams params = new MixiNotification.NotificationParams();
        params.title = "A popular voice";
        params.text = "Cherry blossoms are out";
        params.smallIcon = android.R.drawable.stat_notify_chat;
        MixiNotification.RECOMMEND.show(app, params, state);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        Intent reply = shadowOf(posted.actions[1].actionIntent).getSavedIntent();
        Robolectric.buildService(NotificationActionService.class, reply).create().get().onHandleIntent(reply);

        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceEntryDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_OPEN_COMMENT_PANEL", false));
        assertEquals(state.resourceId.toString(), opened.getParcelableExtra(
                "jp.oblato.android.app.voice.VoiceEntryDetailActivity.EXTRA_RESOURCE_ID").toString());
    }
}
