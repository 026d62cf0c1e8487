package jp.oblato.android.platform.api.internal;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.platform.binding.PlatformApiBinder;

/**
 * A platform notification (Notification.NOTIFY with _favorite and _comment) reaches the app's receiver and is
 * dispatched to the feedback listeners, favorite first. Nothing in the tree registers a listener any more, so the
 * test puts one where the dispatcher keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformApiClientBroadcastReceiverTest {

    @Test
    @SuppressWarnings("unchecked")
    public void dispatchesFavoriteThenCommentChanges() throws Exception {
        final List<String> events = new ArrayList<>();
        FeedbackEventDispatcher.LegacyListener listener = new FeedbackEventDispatcher.LegacyListener() {
            @Override
            public void onFavoriteChanged() {
                events.add("favorite");
            }

            @Override
            public void onCommentChanged() {
                events.add("comment");
            }
        };
        Field field = FeedbackEventDispatcher.class.getDeclaredField("listeners");
        field.setAccessible(true);
        Map<Object, Object> listeners = (Map<Object, Object>) field.get(PlatformApiBinder.platformApi);
        Object owner = new Object();
        listeners.put(owner, Collections.singleton(listener));

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("jp.oblato.android.platform.api.internal.Notification.NOTIFY")
                .putExtra("_favorite", true).putExtra("_comment", true));
        ShadowLooper.idleMainLooper();
        listeners.remove(owner);

        assertEquals(List.of("favorite", "comment"), events);
    }
}
