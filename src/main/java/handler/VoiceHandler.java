/*
 * Parses the push's "message" JSON into a MixiRecommend. When the entity has an article, it passes
 * the entity and the push_id to RecommendNotifier in a Bundle. Missing JSON, a null parse result
 * or a missing article ends the handling without a notification.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.notification.RecommendNotifier;
import app.push.handler.PushHandler;
import jp.oblato.android.app.notification.entity.MixiRecommend;

/**
 * おすすめボイスのプッシュを処理する。"message" の JSON を {@link MixiRecommend} に読み、
 * {@link RecommendNotifier} に通知を出させる。
 */
public class VoiceHandler implements PushHandler {

    @Override
    public final void handle(final Context context, final Intent intent) {
        final String json = intent.getStringExtra("message");
        // A push without the entity has nothing to show.
        if (json == null) {
            return;
        }
        final MixiRecommend recommend = MixiRecommend.fromJsonString(json);
        if (recommend == null || recommend.getArticle() == null) {
            return;
        }
        final Bundle bundle = new Bundle();
        // RecommendNotifier gets the entity and the push id only through these two Bundle keys.
        bundle.putParcelable("recommend_entity", recommend);
        bundle.putString("push_id", intent.getStringExtra("push_id"));
        new RecommendNotifier().start(context.getApplicationContext(), bundle);
    }
}
